/*
 * Builds a page with its inputs at the top, a table in the middle, and a summary line with buttons
 * at the bottom. Subclasses fill inputPanel and override option and filters. request sends the
 * page name, option and filters to the PageListener. The answer comes back as a map of row maps
 * through updateData, printData, exportData or sendData, which all turn that map into table rows
 * or CSV with the same static helpers. InventoryReportPanel also uses those helpers. A page named
 * "dashboard" gets a note form, a wish cart list, Reload and Logout instead of Print, Export and
 * Send.
 */
package gui;

import java.awt.BorderLayout;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.print.PrinterException;
import java.io.IOException;
import java.net.URI;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.MessageFormat;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.DefaultTableModel;

/**
 * A page of rows: a table that updateData fills, one row per value map with columns from its keys,
 * a summary line, and Print, Export and Send for the rows. The report pages extend it and put
 * their filters in inputPanel; built with the name "dashboard" it is the dashboard, which lists
 * the notes, shows the wish cart, saves a note and has Reload and Logout.
 */
public class PagePanel extends JPanel {
    /**
     * The page name is also what each request sends, the print header, the CSV file prefix and the
     * mail subject, and it is checked to build the dashboard.
     */
    protected final String pageName;
    protected AppContext context;
    protected PageListener pageListener;
    /**
     * Used only by the dashboard's Reload button.
     */
    protected FooterListener bodyListener;
    /**
     * Used only by Logout, which passes this page's name and "login".
     */
    protected StringPairListener requestListener;
    protected JPanel inputPanel;
    protected JPanel buttonPanel;
    protected JTable table;
    protected DefaultTableModel tableModel;
    protected JLabel summaryLabel;
    /**
     * Built only on the dashboard and null elsewhere, which updateData checks before writing to
     * it.
     */
    private JList<String> wishCartList;
    /**
     * These two fields are created only by buildDashboard; clear tests dashboardNoteField for null
     * before touching either.
     */
    JTextField dashboardNoteField;
    JTextField reminderDateField;
    /**
     * Preferred size of the table's scroll pane; the dashboard's wish cart list reuses the height.
     */
    private final int tableWidth = 700;
    private final int tableHeight = 300;

    public PagePanel(String pageName, AppContext context) {
        this.pageName = pageName;
        this.context = context;
        setLayout(new BorderLayout());
        inputPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        buttonPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        // fillTable clears and rebuilds this model's columns on every update.
        tableModel = new CartItemTableModel(null);
        table = new JTable(tableModel);
        JScrollPane scrollPane = new JScrollPane(table);
        scrollPane.setPreferredSize(new Dimension(tableWidth, tableHeight));
        summaryLabel = new JLabel(" ");
        JPanel bottomPanel = new JPanel(new BorderLayout());
        bottomPanel.add(summaryLabel, BorderLayout.NORTH);
        bottomPanel.add(buttonPanel, BorderLayout.CENTER);
        add(inputPanel, BorderLayout.NORTH);
        add(scrollPane, BorderLayout.CENTER);
        add(bottomPanel, BorderLayout.SOUTH);
        if (pageName.equals("dashboard")) {
            buildDashboard();
        } else {
            addActionButton("Print", "print");
            addActionButton("Export", "export");
            addActionButton("Send", "send");
        }
    }

    private void buildDashboard() {
        dashboardNoteField = new JTextField(30);
        reminderDateField = new JTextField(10);
        JButton saveButton = new JButton("Save Note");
        saveButton.addActionListener(e -> saveNote());
        inputPanel.add(new JLabel(DisplayUtils.inputLabel("Note")));
        inputPanel.add(dashboardNoteField);
        inputPanel.add(new JLabel(DisplayUtils.labelText("Reminder Date (dd-MM-yyyy)")));
        inputPanel.add(reminderDateField);
        inputPanel.add(saveButton);
        wishCartList = new JList<>(new String[0]);
        JScrollPane wishScroll = new JScrollPane(wishCartList);
        wishScroll.setPreferredSize(new Dimension(250, tableHeight));
        wishScroll.setBorder(BorderFactory.createTitledBorder("Wish Cart"));
        // The wish cart list takes the east side of the border layout, beside the notes table.
        add(wishScroll, BorderLayout.EAST);
        JButton reloadButton = new JButton("Reload");
        reloadButton.addActionListener(e -> {
            if (bodyListener != null) {
                bodyListener.onReload();
            }
        });
        JButton logoutButton = new JButton("Logout");
        logoutButton.addActionListener(e -> {
            if (requestListener != null) {
                requestListener.onRequest(pageName, "login");
            }
        });
        buttonPanel.add(reloadButton);
        buttonPanel.add(logoutButton);
        setBorder(BorderFactory.createTitledBorder("Notes"));
    }

