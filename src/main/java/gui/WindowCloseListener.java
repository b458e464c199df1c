package gui;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Closing the main window asks the same question as File > Quit.
 */
final class WindowCloseListener extends WindowAdapter
{
    private QuitListener quitListener;
    WindowCloseListener(MainFrame imsFrame){
        this.quitListener=new QuitListener(imsFrame);
    }

    @Override
    public final void windowClosing(WindowEvent ev){
        quitListener.actionPerformed(null);
    }
}
