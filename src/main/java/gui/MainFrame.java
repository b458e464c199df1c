/*
 * Builds the main window and connects the data layer to the pages. The constructor loads name
 * lists, notes, wish carts, accounting, percentage and client data through a DataManager, attaches
 * an EventHandler, builds the body and footer panels, wires the body listeners back to this frame,
 * and only then shows the window; any exception along that path ends the program with status 1.
 * The update and page methods each look up a card in the body panel by name and hand it the data.
 * The static fields hold shared session data and OS-dependent file paths.
 */
package gui;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.io.File;
import java.math.BigDecimal;
import java.util.Map;

import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import com.google.common.eventbus.EventBus;
import com.google.common.eventbus.Subscribe;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import data.DataManager;

//###########################################################
/*
This is the main window for this IMS application. The main frame contains 
a body panel and a footer panel. The pages of the application are held by
the body panel and looked up by name.
*/
//###########################################################
public class MainFrame extends JFrame 
{
    /**
     * Assigned as the constructor's first step, so the catch block can log any later startup
     * failure.
     */
    private static Logger logger;
    /**
     * These session and client strings start empty rather than null, so labels built from them, as
     * in AboutDialog, get empty text until they are assigned.
     */
    public static String trialAttempts="";
    public static String shopName="";
    public static String clientId="";
    public static String clientName="";
    public static String clientContact="";
    public static String clientAddress="";
    public static String shopContact="";
    public static String printInvoice="";
    public static String printOrder="";
    
    /**
     * Joined with a single space to form both the window title and the About dialog title.
     */
    public static final String imsName="D-Curator";
    public static final String imsVersion="0.9";
    
    //Operating system name is loaded from system properties. It is used to pick
    //the windows or linux specific data paths.
    public static final String osName=System.getProperty("os.name");
    
    //The following variables hold static directory names
    
    //User data directory is the linux location of the updater jar file, log directory,
    //backup directory, database and report files.
    private static final String userDataDir=System.getProperty("user.home")+File.separator+"D_Curator"+File.separator;
    
        
    //Fixed data directory on windows. The app data directory is the same as the
    //user data directory.
    private static final String windowsDataDir="C:"+File.separator+"D_Curator"+File.separator;
    /**
     * Same value as userDataDir, so the license, config and receipt paths built on it sit in the
     * same home-directory folder used on Linux.
     */
    private static final String appDataDir=userDataDir;
    /**
     * On Windows, the config and receipt getters use this per-user Documents folder instead of the
     * fixed folder on drive C: that holds the database, logs, backups, reports and updater.
     */
    private static final String documentsDataDir=System.getProperty("user.home")+File.separator+"Documents"+File.separator+"D_Curator"+File.separator;
    private static final String licensePath=appDataDir+"license.txt";
    private static final String documentsLicensePath=documentsDataDir+"license.txt";
    private static final String configPath=appDataDir+"config.txt";
    private static final String documentsConfigPath=documentsDataDir+"config.txt";
    
    //This is the path to the java executable of the running JRE.
    static final String javaExecutablePath=System.getProperty("java.home")+File.separator+"bin"+File.separator+"java";
    
    //These are final hardcoded paths for updater, database, log, backup, reports and receipts.
    private static final String updaterPath=userDataDir+"Updater.jar";
    /**
     * Each Windows path mirrors its Linux counterpart but uses the fixed folder on drive C: in
     * place of the home-directory folder.
     */
    private static final String windowsUpdaterPath=windowsDataDir+"Updater.jar";
    private static final String databasePath=userDataDir+"IMSDB";
    private static final String windowsDatabasePath=windowsDataDir+"IMSDB";
    /**
     * The log, backup and receipt directories end with the separator, so callers can append a file
     * name directly.
     */
    private static final String logDir=userDataDir+"log"+File.separator;
    private static final String windowsLogDir=windowsDataDir+"log"+File.separator;
    private static final String backupDir=userDataDir+"backup"+File.separator;
    private static final String windowsBackupDir=windowsDataDir+"backup"+File.separator;
    /**
     * This path is package-visible and does not depend on the OS; getDocumentsBackupDir returns it
     * unchanged.
     */
    static final String documentsBackupDir=documentsDataDir+"backup"+File.separator;
    private static final String testReportPath=userDataDir+"testreport.jasper";
    private static final String windowsTestReportPath=windowsDataDir+"testreport.jasper";
    private static final String orderReceiptPath=userDataDir+"orderreceipt.jasper";
    private static final String windowsOrderReceiptPath=windowsDataDir+"orderreceipt.jasper";
    private static final String receiptDir=appDataDir+"receipt"+File.separator;
    private static final String documentsReceiptDir=documentsDataDir+"receipt"+File.separator;
    
