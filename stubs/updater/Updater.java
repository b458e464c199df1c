/*
 * A stand-in for the separate updater program that Settings > Update... starts, so that the menu
 * can be tried. It writes one line "updater ran <time>" to log/updater.log beside its jar (that is
 * ~/D_Curator/log/updater.log for ~/D_Curator/Updater.jar) and exits.
 */
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.time.LocalDateTime;

public class Updater {
    public static void main(String[] args) throws Exception {
        Path jar = Paths.get(Updater.class.getProtectionDomain().getCodeSource().getLocation().toURI());
        Path log = jar.getParent().resolve("log").resolve("updater.log");
        Files.createDirectories(log.getParent());
        Files.writeString(log, "updater ran " + LocalDateTime.now() + System.lineSeparator(),
                StandardOpenOption.CREATE, StandardOpenOption.APPEND);
    }
}
