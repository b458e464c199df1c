/*
 * Logs in as admin on a reset database before each test and keeps a dialog answerer running, so
 * modal messages opened from menus get a preset answer and their text can be checked. The menu
 * helper finds items by menu caption and item caption and clicks them. The tests cover quit
 * confirmation and the exit status, returning stock to a chosen batch, and a backup that opens as
 * a Derby database. They also cover launching an updater jar built during the test, tax and print
 * settings, the FAQ and the About dialog. The answerer is closed after every test.
 */
package gui;

import static gui.TestSupport.click;
import static gui.TestSupport.edt;
import static gui.TestSupport.exec;
import static gui.TestSupport.rows;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.event.WindowEvent;
import java.io.File;
import java.math.BigDecimal;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.Permission;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.spi.ToolProvider;
import java.util.stream.Stream;

import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The menus of the logged-in window and the dialogs they open.
 */
class MenuTest {
    /**
     * Replaced in tests that need a window built after a database change.
     */
    private MainFrame frame;
    /**
     * Its option field sets the answer for the next dialogs; last() gives the latest message and
     * messages() all of them.
     */
    private TestSupport.Dialogs dialogs;

    @BeforeEach
    void setUp() throws Exception {
        TestSupport.freshDatabase();
        frame = TestSupport.frame();
        TestSupport.login(frame, "admin", "admin");
        dialogs = TestSupport.answerDialogs(JOptionPane.OK_OPTION);
    }

    @AfterEach
    void stopDialogs() {
        dialogs.close();
    }

    // clicks a menu item without waiting for the modal dialog it opens
    private void menu(String menu, String item) throws Exception {
        // The menu's components are collected on the event thread. An unknown menu yields an empty
        // array, so a missing menu and a missing item both end in the AssertionError.
        for (Component component : edt(() -> {
            for (int i = 0; i < frame.getJMenuBar().getMenuCount(); i++) {
                JMenu found = frame.getJMenuBar().getMenu(i);
                if (found.getText().equals(menu)) {
                    return found.getMenuComponents();
                }
            }
            return new Component[0];
        })) {
            if (component instanceof JMenuItem && ((JMenuItem) component).getText().equals(item)) {
                click((JMenuItem) component);
                return;
            }
        }
        throw new AssertionError("no menu item " + item);
    }

    private static void delete(Path path) throws Exception {
        if (Files.exists(path)) {
            try (Stream<Path> files = Files.walk(path)) {
                // Sorted in reverse so files and subfolders come before the folder holding them,
                // since File.delete removes a folder only when it is empty.
                files.sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
            }
        }
    }

    @Test
    void quitAndClosingAskAndEndOnlyOnYes() throws Exception {
        // NO is the first answer, so the quit question is declined.
        dialogs.option = JOptionPane.NO_OPTION;
        // The closing event is posted with invokeLater so the modal question does not block this
        // thread while the answerer replies.
        SwingUtilities.invokeLater(() -> frame.dispatchEvent(new WindowEvent(frame, WindowEvent.WINDOW_CLOSING)));
        assertEquals("Do you want to quit?", dialogs.last());
        assertTrue(frame.isDisplayable());
        AtomicInteger exitStatus = new AtomicInteger(-1);
        try {
            // The replacement allows every permission check except exit. checkExit records the
            // status and throws, so System.exit fails instead of ending the test JVM.
            System.setSecurityManager(new SecurityManager() {
                public void checkPermission(Permission permission) {
                }

                public void checkExit(int status) {
                    exitStatus.set(status);
                    throw new SecurityException("exit caught");
                }
            });
        } catch (UnsupportedOperationException e) {
            // On JVMs that refuse setSecurityManager the test is aborted and reported as skipped,
            // not failed.
            Assumptions.abort("System.exit cannot be intercepted on this JVM");
        }
        try {
            dialogs.option = JOptionPane.YES_OPTION;
            menu("File", "Quit");
            // Two messages were recorded: the declined question from closing and the accepted one
            // from Quit.
            assertEquals(2, dialogs.messages().size());
        } finally {
            // Cleared in finally so later tests run without the interceptor even when an assertion
            // fails.
            System.setSecurityManager(null);
        }
        // 0 is the status passed to System.exit; -1 would mean exit was never reached.
        assertEquals(0, exitStatus.get());
    }