    //license data, the logged-in employee, percentages and balances
    public static String productKey;
    /**
     * These fields and percentages start as null; this class only reads them.
     */
    public static String employeeId;
    public static String employeeRole;
    public static BigDecimal taxPercentage;
    public static BigDecimal currentBalance;
    public static BigDecimal newBalance;
    
    //footer panel to show the status of operations
    private InfoPanel footerPanel;
    
    //this panel holds the body of the frame, mid part
    private BodyPanel bodyPanel;
    
    //dialogs and panels for various menus
    FaqDialog faqDialog;
    /**
     * These are package-visible so that the menu listeners in this package can show or replace
     * them; the FAQ and About dialogs are built once in the constructor, while the tax and print
     * dialogs are created anew on each menu click.
     */
    AboutDialog aboutDialog;
    /**
     * Only read in this class; while it is null, the "productreturn" branches in updatePanelData
     * and updatePanelLines do nothing.
     */
    ProductReturnPanel productReturnPanel;
    TaxEditDialog taxChargesDialog;
    PrintOptionDialog printingOptionsDialog;
    
    //module for data read/write
    DataManager dataManager;
    
    //event bus
    private EventBus eventBus;
    
    //name lists
    public static String[] categoryNames;
    /**
     * These arrays and the two raw Maps below are public, static and shared across the program;
     * MainFrame itself never assigns them.
     */
    public static String[] productNames;
    public static String[] employeeNames;
    public static String[] customerNames;
    public static String[] supplierNames;
    public static String[] expenseNames;
    public static String[] incomeNames;
    public static String[] notes;
    public static String[] wishCarts;
    
