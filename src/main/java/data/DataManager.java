/*
 * Sits between the Swing pages and the database: the load methods copy lists and settings from SQL
 * into MainFrame's static fields and throw SQLException to their caller, while the request methods
 * query what a page asks for and hand the answer to the EventHandler. Saves enter through
 * onSubmit, which passes each record to store by its kind; store then reloads and pushes whichever
 * lists the save can change. setEventHandler has to run before any method that calls eventHandler
 * directly, as only status checks it for null. Failures in request and save methods are logged and
 * shown as a status line rather than thrown.
 */
package data;

import app.data.Database;
import app.data.EmployeeDao;
import app.data.InventoryRepository;
import app.data.MiscQuery;
import app.data.ReportQuery;
import gui.AppContext;
import gui.EventHandler;
import gui.MainFrame;

import java.math.BigDecimal;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JPanel;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Loads the lists and values the window shows, answers the pages' requests and stores what they
 * submit. Answers go through the EventHandler, which is set after the first loads.
 */
public final class DataManager implements AppContext {
    private static final Logger logger = LogManager.getLogger(DataManager.class);
    /**
     * Pages that handleRequest refreshes through frame.refreshPage rather than by pushing lines or
     * names to them.
     */
    private static final List<String> pagePanels = Arrays.asList("dashboard", "records", "invoicesearch",
            "transactions", "expenseincome", "purchasesales", "profit", "accounts");
    private MainFrame frame;
    private EventHandler eventHandler;
    private InventoryRepository inventoryRepository;
    private EmployeeDao employeeDao;
    private MiscQuery miscQuery;
    private ReportQuery reportQuery;

    /**
     * Creates the four query objects once; every later request and save goes through these same
     * instances.
     */
    public DataManager(MainFrame frame) {
        this.frame = frame;
        inventoryRepository = new InventoryRepository();
        employeeDao = new EmployeeDao();
        miscQuery = new MiscQuery();
        reportQuery = new ReportQuery();
    }

    // ends the program
    public static void exit(int status) {
        System.exit(status);
    }

    public final void setEventHandler(EventHandler eventHandler) {
        this.eventHandler = eventHandler;
    }

    // the first column of every row, as text
    private static String[] names(String sql, Object... values) throws SQLException {
        // Keeps the first column of each row, in row order, since each row map keeps column order;
        // a NULL becomes the text "null" and no rows give an empty array.
        return ((Map<String, Map>) Database.query(sql, values)).values().stream()
                .map(row -> String.valueOf(row.values().iterator().next())).toArray(String[]::new);
    }

    private static Object value(String sql, Object... values) throws SQLException {
        // First column of the first row, or null when the query returns no rows.
        Map row = (Map) Database.query(sql, values).get("1");
        return row == null ? null : row.values().iterator().next();
    }

    private static String[] productLines(String filter) throws SQLException {
        // The filter is trimmed, lowered and wrapped in %, so " Tea " matches any name containing
        // tea in any case and "" matches every name. Lines read like "Green Tea (ID_12)", the form
        // showProduct parses back.
        return names("select NAME || ' (ID_' || trim(char(ID)) || ')' from PRODUCTS where lower(NAME) like ? order by NAME",
                "%" + filter.trim().toLowerCase() + "%");
    }

    public final void loadCategoryNames() throws SQLException {
        MainFrame.categoryNames = names("select CATEGORY_NAME from CATEGORIES order by CATEGORY_NAME");
    }

    public final void loadProductNames() throws SQLException {
        MainFrame.productNames = productLines("");
    }

    public final void loadEmployeeNames() throws SQLException {
        MainFrame.employeeNames = names("select NAME from EMPLOYEES order by NAME");
    }

    public final void loadCustomerNames() throws SQLException {
        // length(CUSTOMER_NAME) > 0 leaves out sales with an empty name, and NULL names too, since
        // their length is NULL.
        MainFrame.customerNames = names("select distinct CUSTOMER_NAME from SALES_GROUP_TRANSACTIONS where length(CUSTOMER_NAME) > 0 order by CUSTOMER_NAME");
    }

