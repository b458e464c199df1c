package gui;

import java.util.Map;

/**
 * Carries a report page's request for its rows to DataManager. The action is "show", "print",
 * "export" or "send"; the option picks the query of the page, the filters are its inputs.
 */
public final class PageListener {
    private MainFrame parent;

    PageListener(MainFrame parent) {
        this.parent = parent;
    }

    public final void onRequest(String action, String page, String option, Map filters) {
        parent.dataManager.handlePageRequest(action, page, option, filters);
    }
}
