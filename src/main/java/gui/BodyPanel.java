/*
 * Builds every page once, keyed by name in a LinkedHashMap whose order becomes the tab order, and
 * switches a CardLayout between the login form and the tabbed pane. Tab changes and reloads go out
 * through a request listener carrying origin and target page names; the body and page listeners,
 * set after construction, are passed on to the pages that take them. reset and refresh reach into
 * pages by their concrete types.
 */
package gui;

import java.awt.CardLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;

/**
 * The middle of the window: the card "login" and the card "bodytb", a tabbed pane of the pages,
 * each kept under its name.
 */
public final class BodyPanel extends JPanel {
    private MainFrame frame;
    private CardLayout cards;
    private JTabbedPane tabbedPane;
    private Map<String, JPanel> pages = new LinkedHashMap<>();
    /**
     * Starts as dashboard, the page on the first tab, so the first tab change reports it as
     * origin.
     */
    private String currentPage = "dashboard";
    private StringPairListener requestListener;
    JTextField usernameField;
    JPasswordField passwordField;
    JButton loginButton;

    public BodyPanel(MainFrame frame) {
        this.frame = frame;
        // frame.dataManager must exist before the BodyPanel is built; every page keeps this one
        // context.
        AppContext context = frame.dataManager;
        cards = new CardLayout();
        setLayout(cards);
        SalesPanel salesPanel = new SalesPanel();
        salesPanel.setAppContext(context);
        addPage("dashboard", "Dashboard", new PagePanel("dashboard", context));
        addPage("salesandreturn", "Sales & Return", salesPanel);
        addPage("product", "Products", new ProductPanel(context));
        addPage("purchase", "Purchase", new PurchasePanel(context));
        addPage("inventoryreport", "Inventory Report", new InventoryReportPanel(context));
        addPage("employee", "Employees", new EmployeePanel(context));
        addPage("customer", "Customers", new CustomerPanel(context));
        addPage("supplier", "Suppliers", new SupplierPanel(context));
        addPage("records", "Records", new RecordPanel(context));
        addPage("invoicesearch", "Invoice Search", new SearchPanel(context));
        addPage("transactions", "Transactions", new TransactionPanel(context));
        addPage("expenseincome", "Expense & Income", new ExpenseIncomePanel(context));
        addPage("purchasesales", "Purchase & Sales", new PurchaseSalesPanel(context));
        addPage("profit", "Profit", new GraphPanel(context));
        addPage("accounts", "Accounts", new ReportPanel(context));
        tabbedPane = new JTabbedPane();
        // Each tab is titled by the name addPage set, in insertion order.
        pages.forEach((name, page) -> tabbedPane.addTab(page.getName(), page));
        tabbedPane.addChangeListener(e -> {
            String origin = currentPage;
            // The selected component is matched back to its key by identity; a component not in
            // pages gives null and no request is sent.
            currentPage = pageName(tabbedPane.getSelectedComponent());
            if (requestListener != null && currentPage != null) {
                requestListener.onRequest(origin, currentPage);
            }
        });
        add(buildLogin(), "login");
        add(tabbedPane, "bodytb");
        // The login card shows first; the tabbed pane stays hidden until showCard("bodytb").
        showCard("login");
    }

    private void addPage(String name, String title, JPanel page) {
        page.setName(title);
        pages.put(name, page);
    }

    private String pageName(Object page) {
        for (Map.Entry<String, JPanel> entry : pages.entrySet()) {
            if (entry.getValue() == page) {
                return entry.getKey();
            }
        }
        return null;
    }

