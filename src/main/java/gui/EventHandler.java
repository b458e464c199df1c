/*
 * Passes data results on to MainFrame, with each method mapping one kind of result to one frame
 * update call. onLoggedIn also refreshes the body after a successful login. onPageData routes
 * report data first by action (print, export, send) and otherwise by page name to the matching
 * update method, falling back to updatePage.
 */
package gui;

import java.util.Map;

import javax.swing.JPanel;

/**
 * The data callback: DataManager hands it each result and it calls the frame's update method for
 * it.
 */
public final class EventHandler {
    private MainFrame parent;

    public EventHandler(MainFrame parent) {
        this.parent = parent;
    }

    public final void onLines(String[] lines, String forPanel, JPanel contextPanel) {
        parent.updatePanelLines(lines, forPanel, contextPanel);
    }

    public final void onDetails(Map details, String forPanel, JPanel contextPanel) {
        parent.updatePanelData(details, forPanel, contextPanel);
    }

    public final void onNames(String[] names, String forPanel) {
        parent.updatePartyData(names, forPanel);
    }

    public final void onLoggedIn(boolean loggedIn) {
        parent.setLoggedIn(loggedIn);
        // A failed login only updates the login state; the body is not refreshed.
        if (loggedIn) {
            parent.refreshBody();
        }
    }

    public final void onStatus(String message) {
        parent.setFooterStatus(message);
    }

    public final void onReloaded() {
        parent.reloadBody();
    }

    // rows of a report page: shown on it, or printed, exported or sent
    public final void onPageData(String action, String page, String option, Map data) {
        // The action is tested before the page: a print of any page goes to printPage, and among
        // exports only "inventoryreport" has its own exporter. Any other action value means the
        // data is shown on its page.
        if (action.equals("print")) {
            parent.printPage(data, page);
        } else if (action.equals("export")) {
            if (page.equals("inventoryreport")) {
                parent.exportInventoryReport(data, page);
            } else {
                parent.exportPage(data, page);
            }
        } else if (action.equals("send")) {
            parent.sendPage(data, page);
        } else if (page.equals("records")) {
            // For example, page "records" is shown through updateRecordPanel with "invoice" as its
            // kind.
            parent.updateRecordPanel(data, page, "invoice");
        } else if (page.equals("invoicesearch")) {
            parent.updateSearchPanel(data, page, "invoicesearch");
        } else if (page.equals("transactions")) {
            parent.updateTransactionPanel(data, page);
        } else if (page.equals("expenseincome")) {
            parent.updateExpenseIncome(data, page, option);
        } else if (page.equals("purchasesales")) {
            parent.updatePurchaseSales(data, page, option);
        } else if (page.equals("profit")) {
            parent.updateGraph(data, page);
        } else if (page.equals("accounts")) {
            parent.updateChart(data, page);
        } else if (page.equals("inventoryreport")) {
            parent.updateInventoryReport(data, page);
        } else {
            parent.updatePage(data, page);
        }
    }
}