    public final void loadSupplierNames() throws SQLException {
        MainFrame.supplierNames = names("select NAME from SUPPLIERS order by NAME");
    }

    public final void loadExpenseNames() throws SQLException {
        MainFrame.expenseNames = names("select distinct NAME from EXPENSES order by NAME");
    }

    public final void loadIncomeNames() throws SQLException {
        MainFrame.incomeNames = names("select distinct NAME from INCOMES order by NAME");
    }

    public final void loadNotes() throws SQLException {
        MainFrame.notes = names("select REMINDER_DATE || ' : ' || NOTE from NOTES order by REMINDER_DATE, ID");
    }

    public final void loadWishCart() throws SQLException {
        // One line per wish cart row, reading "NAME (ID_n) : quantity", ordered by product name.
        MainFrame.wishCarts = names("select P.NAME || ' (ID_' || trim(char(P.ID)) || ') : ' || trim(char(W.WISH_QUANTITY)) "
                + "from WISH_CART W join PRODUCTS P on W.WISH_PRODUCT_ID=P.ID order by P.NAME");
    }

    public final void loadAccountingVariables() throws SQLException {
        // The cast expects a DECIMAL column; with no matching variable row the balance becomes
        // null.
        MainFrame.currentBalance = (BigDecimal) value("select VARIABLE_VALUE from ACCOUNTING_VARIABLES where VARIABLE_NAME=?", "Current Balance");
    }

    public final void loadPercentageVariables() throws SQLException {
        MainFrame.taxPercentage = (BigDecimal) value("select VARIABLE_VALUE from PERCENTAGE_VARIABLES where VARIABLE_NAME=?", "Tax and Charges");
    }

    // shop and client details, and the invoice and order print flags in printInvoice and printOrder
    public final void loadClientInfo() throws SQLException {
        // Uses the first CLIENT_INFO row, so the table must hold one or the next line throws
        // NullPointerException; a missing or NULL column becomes the text "null".
        Map info = (Map) Database.query("select * from CLIENT_INFO").get("1");
        MainFrame.shopName = String.valueOf(info.get("SHOP_NAME"));
        MainFrame.clientId = String.valueOf(info.get("CLIENT_ID"));
        MainFrame.clientName = String.valueOf(info.get("CLIENT_NAME"));
        MainFrame.clientContact = String.valueOf(info.get("CLIENT_CONTACT"));
        MainFrame.clientAddress = String.valueOf(info.get("CLIENT_ADDRESS"));
        MainFrame.shopContact = String.valueOf(info.get("SHOP_CONTACT"));
        MainFrame.printInvoice = String.valueOf(info.get("PRINT_INVOICE"));
        MainFrame.printOrder = String.valueOf(info.get("PRINT_ORDER"));
    }

    /**
     * Loads in this order; an SQLException stops at that step and leaves the earlier fields
     * already updated.
     */
    private void loadAll() throws SQLException {
        loadCategoryNames();
        loadProductNames();
        loadEmployeeNames();
        loadCustomerNames();
        loadSupplierNames();
        loadExpenseNames();
        loadIncomeNames();
        loadNotes();
        loadWishCart();
        loadAccountingVariables();
        loadPercentageVariables();
        loadClientInfo();
    }

    private void status(String message) {
        // The null check lets failures before setEventHandler still reach the log through failed.
        if (eventHandler != null) {
            eventHandler.onStatus(message);
        }
    }

    private void failed(String what, Exception e) {
        // The status reads, for example, "Reload failed : " followed by the exception message.
        logger.error(e.getMessage(), e);
        status(what + " failed : " + e.getMessage());
    }