    @Test
    void returnRaisesTheChosenBatchAndRefusesABlankQuantity() throws Exception {
        exec("insert into PRODUCTS (NAME, EXPIRY_DATE_MANDATORY) values ('Amoxil', 'TRUE')");
        // Two batches of one product: B1 holds 5 units expiring 2030-01-31, and B2 holds 20 units
        // expiring 2031-06-30.
        String lot = "insert into EXPIRY_DATES (PRODUCT_ID, BATCH_NO, EXPIRY_DATE, AMOUNT) values (1, ?, ?, ?)";
        exec(lot, "B1", "2030-01-31", 5);
        exec(lot, "B2", "2031-06-30", 20);
        menu("Sales & Return", "Return...");
        ProductReturnPanel panel = edt(() -> frame.productReturnPanel);
        edt(() -> panel.productSearch.getProductList().setSelectedValue("Amoxil (ID_1)", false));
        // Row 1 of the batch table is B2, with its expiry shown day-month-year.
        assertEquals("30-06-2031", edt(() -> panel.batchTable.getValueAt(1, 1)));
        edt(() -> panel.batchTable.setRowSelectionInterval(1, 1));
        // The first click, with the quantity field blank, is refused.
        click(panel.returnButton);
        assertEquals("Enter the returned quantity", dialogs.last());
        edt(() -> panel.quantityField.setText("4"));
        click(panel.returnButton);
        assertEquals("Returned quantity added to the stock", dialogs.last());
        // The return of 4 goes only to the selected batch: B2 rises from 20 to 24, B1 stays at 5,
        // and the table cell also shows 24.
        assertEquals(0, new BigDecimal(24).compareTo((BigDecimal) rows("select AMOUNT from EXPIRY_DATES where BATCH_NO='B2'").get(0).get("AMOUNT")));
        assertEquals(0, new BigDecimal(5).compareTo((BigDecimal) rows("select AMOUNT from EXPIRY_DATES where BATCH_NO='B1'").get(0).get("AMOUNT")));
        assertEquals(0, new BigDecimal(24).compareTo((BigDecimal) edt(() -> panel.batchTable.getValueAt(1, 2))));
    }

    @Test
    void backupWritesADatabaseThatOpens() throws Exception {
        Path backup = Paths.get(MainFrame.getBackupDir());
        // Removed first so the check reads a copy made by this click, not one left from an earlier
        // run.
        delete(backup);
        exec("insert into CATEGORIES (CATEGORY_NAME) values ('Tablet')");
        menu("Settings", "Backup Database");
        // The message names the backup folder with a trailing separator.
        assertEquals("Database backed up to " + backup + File.separator, dialogs.last());
        // The copy is opened through the embedded Derby URL at the IMSDB folder inside the backup,
        // and it must hold the category inserted before the backup.
        try (Connection connection = DriverManager.getConnection("jdbc:derby:" + backup.resolve("IMSDB"));
                ResultSet result = connection.createStatement().executeQuery("select CATEGORY_NAME from CATEGORIES")) {
            assertTrue(result.next());
            assertEquals("Tablet", result.getString(1));
        }
    }

    @Test
    void updateStartsTheUpdaterOrSaysItIsMissing() throws Exception {
        Path updater = Paths.get(MainFrame.getUpdaterPath());
        Path log = Paths.get(MainFrame.getLogDir(), "updater.log");
        // Both files are removed so the first Update finds no updater and reports its path.
        Files.deleteIfExists(updater);
        Files.deleteIfExists(log);
        menu("Settings", "Update...");
        assertEquals("Updater not found: " + updater, dialogs.last());
        Path classes = Files.createTempDirectory("updater");
        // A stub updater is compiled with the JDK's javac tool into a temp folder. The jar tool
        // then packages it as a runnable jar with main class Updater at the exact updater path.
        // Both tools return 0 on success.
        assertEquals(0, ToolProvider.findFirst("javac").orElseThrow().run(System.out, System.err,
                "-d", classes.toString(), "stubs/updater/Updater.java"));
        assertEquals(0, ToolProvider.findFirst("jar").orElseThrow().run(System.out, System.err,
                "--create", "--file", updater.toString(), "--main-class", "Updater", "-C", classes.toString(), "."));
        menu("Settings", "Update...");
        assertEquals("Updater started", dialogs.last());
        // Polls for the log up to 100 times, 100 ms apart, which is about 10 seconds in all,
        // because the file appears only after the updater has run.
        for (int i = 0; i < 100 && !Files.exists(log); i++) {
            Thread.sleep(100);
        }
        assertTrue(Files.readString(log).startsWith("updater ran "));
    }