    //lookup data
    public static Map lookupMap;
    public static Map reportMap;

    
    public MainFrame() 
    {
            try
            {
                //setup logger
                logger=LogManager.getLogger(MainFrame.class);

                setLayout(new BorderLayout());
                //Initializing the global data manager module; which handles all data loading,
                //i/o operations.
                dataManager=new DataManager(this);
                // The bus exists before any panel so that publish() can be called once the
                // listeners are attached, but this frame subscribes only in setLoggedIn(true).
                eventBus=new EventBus();

                //Loading category names
                System.out.println("Loading category names");
                // Each loader runs before the event handler is attached and before any panel
                // exists; an exception from one skips the rest and falls into the catch block
                // below.
                dataManager.loadCategoryNames();

                //Loading inventory product and generic names
                System.out.println("Loading inventory product and generic names");
                dataManager.loadProductNames();

                //Loading employee names 
                System.out.println("Loading employee names");
                dataManager.loadEmployeeNames();

                //Loading customer names 
                System.out.println("Loading customer names");
                dataManager.loadCustomerNames();

                //Loading supplier names 
                System.out.println("Loading supplier names");
                dataManager.loadSupplierNames();

                //Loading expense names 
                System.out.println("Loading expense names");
                dataManager.loadExpenseNames();

                //Loading income names 
                System.out.println("Loading income names");
                dataManager.loadIncomeNames();

                //Loading notes
                System.out.println("Loading notes");
                dataManager.loadNotes();

                //Loading wish carts
                System.out.println("Loading wish cart");
                dataManager.loadWishCart();
                
                //loading accounting data
                System.out.println("Loading accounting variables");
                dataManager.loadAccountingVariables();

                //loading percentage data
                System.out.println("Loading percentage variables");
                dataManager.loadPercentageVariables();
                
                
                //init the clients variables
                System.out.println("Loading client info");
                // Client info is loaded before the About dialog is created further down, and that
                // dialog copies the static client strings only once.
                dataManager.loadClientInfo();

                //Attaching the data callback handler 
                EventHandler eventHandler=new EventHandler(this);
                // Attached after all loads and before the body panel and its listeners are
                // created.
                dataManager.setEventHandler(eventHandler);

                //Intializing the body panel to hold the inventory and sales panels
                System.out.println("Creating body panel");
                bodyPanel=new BodyPanel(this);

                //Intializing the footer panel 
                System.out.println("Creating footer panel");
                footerPanel=new InfoPanel(); 
                
                
                //attach listeners
                bodyPanel.addRequestListener(new DashboardNavigator(this));
                bodyPanel.addBodyListener(new BodyListener(this));
                bodyPanel.addPageListener(new PageListener(this));
                

                    System.out.println("Updating dashboard");
                //update dashboard
                PagePanel panel=(PagePanel)bodyPanel.getPanel("dashboard");
                // The "dashboard" card must be a PagePanel, or the cast throws and startup aborts;
                // these four calls run in this order before the window is shown.
                panel.refresh();
                panel.clear();
                panel.reset();
                panel.finish();
                  
                 
                //Closing is handled by the window close listener
                setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
               
                //setting up windows close listener
                addWindowListener(new WindowCloseListener(this));

                //attach the panels
                add(bodyPanel,BorderLayout.CENTER);
                // The footer takes its preferred height in SOUTH, and the body panel in CENTER
                // takes the rest of the window.
                add(footerPanel,BorderLayout.SOUTH); 
                
                //add dialogs
                faqDialog=new FaqDialog(this);
                // Both dialogs are owned by this frame and built once here; FaqListener and
                // AboutListener later show these same instances.
                aboutDialog=new AboutDialog(this);
                
                //Set main frame title and size
                setTitle(String.format("%s %s",MainFrame.imsName,MainFrame.imsVersion));
                // The window cannot be shrunk below 800 by 500 and starts maximized in both
                // directions.
                setMinimumSize(new Dimension(800, 500));
                setExtendedState(MAXIMIZED_BOTH);
                pack();
                setVisible(true);
            }
            catch(Exception e)
            {
                // Any startup exception, such as a failed load or a bad cast, is printed, logged
                // with its stack trace, and reported in a dialog with no parent window;
                // DataManager.exit is then called with status 1.
                e.printStackTrace();
                logger.error(e.getMessage(),e);
                JOptionPane.showMessageDialog(null, "Error While Starting the Application !!! Please Contact the Software Support",
                        "Application Error", JOptionPane.ERROR_MESSAGE);
                DataManager.exit(1);
            } 
    }

    public final void refreshBody(){
        bodyPanel.refresh();
    }
    
    public final void reloadBody(){
        bodyPanel.reload();
    }

    public static String getEmployeeId(){
        return employeeId;
    }


    public static String getEmployeeRole(){
        return employeeRole;
    }


    public static String getProductKey(){
        return productKey;
    }

    /**
     * Posts the object to this frame's Guava event bus; a String reaches setFooterStatus only
     * after setLoggedIn(true) has registered the frame, and objects of other types reach no method
     * in this class.
     */
    public final void publish(Object event){
        eventBus.post(event);
    }

    /**
     * Guava calls this for each posted String because its single parameter type is String; the
     * text is shown as a normal footer message, while setFooterTip shows a warning instead.
     */
    @Subscribe
    public final void setFooterStatus(String message){
        footerPanel.showMessage(message);
    }
    
    public final void setFooterTip(String tip){
        footerPanel.showWarning(tip);
    }