    // loads what the opened page shows; "login" logs out
    public final void handleRequest(String origin, String target) {
        try {
            // Clearing employeeId matters for the expense save, which needs it as an integer.
            if (target.equals("login")) {
                MainFrame.employeeId = null;
                eventHandler.onLoggedIn(false);
            } else if (target.equals("salesandreturn") || target.equals("product") || target.equals("purchase")) {
                // Product pages get the full list through an empty filter; the purchase page also
                // fills its wish cart list under the target "purchasewishcart".
                findProducts("", target, null);
                if (target.equals("purchase")) {
                    findProducts("", "purchasewishcart", null);
                }
            } else if (target.equals("employee")) {
                // Names are reloaded before being pushed, so the page sees rows stored since the
                // last load.
                loadEmployeeNames();
                eventHandler.onNames(MainFrame.employeeNames, target);
            } else if (target.equals("customer")) {
                loadCustomerNames();
                eventHandler.onNames(MainFrame.customerNames, target);
            } else if (target.equals("supplier")) {
                loadSupplierNames();
                eventHandler.onNames(MainFrame.supplierNames, target);
            } else if (pagePanels.contains(target)) {
                // A target in none of these branches, such as inventoryreport, loads nothing here.
                frame.refreshPage(target);
            }
        } catch (SQLException e) {
            // Only SQLException is caught; the eventHandler calls above assume it has been set.
            failed("Loading " + target, e);
        }
    }

    // loads everything again and has the pages show it
    public final void reload() {
        try {
            loadAll();
            // onReloaded runs only when every load succeeded.
            eventHandler.onReloaded();
            status("Data reloaded");
        } catch (SQLException e) {
            failed("Reload", e);
        }
    }

    public final void updateTaxCharges(BigDecimal tax) {
        try {
            Database.update("update PERCENTAGE_VARIABLES set VARIABLE_VALUE=? where VARIABLE_NAME=?", tax, "Tax and Charges");
            // Memory follows only after the database update returns, so a failed save keeps the
            // old percentage.
            MainFrame.taxPercentage = tax;
            status("Tax and charges saved");
        } catch (SQLException e) {
            failed("Saving tax and charges", e);
        }
    }

    public final void savePrintingOptions(Map options) {
        try {
            // No WHERE clause: both flags are written to every CLIENT_INFO row, then
            // loadClientInfo rereads them into MainFrame.
            Database.update("update CLIENT_INFO set PRINT_INVOICE=?, PRINT_ORDER=?", options.get("PRINT_INVOICE"), options.get("PRINT_ORDER"));
            loadClientInfo();
            status("Printing options saved");
        } catch (SQLException e) {
            failed("Saving printing options", e);
        }
    }

    @Override
    public final void findProducts(String filter, String forPanel, JPanel contextPanel) {
        try {
            eventHandler.onLines(productLines(filter), forPanel, contextPanel);
        } catch (SQLException e) {
            failed("Product search", e);
        }
    }

    @Override
    public final void showProduct(String productLine, String forPanel, JPanel contextPanel) {
        try {
            // Takes the text between the last "(" and the final character and drops "ID_": "Cup
            // (large) (ID_7)" gives "ID_7", then 7, since the last parenthesis lets names hold
            // their own. A line in another form throws a RuntimeException, caught below.
            int id = Integer.parseInt(productLine.substring(productLine.lastIndexOf("(") + 1, productLine.length() - 1).replace("ID_", "").trim());
            Map details = (Map) Database.query("select P.*, S.NAME as SUPPLIER_NAME, C.CATEGORY_NAME from PRODUCTS P "
                    + "left join SUPPLIERS S on P.SUPPLIER_ID=S.ID left join CATEGORIES C on P.CATEGORY_ID=C.ID where P.ID=?", id).get("1");
            // An ID with no product row sends nothing to the page.
            if (details != null) {
                // EXPIRY_DATES holds the product's batches as a nested row map, earliest expiry
                // first.
                details.put("EXPIRY_DATES", Database.query("select BATCH_NO, EXPIRY_DATE, BUYING_DATE, AMOUNT, BUYING_PRICE "
                        + "from EXPIRY_DATES where PRODUCT_ID=? order by EXPIRY_DATE", id));
                eventHandler.onDetails(details, forPanel, contextPanel);
            }
        } catch (SQLException | RuntimeException e) {
            failed("Product details", e);
        }
    }

