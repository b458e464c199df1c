/*
 * Shows a splash dialog while MainFrame is constructed on the Swing event thread, then hides and
 * disposes the splash once that constructor returns.
 */
package app;

import gui.MainFrame;
import gui.SplashDialog;

final class StartupRunner implements Runnable {
    private Application application;
     StartupRunner(final Application application) {
        this.application=application;
    }
    @Override
    public final void run() {
        System.out.println("Creating startup dialog");
        final SplashDialog dialog=new SplashDialog(null);
        System.out.println("Starting the main frame");
        new MainFrame();
        System.out.println("Disposing startup dialog");
        dialog.setVisible(false);
        dialog.dispose();
    }
    
}