    /**
     * Returns the Windows path when os.name contains "windows" in any case, the Linux path when it
     * contains "linux", and otherwise an empty string, for example for "Mac OS X"; each path
     * getter below uses the same test.
     */
    public static String getDatabasePath(){
        if(osName.toLowerCase().contains("windows")){
            return windowsDatabasePath;
        }
        else if(osName.toLowerCase().contains("linux")){
            return databasePath;
        }
        return "";
    }    
    
    /**
     * On Windows, the config file is read from the user's Documents folder rather than from the
     * fixed folder on drive C:.
     */
    public static String getConfigPath(){
        if(osName.toLowerCase().contains("windows")){
            return documentsConfigPath;
        }
        else if(osName.toLowerCase().contains("linux")){
            return configPath;
        }
        return "";
    }

    public static String getTestReportPath(){
        if(osName.toLowerCase().contains("windows")){
            return windowsTestReportPath;
        }
        else if(osName.toLowerCase().contains("linux")){
            return testReportPath;
        }
        return "";
    }

    public static String getOrderReceiptPath(){
        if(osName.toLowerCase().contains("windows")){
            return windowsOrderReceiptPath;
        }
        else if(osName.toLowerCase().contains("linux")){
            return orderReceiptPath;
        }
        return "";
    }

    public static String getUpdaterPath(){
        if(osName.toLowerCase().contains("windows")){
            return windowsUpdaterPath;
        }
        else if(osName.toLowerCase().contains("linux")){
            return updaterPath;
        }
        return "";
    }

    public static String getAppDataDir(){
        if(osName.toLowerCase().contains("windows")){
            return windowsDataDir;
        }
        else if(osName.toLowerCase().contains("linux")){
            return userDataDir;
        }
        return "";
    }

    public static String getLogDir(){
        if(osName.toLowerCase().contains("windows")){
            return windowsLogDir;
        }
        else if(osName.toLowerCase().contains("linux")){
            return logDir;
        }
        return "";
    }

    public static String getBackupDir(){
        if(osName.toLowerCase().contains("windows")){
            return windowsBackupDir;
        }
        else if(osName.toLowerCase().contains("linux")){
            return backupDir;
        }
        return "";
    }

    /**
     * Receipts also go under Documents on Windows, and under the home-directory data folder on
     * Linux.
     */
    public static String getReceiptDir(){
        if(osName.toLowerCase().contains("windows")){
            return documentsReceiptDir;
        }
        else if(osName.toLowerCase().contains("linux")){
            return receiptDir;
        }
        return "";
    }

    final String getDocumentsBackupDir(){
        return documentsBackupDir;
    }

    /**
     * Uses the same case-insensitive test as the path getters, so it always agrees with the path
     * they return.
     */
    final boolean isWindows(){
        return osName.toLowerCase().contains("windows");
    }

    /**
     * Routes one record's fields to the page named by forPanel; an unknown name does nothing, and
     * a null forPanel throws NullPointerException. The card fetched by name must match the cast
     * type, or a ClassCastException follows.
     */
    public final void updatePanelData(Map cells, String forPanel, JPanel contextPanel){
        if(forPanel.equals("product")){
            //get the product panel from the cards panel
            ProductPanel panel=(ProductPanel)bodyPanel.getPanel("product");
            panel.displayProduct(cells);
        }
        else if(forPanel.equals("purchase")){
            //get the purchase panel from the cards panel
            PurchasePanel panel=(PurchasePanel)bodyPanel.getPanel("purchase");
            panel.displayProduct(cells);
        }
        else if(forPanel.equals("salesandreturn")){
            //get the sales panel from the cards panel
            SalesPanel panel=(SalesPanel)bodyPanel.getPanel("salesandreturn");
            panel.displayProduct(cells);
        }
        
        else if(forPanel.equals("employee")){
            EmployeePanel panel=(EmployeePanel)bodyPanel.getPanel("employee");
            panel.displayDetails(cells);
        }
        else if(forPanel.equals("customer")){
            CustomerPanel panel=(CustomerPanel)bodyPanel.getPanel("customer");
            panel.displayDetails(cells);
        }        
        else if(forPanel.equals("supplier")){
            SupplierPanel panel=(SupplierPanel)bodyPanel.getPanel("supplier");
            panel.displayDetails(cells);
        }
        
        else if(forPanel.equals("productreturn")){
            // Skipped while the product return panel is null.
            if(productReturnPanel!=null){
                productReturnPanel.displayProduct(cells);
            }
        }
        
        else if(forPanel.equals("productlateadd")){
            // "productlateadd" needs the caller's own panel; only a BillingPanel receives the
            // item, and any other panel type is ignored.
            if(contextPanel==null){
                return;
            }
            if(contextPanel instanceof BillingPanel){
                BillingPanel panel=(BillingPanel)contextPanel;
                panel.addItemFromDialog(cells);
            }
        }        
    }