    @Test
    void taxEditRefusesBlankAndOutOfRangeAndSavesFive() throws Exception {
        menu("Settings", "Edit Tax and Charges...");
        TaxEditDialog dialog = TestSupport.window(TaxEditDialog.class);
        // A blank field and then 150 are refused with separate messages. Only 5, inside 0 to 100,
        // closes the dialog.
        click(TestSupport.button(dialog, "Edit"));
        assertEquals("Enter value to edit", dialogs.last());
        edt(() -> dialog.newTaxField.setText("150"));
        click(TestSupport.button(dialog, "Edit"));
        assertEquals("Value must be between 0 and 100", dialogs.last());
        edt(() -> dialog.newTaxField.setText("5"));
        click(TestSupport.button(dialog, "Edit"));
        assertFalse(dialog.isShowing());
        // The accepted value is stored under Tax and Charges and is also copied into
        // MainFrame.taxPercentage.
        assertEquals(0, new BigDecimal(5).compareTo((BigDecimal) rows("select VARIABLE_VALUE from PERCENTAGE_VARIABLES where VARIABLE_NAME='Tax and Charges'").get(0).get("VARIABLE_VALUE")));
        assertEquals(0, new BigDecimal(5).compareTo(MainFrame.taxPercentage));
    }

    @Test
    void printOptionsAreSavedAndReadBackInANewWindow() throws Exception {
        menu("Settings", "Edit Printing Options...");
        PrintOptionDialog dialog = TestSupport.window(PrintOptionDialog.class);
        edt(() -> dialog.printOrderCheck.setSelected(true));
        // Only the order box is ticked and the invoice box stays clear, so the stored flags,
        // joined with a space, read FALSE TRUE.
        click(TestSupport.button(dialog, "Save"));
        assertFalse(dialog.isShowing());
        assertEquals("FALSE TRUE", rows("select PRINT_INVOICE || ' ' || PRINT_ORDER as FLAGS from CLIENT_INFO").get(0).get("FLAGS"));
        // The answerer is closed before the second window and login; stopDialogs closes it again
        // after the test. The new window's dialog must show the saved flags.
        dialogs.close();
        frame = TestSupport.frame();
        TestSupport.login(frame, "admin", "admin");
        menu("Settings", "Edit Printing Options...");
        PrintOptionDialog again = TestSupport.window(PrintOptionDialog.class);
        assertFalse(again.printInvoiceCheck.isSelected());
        assertTrue(again.printOrderCheck.isSelected());
        edt(again::dispose);
    }

    @Test
    void faqAnswersAboutTheBoundKeys() throws Exception {
        menu("Help", "FAQ...");
        FaqDialog faq = TestSupport.window(FaqDialog.class);
        // Selecting a question fills the answer area: the discount answer starts with Ctrl+D and
        // the hold answer names Shift+Enter.
        edt(() -> faq.questionList.setSelectedValue("How do I give a discount?", false));
        assertTrue(edt(() -> faq.answerArea.getText()).startsWith("Ctrl+D "));
        edt(() -> faq.questionList.setSelectedValue("How do I hold a sale?", false));
        assertTrue(edt(() -> faq.answerArea.getText()).contains("Shift+Enter"));
        edt(faq::dispose);
    }

    @Test
    void aboutShowsTheShopDetailsAndTheTrialsTheStartCounted() throws Exception {
        exec("update CLIENT_INFO set SHOP_NAME='Good Health', CLIENT_NAME='Rahim'");
        // trialAttempts is a static field set here from getRemainingTrials. The window is rebuilt
        // after the CLIENT_INFO update, because shop details are read when a window starts.
        MainFrame.trialAttempts = String.valueOf(app.data.Database.getRemainingTrials());
        frame = TestSupport.frame();
        TestSupport.login(frame, "admin", "admin");
        menu("Help", "About...");
        AboutDialog about = TestSupport.window(AboutDialog.class);
        List<String> texts = edt(() -> TestSupport.findAll(about, JLabel.class).stream().map(JLabel::getText).collect(Collectors.toList()));
        // The label texts are checked with containsAll, so order and any other labels do not
        // matter; the full list is printed when the check fails.
        assertTrue(texts.containsAll(List.of("Good Health", "Rahim", "29")), texts.toString());
        edt(about::dispose);
    }
}
