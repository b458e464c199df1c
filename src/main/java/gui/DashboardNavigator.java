/*
 * Forwards each origin and target name pair from the body panel unchanged to the frame's data
 * manager.
 */
package gui;

final class DashboardNavigator implements StringPairListener{
    private MainFrame parent;
    
    DashboardNavigator(MainFrame parent){
        this.parent=parent;
    }

    @Override
    public final void onRequest(String origin, String target){
        parent.dataManager.handleRequest(origin, target);
    }
    
}
