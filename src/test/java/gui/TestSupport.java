/*
 * Shared helpers for the GUI tests. freshDatabase shuts Derby down, deletes the database directory
 * and rebuilds it from schema.sql, while exec and rows pass SQL through Database. frame builds the
 * splash and MainFrame on the EDT, login fills and presses BodyPanel's login, and page fetches a
 * named panel. edt runs work on the Swing thread and rethrows its exception in the caller; find,
 * findAll and button search the component tree depth first. Dialogs answers showing option panes
 * from a daemon thread so that modal dialogs do not stall a test.
 */
package gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import app.data.Database;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;
import java.util.stream.Stream;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.apache.derby.tools.ij;

/**
 * Test helpers: a fresh database from schema.sql under user.home (target/home), the window built
 * as StartupRunner builds it, the EDT, and answers to the message dialogs that the screens show.
 */
public final class TestSupport {

    private TestSupport() {
    }

    // builds ~/D_Curator/IMSDB anew from schema.sql
    public static void freshDatabase() throws Exception {
        // Windows are disposed before the database they read is shut down and removed.
        closeFrames();
        try {
            // A Derby URL with shutdown=true reports even a successful shutdown as an
            // SQLException, so the exception is expected here.
            DriverManager.getConnection(Database.url + ";shutdown=true");
        } catch (SQLException expected) {
            // shut down, or not booted
        }
        Path dir = Paths.get(MainFrame.getDatabasePath());
        if (Files.exists(dir)) {
            try (Stream<Path> files = Files.walk(dir)) {
                // Reverse order visits children before their directory, since File.delete cannot
                // remove a directory that still has entries.
                files.sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
            }
        }
        // Only the parent is created; create=true makes Derby create the database directory
        // itself.
        Files.createDirectories(dir.getParent());
        try (Connection connection = DriverManager.getConnection(Database.url + ";create=true");
                InputStream schema = TestSupport.class.getResourceAsStream("/schema.sql")) {
            // runScript returns the number of statements that failed, and the schema must load
            // with none.
            assertEquals(0, ij.runScript(connection, schema, "UTF-8", System.out, "UTF-8"));
        }
    }

    public static int exec(String sql, Object... values) throws SQLException {
        return Database.update(sql, values);
    }

    public static List<Map<String, Object>> rows(String sql, Object... values) throws SQLException {
        // Copies the rows out of the map that Database.query returns, in that map's iteration
        // order.
        return new ArrayList<>(Database.query(sql, values).values());
    }

    // the window as StartupRunner builds it: splash, then the frame
    public static MainFrame frame() throws Exception {
        closeFrames();
        MainFrame frame = edt(() -> {
            // The splash is created and then disposed around the MainFrame constructor, and the
            // frame must be visible afterwards.
            SplashDialog dialog = new SplashDialog(null);
            MainFrame mainFrame = new MainFrame();
            dialog.setVisible(false);
            dialog.dispose();
            return mainFrame;
        });
        assertTrue(frame.isVisible(), "MainFrame was not built");
        return frame;
    }

    public static void closeFrames() throws Exception {
        edt(() -> {
            for (Window window : Window.getWindows()) {
                // Disposes every window, including dialogs left open by a test.
                window.dispose();
            }
        });
    }

    public static void login(MainFrame frame, String username, String password) throws Exception {
        BodyPanel body = find(frame, BodyPanel.class);
        edt(() -> {
            body.usernameField.setText(username);
            body.passwordField.setText(password);
        });
        // Uses click, so a dialog raised by the login does not block the caller.
        click(body.loginButton);
    }

    public static <T> T page(MainFrame frame, String name, Class<T> type) throws Exception {
        // getPanel runs on the EDT, and the cast throws if the panel is not of the given type.
        return type.cast(edt(() -> find(frame, BodyPanel.class).getPanel(name)));
    }

    // clicks without waiting for what the click opens, then lets the EDT run what is queued
    public static void click(AbstractButton button) throws Exception {
        // invokeLater lets a modal dialog opened by the click stay open without blocking this
        // thread. The empty EDT task then returns once the click has run, or once its dialog is
        // pumping events.
        SwingUtilities.invokeLater(button::doClick);
        edt(() -> {
        });
    }

    public static void edt(Runnable task) throws Exception {
        edt(() -> {
            task.run();
            return null;
        });
    }

