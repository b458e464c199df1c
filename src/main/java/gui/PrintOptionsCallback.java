/*
 * Saves changed printing options by handing the dialog's map to the data manager, reached through
 * the listener's frame.
 */
package gui;

import java.util.Map;

final class PrintOptionsCallback implements PrintOptionsCallbackInterface{
    private PrintOptionsListener parent;
    PrintOptionsCallback(PrintOptionsListener aParent){
        this.parent=aParent;
    }
    
    @Override
    public final void onOptionsChanged(Map cells){
        parent.imsFrame.dataManager.savePrintingOptions(cells);
    }
}
