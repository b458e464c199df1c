/*
 * Each test starts from a fresh database with the config file deleted, then runs Application.main
 * and reads the refusal as the first dialog message and an exit with status 1.
 */
package app;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import gui.MainFrame;
import gui.TestSupport;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.Permission;

import javax.swing.JOptionPane;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The start's checks: trials counted down and refused below 0, and the installation refused
 * without a config file and without a key. DataManager.exit is caught as a SecurityException.
 */
class StartTest {

    @BeforeEach
    void setUp() throws Exception {
        TestSupport.freshDatabase();
        Files.deleteIfExists(Paths.get(MainFrame.getConfigPath()));
        // An empty checkPermission lets every other permission pass, so only checkExit interrupts
        // the start, putting the status into its message.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
    }

    @AfterEach
    void tearDown() {
        // Removing the manager restores normal exits for later tests.
        System.setSecurityManager(null);
    }

    private String startRefused() throws Exception {
        try (TestSupport.Dialogs dialogs = TestSupport.answerDialogs(JOptionPane.OK_OPTION)) {
            // The status comes back through the message text built in checkExit, so "exit 1"
            // proves the start ended with status 1.
            SecurityException exit = assertThrows(SecurityException.class, () -> Application.main(new String[0]));
            assertEquals("exit 1", exit.getMessage());
            return dialogs.messages().get(0);
        }
    }

    @Test
    void eachStartLowersTheTrialsAndRefusesWithoutConfigFile() throws Exception {
        assertTrue(startRefused().contains("Configuration File Not Found"));
        // A single start lowers the stored count to 29 and mirrors it as a string in
        // MainFrame.trialAttempts, even though the start is then refused.
        assertEquals(29, TestSupport.rows("select REMAINING_TRIALS from LICENSE_INFO").get(0).get("REMAINING_TRIALS"));
        assertEquals("29", MainFrame.trialAttempts);
    }

    @Test
    void refusesOnceTheTrialsFallBelowZero() throws Exception {
        TestSupport.exec("update LICENSE_INFO set REMAINING_TRIALS=0");
        assertTrue(startRefused().contains("Trial attempt limit is over"));
    }

    @Test
    void refusesAConfigFileWithoutAKey() throws Exception {
        // A sixteen-byte file exists, so the refusal comes from the installation check rather than
        // from a missing file.
        Files.write(Paths.get(MainFrame.getConfigPath()), new byte[16]);
        assertTrue(startRefused().contains("Installation Related Error"));
    }
}