    public static <T> T edt(Callable<T> task) throws Exception {
        // Called on the EDT, the task runs directly, since invokeAndWait may not be called from
        // that thread.
        if (SwingUtilities.isEventDispatchThread()) {
            return task.call();
        }
        AtomicReference<T> result = new AtomicReference<>();
        AtomicReference<Exception> failure = new AtomicReference<>();
        // Exceptions are caught inside the task and rethrown as they are, rather than wrapped in
        // InvocationTargetException.
        SwingUtilities.invokeAndWait(() -> {
            try {
                result.set(task.call());
            } catch (Exception e) {
                failure.set(e);
            }
        });
        if (failure.get() != null) {
            throw failure.get();
        }
        return result.get();
    }

    public static <T> T find(Container root, Class<T> type) {
        List<T> all = findAll(root, type);
        // The first match in depth-first, pre-order search, or null when there is none.
        return all.isEmpty() ? null : all.get(0);
    }

    public static <T> List<T> findAll(Container root, Class<T> type) {
        List<T> found = new ArrayList<>();
        for (Component child : root instanceof Window ? ((Window) root).getComponents() : root.getComponents()) {
            if (type.isInstance(child)) {
                found.add(type.cast(child));
            }
            if (child instanceof Container) {
                // Descendants are added right after their parent, which keeps the depth-first,
                // pre-order search.
                found.addAll(findAll((Container) child, type));
            }
        }
        return found;
    }

    public static <T extends AbstractButton> T button(Container root, String text) {
        for (AbstractButton button : findAll(root, AbstractButton.class)) {
            if (text.equals(button.getText())) {
                // The cast is unchecked, so the caller's button type must match what is found.
                return (T) button;
            }
        }
        throw new AssertionError("no button " + text);
    }

    // waits for a showing window of the type
    public static <T extends Window> T window(Class<T> type) throws Exception {
        // Polls up to 100 times at 50 ms, about five seconds, before failing.
        for (int i = 0; i < 100; i++) {
            for (Window window : Window.getWindows()) {
                if (type.isInstance(window) && window.isShowing()) {
                    return type.cast(window);
                }
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no window " + type.getSimpleName());
    }

    public static Dialogs answerDialogs(int option) {
        return new Dialogs(option);
    }

    /**
     * Reads and answers every option pane that shows until closed: messages() lists their texts;
     * input dialogs get the text in input.
     */
    public static final class Dialogs implements AutoCloseable {
        /**
         * The watcher thread appends while the test thread reads, so the list must be safe to read
         * while it changes.
         */
        private final List<String> messages = new CopyOnWriteArrayList<>();
        private final Thread watcher;
        private volatile boolean running = true;
        /**
         * option and input are public and volatile, so a test can change the answer while the
         * watcher runs.
         */
        public volatile int option;
        public volatile String input = "";

        Dialogs(int option) {
            this.option = option;
            watcher = new Thread(this::watch);
            // A daemon thread cannot keep the JVM alive if close is never called.
            watcher.setDaemon(true);
            watcher.start();
        }

        private void watch() {
            while (running) {
                try {
                    SwingUtilities.invokeAndWait(() -> {
                        for (Window window : Window.getWindows()) {
                            JOptionPane pane = window instanceof JDialog && window.isShowing() ? find(window, JOptionPane.class) : null;
                            // Only panes whose value is still unset are recorded and answered, so
                            // each dialog is counted once, even though the scan repeats every 50
                            // ms.
                            if (pane != null && pane.getValue() == JOptionPane.UNINITIALIZED_VALUE) {
                                messages.add(String.valueOf(pane.getMessage()));
                                if (pane.getWantsInput()) {
                                    pane.setInputValue(input);
                                }
                                // Setting the value closes a dialog built by JOptionPane's show
                                // methods and returns this option to the code that showed it.
                                pane.setValue(option);
                            }
                        }
                    });
                    Thread.sleep(50);
                } catch (Exception e) {
                    // Any failure, including an interrupt, ends the watching.
                    return;
                }
            }
        }

        public List<String> messages() throws Exception {
            // Waits about four polls, then lets queued EDT work finish, so that recently shown
            // dialogs are recorded; the live list is returned.
            Thread.sleep(200);
            edt(() -> {
            });
            return messages;
        }

        public String last() throws Exception {
            List<String> all = messages();
            return all.isEmpty() ? null : all.get(all.size() - 1);
        }

        @Override
        public void close() {
            // Only stops the loop after its current pass, so a dialog shown later stays
            // unanswered.
            running = false;
        }
    }
}