    private void saveNote() {
        String note = dashboardNoteField.getText().trim();
        // A note that is only blank space counts as empty after trimming and is not submitted.
        if (note.equals("")) {
            JOptionPane.showMessageDialog(this, "Write a note first");
            return;
        }
        Map record = new HashMap();
        record.put("NOTE", note);
        // The reminder date is converted from what was typed into the storage form by DisplayUtils
        // before it is submitted.
        record.put("REMINDER_DATE", DisplayUtils.toStorageDate(reminderDateField.getText()));
        // The employee ID is read from MainFrame's static field when the note is saved, not when
        // the page is built.
        record.put("EMPLOYEE_ID", MainFrame.employeeId);
        // A null context is treated as a failed save, so the same message is shown.
        if (context != null && context.onSubmit("note", record)) {
            // clear empties the form. refresh then asks for the rows again, so the saved note can
            // appear in the table.
            clear();
            refresh();
        } else {
            JOptionPane.showMessageDialog(this, "Note could not be saved");
        }
    }

    private void addActionButton(String text, String action) {
        JButton button = new JButton(text);
        button.addActionListener(e -> request(action));
        buttonPanel.add(button);
    }

    // asks DataManager for this page's rows, to show, print, export or send
    protected final void request(String action) {
        // With no PageListener set the request is dropped without any message.
        if (pageListener != null) {
            pageListener.onRequest(action, pageName, option(), filters());
        }
    }

    // the query option of the page, e.g. "sales" or "purchase"
    protected String option() {
        // The default is an empty option; report pages override it with their query's name.
        return "";
    }

    // the page's inputs as the filter map of its query
    protected Map filters() {
        // Each call returns a new empty map, so a caller may fill it.
        return new HashMap();
    }

    public final void setPageListener(PageListener pageListener) {
        this.pageListener = pageListener;
    }

    public final void setBodyListener(FooterListener bodyListener) {
        this.bodyListener = bodyListener;
    }

    public final void setRequestListener(StringPairListener requestListener) {
        this.requestListener = requestListener;
    }

    // one row per value map, the columns from the keys of the first row
    public void updateData(Map data) {
        // fillTable returns the rows it added, so the count matches the table; a null map gives "0
        // rows".
        summaryLabel.setText(String.format("%d rows", fillTable(tableModel, data).size()));
        if (wishCartList != null) {
            // The wish cart list is reloaded from MainFrame's static array on every update, not
            // only when it changes; a null array shows an empty list.
            wishCartList.setListData(MainFrame.wishCarts == null ? new String[0] : MainFrame.wishCarts);
        }
    }

    // fills the model with the rows and returns them
    static List<Map> fillTable(DefaultTableModel model, Map data) {
        // Clearing the columns as well as the rows stops headers from earlier data from remaining
        // when the keys change.
        model.setRowCount(0);
        model.setColumnCount(0);
        List<Map> rows = rowsOf(data);
        if (!rows.isEmpty()) {
            // Headers come from the first row's keys with underscores turned into spaces, so
            // TOTAL_GROSS_PROFIT becomes "TOTAL GROSS PROFIT". Cells are taken in each row's value
            // order, so every row needs the same keys in the same order as the first row, or
            // values appear under the wrong headers.
            for (Object key : rows.get(0).keySet()) {
                model.addColumn(String.valueOf(key).replace('_', ' '));
            }
            for (Map row : rows) {
                List<Object> cells = new ArrayList<>();
                for (Object value : row.values()) {
                    cells.add(displayValue(value));
                }
                model.addRow(cells.toArray());
            }
        }
        return rows;
    }

    // dates in the display form, the other values as they are
    static Object displayValue(Object value) {
        // matches needs the whole string to be four digits, a dash, two digits, a dash and two
        // digits. A value with a time part, or a non-String date object, is returned as it is.
        if (value instanceof String && ((String) value).matches("\\d{4}-\\d{2}-\\d{2}")) {
            return DisplayUtils.formatDate(value.toString());
        }
        return value;
    }

