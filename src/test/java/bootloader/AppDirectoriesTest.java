/*
 * Unit tests for AppDirectories: build info read from resources, where the updates folder is
 * placed, and recovering the current build number from a backup file. Some tests set system
 * properties, so an @After hook clears them.
 */
package bootloader;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

public class AppDirectoriesTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @After
    public void clearProperties() {
        System.clearProperty("smartboot.sourceDirectory");
        System.clearProperty("smartboot.classSource");
    }

    @Test
    public void buildNumberAboveZeroOnly() {
        // Only a positive build number is kept: a build of zero and a missing resource both give
        // null.
        assertEquals(Integer.valueOf(1), AppDirectories.loadBuildInfo("/bootloader/build").getBuildNumber());
        assertNull(AppDirectories.loadBuildInfo("/build-zero").getBuildNumber());
        assertNull(AppDirectories.loadBuildInfo("/no-such-build").getBuildNumber());
    }

    @Test
    public void updatesDirectoryFollowsSourceDirectory() throws IOException {
        // Without smartboot.sourceDirectory, the folder sits under user.home.
        assertEquals(new File(System.getProperty("user.home"), ".program/updates/1"),
                AppDirectories.getUpdatesDirectory("Program", "Program", "1"));

        File absolute = tmp.newFolder("updates");
        // An absolute sourceDirectory is used as it is, with the version "1" appended as a child
        // folder.
        System.setProperty("smartboot.sourceDirectory", absolute.getPath());
        assertEquals(new File(absolute, "1"), AppDirectories.getUpdatesDirectory("Program", "Program", "1"));

        File launcherJar = new File(tmp.newFolder("app", "lib"), "q-bootloader.jar");
        Files.write(launcherJar.toPath(), new byte[0]);
        System.setProperty("smartboot.classSource", launcherJar.getPath());
        // A relative sourceDirectory resolves against the parent of the lib folder that holds the
        // launcher jar: tmp/app/lib/q-bootloader.jar gives tmp/app/updates/1.
        System.setProperty("smartboot.sourceDirectory", "updates");
        assertEquals(new File(tmp.getRoot(), "app/updates/1"),
                AppDirectories.getUpdatesDirectory("Program", "Program", "1"));
    }

    @Test
    public void unreadableCurrentIsRecoveredFromBackup() throws IOException {
        File current = new File(tmp.getRoot(), "current");
        File backup = new File(tmp.getRoot(), "current.bak");
        Files.write(current.toPath(), "broken".getBytes());
        Files.write(backup.toPath(), "7\n".getBytes());

        // current cannot be parsed, so the 7 comes from current.bak. current is then rewritten to
        // 7 and the backup is removed.
        assertEquals(Integer.valueOf(7), AppDirectories.readCurrentBuild(tmp.getRoot()));
        assertEquals(7, AppDirectories.readBuildNumber(current));
        assertFalse(backup.exists());

        // The backup is now gone, so a broken current must raise an IOException.
        Files.write(current.toPath(), "broken".getBytes());
        try {
            AppDirectories.readCurrentBuild(tmp.getRoot());
            fail("an unreadable current without a backup must fail");
        } catch (IOException expected) {
        }
    }
}