    private JPanel buildLogin() {
        JPanel loginPanel = new JPanel(new GridBagLayout());
        usernameField = new JTextField(15);
        passwordField = new JPasswordField(15);
        loginButton = new JButton("Login");
        loginButton.addActionListener(e -> login());
        passwordField.addActionListener(e -> login());
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.insets = new Insets(5, 5, 5, 5);
        gbc.gridx = 0;
        gbc.gridy = 0;
        loginPanel.add(new JLabel(DisplayUtils.labelText("Username")), gbc);
        gbc.gridy = 1;
        loginPanel.add(new JLabel(DisplayUtils.labelText("Password")), gbc);
        gbc.gridx = 1;
        gbc.gridy = 0;
        loginPanel.add(usernameField, gbc);
        gbc.gridy = 1;
        loginPanel.add(passwordField, gbc);
        gbc.gridy = 2;
        loginPanel.add(loginButton, gbc);
        return loginPanel;
    }

    // DataManager checks the pair and opens the pages; a wrong pair is told and nothing opens
    private void login() {
        Map credentials = new HashMap();
        credentials.put("USERNAME", usernameField.getText().trim());
        // getPassword returns a char array, turned into a String for the record map.
        credentials.put("PASSWORD", new String(passwordField.getPassword()));
        if (frame.dataManager.onSubmit("login", credentials)) {
            // Fields are cleared only on success; a refused pair stays in the fields beside the
            // message.
            usernameField.setText("");
            passwordField.setText("");
        } else {
            JOptionPane.showMessageDialog(this, "Invalid username or password");
        }
    }

    public final JPanel getPanel(String name) {
        return pages.get(name);
    }

    public final JPanel getWishCartPanel() {
        // The cast holds because the constructor builds the purchase page as a PurchasePanel.
        return ((PurchasePanel) pages.get("purchase")).wishCartPanel;
    }

    public final void showCard(String name) {
        cards.show(this, name);
    }

    // clears every page, as at logout
    public final void reset() {
        // Selecting the first tab fires the change listener when another tab was open, so a
        // request for dashboard goes out.
        tabbedPane.setSelectedIndex(0);
        for (JPanel page : pages.values()) {
            if (page instanceof PagePanel) {
                PagePanel pagePanel = (PagePanel) page;
                pagePanel.clear();
                pagePanel.reset();
                pagePanel.updateData(new HashMap());
            } else if (page instanceof SalesPanel) {
                ((SalesPanel) page).resetAll();
            } else if (page instanceof ProductPanel) {
                ((ProductPanel) page).reset();
            } else if (page instanceof PurchasePanel) {
                ((PurchasePanel) page).reset();
            } else if (page instanceof InventoryReportPanel) {
                ((InventoryReportPanel) page).reset();
            } else if (page instanceof PartyPanel) {
                ((PartyPanel) page).reset();
            }
        }
    }

    // applies the logged-in role
    public final void refresh() {
        ((SalesPanel) pages.get("salesandreturn")).refreshCart();
    }

    // asks the open page and the dashboard to load again
    public final void reload() {
        if (requestListener != null) {
            // Sends the open page as both origin and target, so it loads again, and refreshes the
            // dashboard as well.
            requestListener.onRequest(currentPage, currentPage);
            ((PagePanel) pages.get("dashboard")).refresh();
        }
    }

    public final void addRequestListener(StringPairListener listener) {
        // The dashboard page keeps this same listener for its own requests.
        requestListener = listener;
        ((PagePanel) pages.get("dashboard")).setRequestListener(listener);
    }

    public final void addBodyListener(FooterListener listener) {
        for (JPanel page : pages.values()) {
            // Pages that are not PagePanel instances get no body listener.
            if (page instanceof PagePanel) {
                ((PagePanel) page).setBodyListener(listener);
            }
        }
    }

    /**
     * The inventory report page is given the page listener by cast after the loop as well.
     */
    public final void addPageListener(PageListener listener) {
        for (JPanel page : pages.values()) {
            if (page instanceof PagePanel) {
                ((PagePanel) page).setPageListener(listener);
            }
        }
        ((InventoryReportPanel) pages.get("inventoryreport")).setPageListener(listener);
    }
}