    static List<Map> rowsOf(Map data) {
        List<Map> rows = new ArrayList<>();
        if (data != null) {
            // The outer map's keys are dropped and its iteration order gives the row order; a
            // value that is not a Map throws ClassCastException.
            for (Object row : data.values()) {
                rows.add((Map) row);
            }
        }
        return rows;
    }

    public void updateSummary(Map data) {
        StringBuilder text = new StringBuilder();
        // Each entry is written as key, " : ", the display value and four spaces. Date strings are
        // reformatted as they are in the table. A null map throws NullPointerException.
        data.forEach((k, v) -> text.append(k).append(" : ").append(displayValue(v)).append("    "));
        summaryLabel.setText(text.toString());
    }

    public void printData(Map data) {
        // The table is filled first, so what is printed is these rows.
        updateData(data);
        try {
            // The page name is the header, and there is no footer. Both the print dialog and
            // interactive mode are off, so printing starts without asking the user.
            table.print(JTable.PrintMode.FIT_WIDTH, new MessageFormat(pageName), null, false, null, false);
        } catch (PrinterException | RuntimeException e) {
            JOptionPane.showMessageDialog(this, "Printing failed : " + e.getMessage());
        }
    }

    public void exportData(Map data) {
        try {
            Path file = writeCsv(data, pageName);
            JOptionPane.showMessageDialog(this, "Exported to " + file);
        } catch (IOException e) {
            JOptionPane.showMessageDialog(this, "Export failed : " + e.getMessage());
        }
    }

    // writes the rows as CSV into the receipt folder and returns the file
    static Path writeCsv(Map data, String name) throws IOException {
        Path dir = Paths.get(MainFrame.getReceiptDir());
        Files.createDirectories(dir);
        // The timestamp goes down to milliseconds, so repeated exports of a page get distinct
        // names: the page name, an underscore, 17 digits and ".csv".
        Path file = dir.resolve(name + "_" + LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMddHHmmssSSS")) + ".csv");
        // Files.writeString writes UTF-8 and replaces any existing file of that name.
        Files.writeString(file, csvText(data));
        return file;
    }

    static String csvText(Map data) {
        StringBuilder csv = new StringBuilder();
        List<Map> rows = rowsOf(data);
        if (!rows.isEmpty()) {
            // The header line uses the keys as they are, with underscores kept, unlike the table
            // headers.
            csv.append(csvLine(new ArrayList<>(rows.get(0).keySet())));
            for (Map row : rows) {
                List<Object> cells = new ArrayList<>();
                for (Object value : row.values()) {
                    cells.add(displayValue(value));
                }
                csv.append(csvLine(cells));
            }
        }
        return csv.toString();
    }

    private static String csvLine(List<?> cells) {
        List<String> quoted = new ArrayList<>();
        for (Object cell : cells) {
            // Every cell is quoted and inner quotes are doubled, so a"b becomes "a""b"; null
            // becomes an empty quoted cell.
            quoted.add("\"" + String.valueOf(cell == null ? "" : cell).replace("\"", "\"\"") + "\"");
        }
        // Lines end with the platform's line separator, including the last one.
        return String.join(",", quoted) + System.lineSeparator();
    }

    // hands the rows to the system's mail program
    public void sendData(Map data) {
        try {
            // URLEncoder turns spaces into "+", which a mailto URI does not read as a space, so
            // they become %20. A literal plus is already encoded as %2B, so this replace does not
            // touch it.
            String subject = URLEncoder.encode(MainFrame.imsName + " " + pageName, StandardCharsets.UTF_8).replace("+", "%20");
            String body = URLEncoder.encode(csvText(data), StandardCharsets.UTF_8).replace("+", "%20");
            // Catching Exception covers a platform without Desktop mail support as well as a
            // malformed URI; both end in the message below.
            Desktop.getDesktop().mail(new URI("mailto:?subject=" + subject + "&body=" + body));
        } catch (Exception e) {
            JOptionPane.showMessageDialog(this, "No mail program could be opened : " + e.getMessage());
        }
    }

    // asks for the rows again
    public void refresh() {
        // Only has an effect once a PageListener is set, since request drops the call otherwise.
        request("show");
    }

    // empties the inputs
    public void clear() {
        // On report pages the note fields were never created, so there is nothing to empty.
        if (dashboardNoteField != null) {
            dashboardNoteField.setText("");
            reminderDateField.setText("");
        }
    }

    // puts the filters back to their defaults
    public void reset() {
    }

    // lays the page out again
    public void finish() {
        // Call after adding or removing components so that the layout and painting catch up.
        revalidate();
        repaint();
    }
}
