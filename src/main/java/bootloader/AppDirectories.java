/*
 * Locates the files and directories the launcher depends on: where this code was loaded from, the
 * per-user data and updates directories, the application root, and the installed build number. The
 * class source is computed once by initClassSource and cached in the smartboot.classSource system
 * property, which getClassSource reads back later. The build number comes from a "current" file
 * with "current.bak" as a fallback that is promoted when needed. Build metadata is loaded from a
 * properties resource.
 */
package bootloader;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Properties;

public class AppDirectories {
    private static final String PROPERTY_CLASS_SOURCE = "smartboot.classSource";

    /**
     * A value already present, for example one set with -D on the command line, wins and is never
     * recomputed.
     */
    public static void initClassSource() {
        String cachedClassSource = System.getProperty(PROPERTY_CLASS_SOURCE);
        if (cachedClassSource != null) {
            return;
        }
        File classSource = findCodeSource();

        System.setProperty(PROPERTY_CLASS_SOURCE, classSource.getAbsolutePath());
    }

    /**
     * A missing resource yields a null build number, the current date and display version "0". A
     * buildNumber of zero or less becomes null. A missing key or an unparsable number or
     * yyyy-MM-dd date is wrapped in BootstrapException.
     */
    public static BuildInfo loadBuildInfo(String resource) {
        try {
            Properties props = new Properties();
            InputStream input = AppDirectories.class.getResourceAsStream(resource);
            if (input == null) {
                return new BuildInfo(null, new Date(), "0", null);
            }

            try {
                props.load(input);
                Integer buildNumber = Integer.parseInt(props.getProperty("buildNumber"));
                if (buildNumber <= 0) {
                    buildNumber = null;
                }
                Date buildDate = new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(props.getProperty("buildDate"));
                String displayVersion = props.getProperty("displayVersion");
                return new BuildInfo(buildNumber, buildDate, displayVersion, null);
            } finally {
                input.close();
            }
        } catch (Exception ex) {
            throw new BootstrapException(ex);
        }
    }

    @NotNull
    public static File getDataDirectory(String productKey, String productCompany) {
        if (Platform.isWindows()) {
            String appData = System.getenv("APPDATA");
            if (appData != null) {
                File path = new File(appData);
                if (path.isAbsolute() && path.isDirectory()) {
                    return new File(path, productCompany + '/' + productKey);
                }
            }
        } else if (Platform.isMac()) {
            return new File(SystemInfo.userHome, "Library/Preferences/" + productKey);
        }

        return new File(SystemInfo.userHome, '.' + productKey.toLowerCase());
    }

    @NotNull
    public static File getUpdatesDirectory(String productKey, String productCompany, String majorVersion) {
        File base;
        String sourceDirectory = System.getProperty("smartboot.sourceDirectory");
        if (sourceDirectory != null) {
            File sourceValue = new File(sourceDirectory);
            if (sourceValue.isAbsolute()) {
                base = sourceValue;
            } else {
                base = new File(getAppRoot(), sourceDirectory);
            }
        } else {
            File dataDir;
            if (Platform.isMac()) {
                dataDir = new File(SystemInfo.userHome, "Library/Application Support/" + productKey);
            } else {
                dataDir = getDataDirectory(productKey, productCompany);
            }
            base = new File(dataDir, "updates");
        }

        return new File(base, majorVersion);
    }

    @NotNull
    public static File resolveBuildDir(File sourceRootDir) throws IOException {
        Integer buildNumber = readCurrentBuild(sourceRootDir);
        if (buildNumber == null) {
            return getClassSourceParent();
        }
        File buildDir = new File(sourceRootDir, String.valueOf(buildNumber));
        if (!buildDir.isDirectory()) {
            return getClassSourceParent();
        }
        return buildDir;
    }

    @NotNull
    public static File getCurrentDir(File sourceRootDir) {
        return new File(sourceRootDir, "current");
    }

    @NotNull
    public static File getBackupDir(File sourceRootDir) {
        return new File(sourceRootDir, "current.bak");
    }