    //This method sets the status of the login and logout pages. If the success parameter
    //is true, it means, the user is now logged in, so, the main pages will be shown and
    //the login page will be hidden. If false, means the user has logged out, so the main
    //pages will be hidden and the login page will be made visible.    
    public final void setLoggedIn(boolean success){
        if(success){
            // A new menu bar, with new listener objects, is built on every successful login, and
            // it is removed on logout.
            setJMenuBar(constructMenu());
            bodyPanel.showCard("bodytb");
            // This registration is what lets Strings posted through publish() reach
            // setFooterStatus.
            eventBus.register(this);
        }else{
            setJMenuBar(null);
            bodyPanel.showCard("login");
            bodyPanel.reset();
        }
    }

    /**
     * Builds four menus: File with Quit, Sales & Return with Return, Settings with Update and
     * Backup and, after a separator, the tax and printing items, and Help with About and FAQ; each
     * item's listener holds this frame.
     */
    private JMenuBar constructMenu(){
        JMenuBar menuBar=new JMenuBar();
        JMenu fileMenu=new JMenu("File");
        JMenuItem quitItem=new JMenuItem("Quit");
        fileMenu.add(quitItem);
        quitItem.addActionListener(new QuitListener(this));
        JMenu salesMenu=new JMenu("Sales & Return");
        JMenuItem returnItem=new JMenuItem("Return...");
        salesMenu.add(returnItem);
        returnItem.addActionListener(new ReturnListener(this));
        JMenu settingsMenu=new JMenu("Settings");
        JMenuItem updateItem=new JMenuItem("Update...");
        updateItem.addActionListener(new UpdateListener(this));
        settingsMenu.add(updateItem);
        JMenuItem backupItem=new JMenuItem("Backup Database");
        backupItem.addActionListener(new BackupListener(this));
        settingsMenu.add(backupItem);
        settingsMenu.addSeparator();
        JMenuItem taxItem=new JMenuItem("Edit Tax and Charges...");
        settingsMenu.add(taxItem);
        taxItem.addActionListener(new TaxChargesListener(this));
        JMenuItem printItem=new JMenuItem("Edit Printing Options...");
        settingsMenu.add(printItem);
        printItem.addActionListener(new PrintOptionsListener(this));
        JMenu helpMenu=new JMenu("Help");
        JMenuItem aboutItem=new JMenuItem("About...");
        helpMenu.add(aboutItem);
        aboutItem.addActionListener(new AboutListener(this));
        JMenuItem faqItem=new JMenuItem("FAQ...");
        helpMenu.add(faqItem);
        faqItem.addActionListener(new FaqListener(this));
        menuBar.add(fileMenu);
        menuBar.add(salesMenu);
        menuBar.add(settingsMenu);
        menuBar.add(helpMenu);
        return menuBar;
    }

