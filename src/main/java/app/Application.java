/*
 * Starts the desktop application by running three startup checks in a fixed order on the launching
 * thread, then handing window creation to the Swing event thread. Each check shows an error dialog
 * and calls DataManager.exit(1) when it fails or throws. The checks are: the database file exists,
 * the remaining trial count is not negative, and the configuration file decrypts with the key from
 * Database to exactly the text from DisplayUtils.getExpectedLicense(). The trial check also stores
 * the remaining count in MainFrame.trialAttempts for the GUI.
 */
package app;

import app.data.Database;

import data.DataManager;
import gui.MainFrame;
import gui.DisplayUtils;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.NoSuchFileException;
import java.nio.file.Paths;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.sql.SQLException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

public class Application {

    public static void main(final String[] args) {
        System.out.println("Application started...");
        System.setProperty("logpath", MainFrame.getLogDir());
        final Application ap = new Application();
        System.out.println("Initiating application");
        final Application runner = ap;
        System.out.println("Checking database validity");
        checkDatabase();
        System.out.println("Checking trial attempt validity");
        checkTrialLimit();
        System.out.println("Checking installation validity");
        runner.checkInstallation();
        // Window creation is queued on the Swing event thread, so it begins only after all three
        // checks have returned on this thread.
        SwingUtilities.invokeLater(new StartupRunner(runner));
    }

    private static void checkDatabase() {
        try {
            // Only the existence of the path is tested, so a file that exists but cannot be opened
            // passes here. An invalid path string makes Paths.get throw, which the catch also
            // turns into an exit.
            if (!Files.exists(Paths.get(MainFrame.getDatabasePath()))) {
                JOptionPane.showMessageDialog(null, "Database Not Found !!! Please Contact the Software Support",
                        "Application Error", JOptionPane.ERROR_MESSAGE);
                DataManager.exit(1);
            }
        } catch (final Exception e) {
            System.out.println(e.getMessage());
            JOptionPane.showMessageDialog(null, "Database Related Error While Starting the Application !!! Please Contact the Software Support",
                    "Application Error", JOptionPane.ERROR_MESSAGE);
            DataManager.exit(1);
        }
    }

    private void checkInstallation() {
        try {
            // False means the file decrypted but its text did not match. A missing file shows up
            // instead as NoSuchFileException from Files.readAllBytes.
            final boolean valid = verifyLicense();
            if (!valid) {
                // The value returned by the dialog is ignored, so the exit follows whichever
                // button is pressed.
                JOptionPane.showConfirmDialog(null, "Software is not Installed Properly !!! Please Contact the Software Support",
                        "Application Error", JOptionPane.CANCEL_OPTION);
                DataManager.exit(1);
            }
        } catch (NoSuchFileException e) {
            JOptionPane.showConfirmDialog(null, "Software Configuration File Not Found !!! Please Contact the Software Support",
                    "Application Error", JOptionPane.CANCEL_OPTION);
            DataManager.exit(1);
        } catch (Exception ex) {
            System.out.println(ex.getMessage());
            JOptionPane.showConfirmDialog(null, "Installation Related Error While Starting the Application !!! Please Contact the Software Support",
                    "Application Error", JOptionPane.CANCEL_OPTION);
            DataManager.exit(1);
        }
    }

    // Decrypts the installation file and compares it with the expected license text.
    private static boolean verifyLicense() throws IOException, InterruptedException, InvalidKeyException, NoSuchAlgorithmException, SQLException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException {
        final byte[] encryptedBytes = Files.readAllBytes(Paths.get(MainFrame.getConfigPath()));
        final String key = Database.getKey();
        // key.getBytes() uses the platform default charset, and AES accepts only a 16, 24 or 32
        // byte key. A key of any other length makes init throw InvalidKeyException.
        final SecretKeySpec keySpec = new SecretKeySpec(key.getBytes(), "AES");
        final Cipher cipher = Cipher.getInstance("AES");
        cipher.init(Cipher.DECRYPT_MODE, keySpec);
        // The decrypted bytes are also decoded with the default charset, and equals is exact, so
        // any difference in case or whitespace fails the check.
        String license = new String(cipher.doFinal(encryptedBytes));
        return license.equals(DisplayUtils.getExpectedLicense());
    }

    private static void checkTrialLimit() {
        try {
            int rTimes = Database.getRemainingTrials();
            // The flag is true only below zero. A count of 0 passes and is stored as "0", while -1
            // shows the limit dialog and exits.
            boolean valid = rTimes < 0;
            if (valid) {
                JOptionPane.showConfirmDialog(null, String.format("Trial attempt limit is over!!! %nPlease contact the software support"), "Application Error",
                        JOptionPane.CANCEL_OPTION);
                DataManager.exit(1);
            }
            MainFrame.trialAttempts = String.valueOf(rTimes);
        } catch (final Exception e) {
            System.out.println(e.getMessage());
            JOptionPane.showConfirmDialog(null, "Trial Limit Related Error While Starting the Application !!! Please Contact the Software Support",
                    "Application Error", JOptionPane.CANCEL_OPTION);
            DataManager.exit(1);
        }
    }
}