    /**
     * Prefers the "current" file. If reading it fails, the error is rethrown unless "current.bak"
     * exists. When "current" is absent or unreadable and the backup is a file, the backup's number
     * is read first, so a bad backup throws before anything changes. Then "current" is deleted,
     * the backup is moved into its place and that number is returned. With neither file present,
     * returns null.
     */
    @Nullable
    public static Integer readCurrentBuild(File sourceRootDir) throws IOException {
        File currentDir = getCurrentDir(sourceRootDir);
        File backupDir = getBackupDir(sourceRootDir);
        if (currentDir.isFile()) {
            try {
                return readBuildNumber(currentDir);
            } catch (IOException ex) {
                //current应该处于该状态下不可用的状态，继续尝试从backup查找有用信息
                if (!backupDir.isFile()) {
                    throw ex;
                }

            }
        }
        if (backupDir.isFile()) {
            int buildNumber = readBuildNumber(backupDir);
            // The old "current" is removed first so the backup can take its name.
            FileOps.delete(currentDir);
            FileOps.move(backupDir, currentDir);
            return buildNumber;
        } else {
            return null;
        }
    }

    /**
     * Only the first line is parsed, so an empty file or surrounding spaces produce
     * NumberFormatException, which is rethrown as IOException. A missing file surfaces as the
     * FileReader's own IOException.
     */
    public static int readBuildNumber(File file) throws IOException {
        try {
            BufferedReader buildReader = new BufferedReader(new FileReader(file));
            Throwable primaryError = null;

            int buildNumber;
            try {
                buildNumber = Integer.parseInt(buildReader.readLine());
            } catch (Throwable ex) {
                primaryError = ex;
                throw ex;
            } finally {
                if (buildReader != null) {
                    // When parsing failed, a failure in close is attached as suppressed so the
                    // parse error stays the one thrown.
                    if (primaryError != null) {
                        try {
                            buildReader.close();
                        } catch (Throwable closeError) {
                            primaryError.addSuppressed(closeError);
                        }
                    } else {
                        buildReader.close();
                    }
                }

            }

            return buildNumber;
        } catch (NumberFormatException ex) {
            throw new IOException(ex);
        }
    }

    @NotNull
    public static File getAppRoot() {
        File parent;
        File classSource = getClassSource();
        if (classSource.isFile()) {
            File parentFile = classSource.getParentFile();
            if (parentFile == null) {
                throw new InternalError("Can't determine parent file.");
            }

            if (Platform.isMac()) {
                if (!"Java".equalsIgnoreCase(parentFile.getName())) {
                    return parentFile;
                }
            } else if (!"lib".equalsIgnoreCase(parentFile.getName())) {
                return parentFile;
            }

            parent = parentFile.getParentFile();
        } else if (classSource.getAbsolutePath().replace(File.separatorChar, '/').endsWith("production/q-bootloader")) {
            parent = classSource.getParentFile().getParentFile().getParentFile();
            Preconditions.check(new File(parent, "src").isDirectory());
        } else {
            parent = classSource.getParentFile().getParentFile().getParentFile().getParentFile().getParentFile();
        }

        if (parent == null) {
            throw new InternalError("Can't determine appRoot; source=" + classSource);
        } else {
            return parent;
        }
    }

    @NotNull
    public static File getClassSourceParent() {
        return getClassSource().getParentFile();
    }

    @NotNull
    private static File getClassSource() {
        String classSource = System.getProperty(PROPERTY_CLASS_SOURCE);
        if (classSource != null) {
            return new File(classSource);
        } else {
            File file = findCodeSource();
            if (file == null) {
                throw new IllegalStateException(String.format("@NotNull method must not return null"));
            } else {
                return file;
            }
        }
    }

    @Nullable
    private static File findCodeSource() {
        URL location = AppDirectories.class.getProtectionDomain().getCodeSource().getLocation();

        try {
            if (!Comparisons.equal(location.getProtocol(), "file")) {
                throw new BootstrapException();
            }

            String decodePath = URLDecoder.decode(location.getFile(), "UTF-8");
            return new File(decodePath);
        } catch (UnsupportedEncodingException ex) {
            throw new BootstrapException(ex);
        }
    }
}