    /**
     * Uses the same name-based routing as updatePanelData, but for lists of lines;
     * "purchasewishcart" comes from getWishCartPanel rather than a named card, and for
     * "productlateadd" the lines are added to a BillingPanel context as selected items.
     */
    public final void updatePanelLines(String[] lines, String forPanel, JPanel contextPanel){
        if(forPanel.equals("product")){
            //get the product panel from the cards panel
            ProductPanel panel=(ProductPanel)bodyPanel.getPanel("product");
            panel.filterProducts(lines);
        }
        else if(forPanel.equals("purchase")){
            //get the purchase panel from the cards panel
            PurchasePanel panel=(PurchasePanel)bodyPanel.getPanel("purchase");
            panel.filterProducts(lines);
        }
        else if(forPanel.equals("salesandreturn")){
            //get the sales panel from the cards panel
            SalesPanel panel=(SalesPanel)bodyPanel.getPanel("salesandreturn");
            panel.filterProducts(lines);
        }
        else if(forPanel.equals("purchasewishcart")){
            //get the wish cart panel from the body panel
            PurchaseWishCartPanel panel=(PurchaseWishCartPanel)bodyPanel.getWishCartPanel();
            panel.filterProducts(lines);
        }
        
        else if(forPanel.equals("productreturn")){
            if(productReturnPanel!=null){
                productReturnPanel.filterProducts(lines);
            }
        }  
        
        else if(forPanel.equals("productlateadd")){
            if(contextPanel==null){
                return;
            }
            if(contextPanel instanceof BillingPanel){
                BillingPanel panel=(BillingPanel)contextPanel;
                panel.addSelectedItems(lines);
            }
        }
    }    

    /**
     * Only "product" and "inventoryreport" are handled; for any other name, the cells are dropped.
     */
    public final void updateProductReport(String[] cells, String forPanel){
        if(forPanel.equals("product")){
            //get the product panel from the cards panel
            ProductPanel panel=(ProductPanel)bodyPanel.getPanel("product");
            panel.updateReport(cells);
        }
        else if(forPanel.equals("inventoryreport")){
            //get the inventory report panel from the cards panel
            InventoryReportPanel panel=(InventoryReportPanel)bodyPanel.getPanel("inventoryreport");
            panel.updateReport(cells);
        }
    }

    
    public final void updatePartyData(String[] names, String forPanel){
        if(forPanel.equals("employee")){
            EmployeePanel panel=(EmployeePanel)bodyPanel.getPanel("employee");
            panel.filterNames(names);
        }
        else if(forPanel.equals("customer")){
            CustomerPanel panel=(CustomerPanel)bodyPanel.getPanel("customer");
            panel.filterNames(names);
        }        
        else if(forPanel.equals("supplier")){
            SupplierPanel panel=(SupplierPanel)bodyPanel.getPanel("supplier");
            panel.filterNames(names);
        }
    }
    
    /**
     * Here gui names the card to fetch, and forPanel picks which display method of that
     * RecordPanel gets the data; for example, forPanel "invoice" calls displayInvoices. The four
     * forPanel values are distinct, so at most one branch runs.
     */
    public final void updateRecordPanel(Map data, String gui, String forPanel){
        if(forPanel.equals("product")){
            RecordPanel panel=(RecordPanel)bodyPanel.getPanel(gui);
            panel.displayProducts(data);
        }
        else if(forPanel.equals("employee")){
            RecordPanel panel=(RecordPanel)bodyPanel.getPanel(gui);
            panel.displayEmployees(data);
        }        
        else if(forPanel.equals("invoice")){
            RecordPanel panel=(RecordPanel)bodyPanel.getPanel(gui);
            panel.displayInvoices(data);
        }
        if(forPanel.equals("invoicesearch")){
            RecordPanel panel=(RecordPanel)bodyPanel.getPanel(gui);
            panel.displayInvoiceSearch(data);
        }
    }    

    /**
     * Uses the same split as updateRecordPanel, but the named card must be a SearchPanel.
     */
    public final void updateSearchPanel(Map data, String gui, String forPanel){
        if(forPanel.equals("product")){
            SearchPanel panel=(SearchPanel)bodyPanel.getPanel(gui);
            panel.displayProducts(data);
        }
        else if(forPanel.equals("employee")){
            SearchPanel panel=(SearchPanel)bodyPanel.getPanel(gui);
            panel.displayEmployees(data);
        }        
        else if(forPanel.equals("invoice")){
            SearchPanel panel=(SearchPanel)bodyPanel.getPanel(gui);
            panel.displayInvoices(data);
        }
        if(forPanel.equals("invoicesearch")){
            SearchPanel panel=(SearchPanel)bodyPanel.getPanel(gui);
            panel.displayInvoiceSearch(data);
        }
    }    

