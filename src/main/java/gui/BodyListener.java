/*
 * Passes body events on to the frame: published objects go onto its event bus, and reload requests
 * go to its data manager.
 */
package gui;

final class BodyListener 
        implements FooterListener
{
    private MainFrame parent;
    
    BodyListener(MainFrame parent){
        this.parent=parent;
    }
    
    
    @Override
    public final void onPublish(Object request){
       parent.publish(request);
    }

    @Override
    public final void onReload(){
        parent.dataManager.reload();
    }

}