    @Override
    public final void showDetails(String name, String forPanel) {
        try {
            // Any forPanel other than employee or customer is taken as supplier. Same-named
            // employees give the lowest ID's row; a customer's sales fold into one row, max
            // picking one value per contact column and DUE_AMOUNT summed; the left join still
            // yields a supplier with no purchases, its sums NULL.
            String sql = forPanel.equals("employee") ? "select * from EMPLOYEES where NAME=? order by ID"
                    : forPanel.equals("customer") ? "select CUSTOMER_NAME, max(CUSTOMER_PHONE) as CUSTOMER_PHONE, max(CUSTOMER_ADDRESS) as CUSTOMER_ADDRESS, "
                    + "max(CUSTOMER_EMAIL) as CUSTOMER_EMAIL, sum(DUE_AMOUNT) as DUE_AMOUNT from SALES_GROUP_TRANSACTIONS where CUSTOMER_NAME=? group by CUSTOMER_NAME"
                    : "select S.NAME, max(P.SUPPLIER_PHONE) as SUPPLIER_PHONE, max(P.SUPPLIER_ADDRESS) as SUPPLIER_ADDRESS, max(P.SUPPLIER_EMAIL) as SUPPLIER_EMAIL, "
                    + "sum(P.DUE_AMOUNT) as DUE_AMOUNT from SUPPLIERS S left join PURCHASE_GROUP_TRANSACTIONS P on P.SUPPLIER_NAME=S.NAME where S.NAME=? group by S.NAME";
            Map details = (Map) Database.query(sql, name).get("1");
            if (details != null) {
                eventHandler.onDetails(details, forPanel, null);
            }
        } catch (SQLException e) {
            failed("Details", e);
        }
    }

    @Override
    public final boolean onSubmit(String kind, Map record) {
        try {
            boolean stored = store(kind, record);
            // Kind "sale" gives "sale stored" or "sale not stored"; login gets its own wording.
            status(kind.equals("login") ? (stored ? "Logged in" : "Login refused") : kind + (stored ? " stored" : " not stored"));
            return stored;
        } catch (SQLException | RuntimeException e) {
            failed(kind, e);
            return false;
        }
    }