    /**
     * The named card must be an InventoryReportPanel; the export variant below hands it a map to
     * export instead of to display.
     */
    public final void updateInventoryReport(Map data, String gui){
        InventoryReportPanel panel=(InventoryReportPanel)bodyPanel.getPanel(gui);
        panel.displayReport(data);
    }

    public final void exportInventoryReport(Map data, String gui){
        InventoryReportPanel panel=(InventoryReportPanel)bodyPanel.getPanel(gui);
        panel.exportReport(data);
    }

    public final void updateTransactionPanel(Map data, String gui){
        TransactionPanel panel=(TransactionPanel)bodyPanel.getPanel(gui);
        panel.displayTransactions(data);
    }

    /**
     * "expense" and "income" choose the display method, and any other value does nothing.
     */
    public final void updateExpenseIncome(Map data, String gui, String forPanel){
        if(forPanel.equals("expense")){
            ExpenseIncomePanel panel=(ExpenseIncomePanel)bodyPanel.getPanel(gui);
            panel.displayExpenses(data);
        }
        else if(forPanel.equals("income")){
            ExpenseIncomePanel panel=(ExpenseIncomePanel)bodyPanel.getPanel(gui);
            panel.displayIncomes(data);
        }        
    }

    public final void updatePurchaseSales(Map data, String gui, String forPanel){
        if(forPanel.equals("purchase")){
            PurchaseSalesPanel panel=(PurchaseSalesPanel)bodyPanel.getPanel(gui);
            panel.displayPurchases(data);
        }
        else if(forPanel.equals("sales")){
            PurchaseSalesPanel panel=(PurchaseSalesPanel)bodyPanel.getPanel(gui);
            panel.displaySales(data);
        }        
    }

    /**
     * Each page method from here on fetches the card named by gui as a PagePanel and calls one
     * method on it; a card of another type throws ClassCastException.
     */
    public final void updatePage(Map data, String gui){
        PagePanel panel=(PagePanel)bodyPanel.getPanel(gui);
        panel.updateData(data);
    }

    public final void printPage(Map data, String gui){
            PagePanel panel=(PagePanel)bodyPanel.getPanel(gui);
            panel.printData(data);
    }  

    public final void exportPage(Map data, String gui){
            PagePanel panel=(PagePanel)bodyPanel.getPanel(gui);
            panel.exportData(data);
    }   

    public final void sendPage(Map data, String gui){
            PagePanel panel=(PagePanel)bodyPanel.getPanel(gui);
            panel.sendData(data);
    }    

    public final void refreshPage(String gui){
            PagePanel panel=(PagePanel)bodyPanel.getPanel(gui);
            panel.refresh();
    }   

    public final void clearPage(String gui){
            PagePanel panel=(PagePanel)bodyPanel.getPanel(gui);
            panel.clear();
    }     

    public final void resetPage(String gui){
            PagePanel panel=(PagePanel)bodyPanel.getPanel(gui);
            panel.reset();
    }  

    public final void finishPage(String gui){
            PagePanel panel=(PagePanel)bodyPanel.getPanel(gui);
            panel.finish();
    }  

    public final void updateSummaryPage(Map data, String gui){
        PagePanel panel=(PagePanel)bodyPanel.getPanel(gui);
        panel.updateSummary(data);
    }

    /**
     * updateChart needs a ReportPanel card, and updateGraph needs a GraphPanel card.
     */
    public final void updateChart(Map data,String panelName){
        ReportPanel panel=(ReportPanel)bodyPanel.getPanel(panelName);
        panel.updateChart(data);
    }

    public final void updateGraph(Map data,String panelName){
        GraphPanel panel=(GraphPanel)bodyPanel.getPanel(panelName);
        panel.updateGraph(data);
    }    
    
   
}