    private boolean store(String kind, Map record) throws SQLException {
        boolean stored;
        if (kind.equals("login")) {
            // The pair is matched in SQL; no row means the login is refused with no state changed.
            Map employee = (Map) Database.query("select ID, ROLE from EMPLOYEES where USERNAME=? and PASSWORD=?",
                    record.get("USERNAME"), record.get("PASSWORD")).get("1");
            if (employee == null) {
                return false;
            }
            MainFrame.employeeId = String.valueOf(employee.get("ID"));
            MainFrame.employeeRole = String.valueOf(employee.get("ROLE"));
            // The ID and role are set before onLoggedIn, so the handler sees the new employee.
            eventHandler.onLoggedIn(true);
            return true;
        } else if (kind.equals("sale") || kind.equals("purchase")) {
            Map items = (Map) record.get("ITEMS");
            Map headers = (Map) record.get("HEADERS");
            // String.valueOf gives "null" when the record has no date.
            String date = String.valueOf(record.get("TRANSACTION_DATE"));
            stored = kind.equals("sale") ? inventoryRepository.saveSale(items, headers, date)
                    : inventoryRepository.savePurchase(items, headers, date);
            // Customer names are reloaded after either save, also when nothing was stored, but not
            // pushed to the customer page.
            loadCustomerNames();
        } else if (kind.equals("productupdate") || kind.equals("productadd")) {
            stored = kind.equals("productadd") ? inventoryRepository.insertProduct(record) : inventoryRepository.updateProduct(record);
            loadProductNames();
            // The three product pages get fresh lines with an empty filter after the save.
            findProducts("", "product", null);
            findProducts("", "salesandreturn", null);
            findProducts("", "purchase", null);
        } else if (kind.equals("expiryamount")) {
            stored = inventoryRepository.updateExpiryAmount(record);
        } else if (kind.equals("employeeupdate") || kind.equals("employeeadd")) {
            stored = kind.equals("employeeadd") ? employeeDao.addEmployee(record) : employeeDao.updateEmployee(record);
            loadEmployeeNames();
            eventHandler.onNames(MainFrame.employeeNames, "employee");
        } else if (kind.equals("note")) {
            stored = miscQuery.saveNote(record);
            loadNotes();
        } else if (kind.equals("wishcart") || kind.equals("wishcartproduct")) {
            stored = miscQuery.addWishCartItem(record, kind.equals("wishcartproduct"));
            loadWishCart();
            frame.refreshPage("dashboard");
        } else if (kind.equals("expense")) {
            // Needs a logged-in employee: a null employeeId makes Integer.valueOf throw, which
            // onSubmit reports. The && calls updateAccountBalance with MainFrame.newBalance only
            // when exactly one row was inserted, and stored is true only if both succeed.
            stored = Database.update("insert into EXPENSES (NAME, AMOUNT, NOTE, RECORD_DATE, EMPLOYEE_ID) values (?, ?, ?, CURRENT_DATE, ?)",
                    record.get("NAME"), record.get("AMOUNT"), record.get("NOTE"), Integer.valueOf(MainFrame.employeeId)) == 1
                    && miscQuery.updateAccountBalance(MainFrame.newBalance);
            // Balance and expense names are reloaded whatever the result.
            loadAccountingVariables();
            loadExpenseNames();
            frame.refreshPage("accounts");
        } else {
            // An unknown kind returns false without reloading anything.
            return false;
        }
        return stored;
    }

    // runs the query of a report page and hands its rows on to be shown, printed, exported or sent
    public final void handlePageRequest(String action, String page, String option, Map filters) {
        try {
            Map data;
            // Any option other than "purchase" selects the sales side for the three transaction
            // pages.
            boolean purchase = option.equals("purchase");
            if (page.equals("records") || page.equals("invoicesearch") || page.equals("transactions")) {
                // Page names map to report names: transactions to "items", records to "invoice",
                // invoicesearch kept as it is.
                String report = page.equals("transactions") ? "items" : page.equals("records") ? "invoice" : page;
                data = purchase ? reportQuery.queryPurchaseTransactions(filters, report) : reportQuery.querySalesTransactions(filters, report);
            } else if (page.equals("expenseincome")) {
                data = reportQuery.queryExpenseOrIncome(filters, option);
            } else if (page.equals("purchasesales")) {
                data = reportQuery.queryPurchaseOrSales(filters, option);
            } else if (page.equals("profit")) {
                data = reportQuery.queryProfitReport(filters);
            } else if (page.equals("accounts")) {
                // The accounts page ignores its filters and asks for expenses with both dates
                // empty.
                Map all = new HashMap();
                all.put("FROM_DATE", "");
                all.put("TO_DATE", "");
                data = reportQuery.queryExpenseOrIncome(all, "expense");
            } else if (page.equals("inventoryreport")) {
                // Any option other than "lowstock" gives the expiry stock report.
                data = option.equals("lowstock") ? reportQuery.queryLowStockProducts(filters) : reportQuery.queryExpiryStock(filters);
            } else {
                // Any other page, such as the dashboard, reloads notes and the wish cart and sends
                // the note rows.
                loadNotes();
                loadWishCart();
                data = Database.query("select NOTE, CREATION_DATE, REMINDER_DATE from NOTES order by REMINDER_DATE, ID");
            }
            eventHandler.onPageData(action, page, option, data);
        } catch (SQLException | RuntimeException e) {
            failed("Report " + page, e);
        }
    }
}
