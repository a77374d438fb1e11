/*
 * Starts the real application from a small launcher jar. It first waits, if asked, for a localhost
 * port to become free. It then reads product settings from system properties or a bundled
 * properties resource and picks a source directory: an installed update build whose number is
 * higher than the bundled one, or else the launcher jar's own folder. From that folder it reads a
 * config naming the main class and its jars, adds those jars to the system class loader by calling
 * addURL reflectively, and calls the main class's main with the original arguments. Any failure
 * once loading begins prints the error and exits with -1.
 */
import bootloader.AppDirectories;
import bootloader.BuildInfo;
import bootloader.LauncherConfig;
import bootloader.OperatingSystem;
import bootloader.StringUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.URL;
import java.net.URLClassLoader;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * q-bootloader中的onloader，负责根据版本号加载重要bootloader类库，
 * 启动最终的程序。
 */
public class QBootLoader {
    /**
     * Boolean.getBoolean is true only when the property is set to "true" (any case), so debugLog
     * prints nothing by default.
     */
    public static final boolean DEBUG = Boolean.getBoolean("smartboot.debug");

    public static void main(String[] args) {
        // A false result returns from main without starting anything and without an explicit exit
        // code.
        if (!waitForCheckPort()) {
            return;
        }

        ClassLoader loader = ClassLoader.getSystemClassLoader();
        debugLog("system ClassLoader: " + loader);
        // Jars are later appended by calling URLClassLoader.addURL reflectively on this loader, so
        // any other loader type stops the launch here with exit code -1.
        if (!(loader instanceof URLClassLoader)) {
            System.err.println("Unsupported system classloader " + loader);
            System.exit(-1);
            return;
        }

        URL codeSource = QBootLoader.class.getProtectionDomain().getCodeSource().getLocation();
        debugLog("bootloader.jar-URL: " + codeSource);
        // Jar paths are later resolved against directories on disk, so the launcher itself must
        // have been loaded from a local file.
        if (!"file".equals(codeSource.getProtocol())) {
            System.err.println("Unsupported classloader " + codeSource);
            System.exit(-1);
            return;
        }

        Properties bundledProperties = new Properties();
        // A missing resource leaves the bundle empty and read errors are ignored; every required
        // key must then come from a system property, or readProperty exits.
        try (InputStream in = QBootLoader.class.getResourceAsStream("/bootloader/properties")) {
            if (in != null)
                bundledProperties.load(in);
        } catch (IOException ignored) {
        }

        //设置"smartboot.classSource"系统属性
        AppDirectories.initClassSource();

        // The build number is null when the build resource is missing or records zero or less, and
        // then the update branch below can never be taken.
        BuildInfo buildInfo = AppDirectories.loadBuildInfo("/bootloader/build");
        Integer buildNumber = buildInfo.getBuildNumber();
        debugLog("buildNumber: " + buildNumber);

        // readProperty terminates the JVM when a key is in neither source, so all four of these
        // settings are mandatory.
        String majorVersion = readProperty("smartboot.majorVersion", bundledProperties);
        debugLog("majorVersion: " + majorVersion);
        String productName = readProperty("smartboot.productName", bundledProperties);
        debugLog("productName: " + productName);
        String productKey = readProperty("smartboot.productKey", bundledProperties);
        debugLog("productKey: " + productKey);
        String productCompany = readProperty("smartboot.productCompany", bundledProperties);
        debugLog("productCompany: " + productCompany);

        List<String> additionalJars = new ArrayList<String>();
        // Each entry has its placeholders expanded, e.g. "swt-$P.jar" on 64-bit Linux becomes
        // "swt-linux.x86_64.jar", and "$G" becomes "gtk".
        for (String spec : readExpandedList("smartboot.additionalJars", bundledProperties)) {
            debugLog("additional JAR: " + spec);
            additionalJars.add(spec);
        }

        try {
            // initClassSource must already have run, because a relative smartboot.sourceDirectory
            // is resolved through getAppRoot, which reads the cached class source.
            File updatesDir = AppDirectories.getUpdatesDirectory(productKey, productCompany, majorVersion);
            debugLog("sourceRoot: " + updatesDir);

            // Reading the current build may also restore "current.bak" over "current", so this
            // call can rename files in the updates directory.
            Integer newBuildNumber = AppDirectories.readCurrentBuild(updatesDir);
            debugLog("currentBuild: " + newBuildNumber);
            File sourceDirectory;
            // Only a strictly newer installed build wins: with a bundled build of 120 and an
            // installed 121, resolveBuildDir returns updatesDir/121 if that folder exists, or the
            // jar's folder if it does not; an installed 120 keeps the jar's folder.
            if (newBuildNumber != null && buildNumber != null && newBuildNumber > buildNumber) {
                sourceDirectory = AppDirectories.resolveBuildDir(updatesDir);
            } else {
                // no newer build -- use the directory of the class source as the sourceDirectory
                sourceDirectory = AppDirectories.getClassSourceParent();
            }

            // A ".config" file in the chosen directory takes precedence over the config bundled in
            // the launcher jar.
            LauncherConfig config = readConfig(sourceDirectory);
            debugLog("source directory: " + sourceDirectory);

            // The smartboot.mainClass system property overrides the first line of the config.
            String mainClass = System.getProperty("smartboot.mainClass", config.getMainClass());
            debugLog("main class: " + mainClass);

            List<String> additionalJarNames = config.getJars();
            Method addUrlMethod = URLClassLoader.class.getDeclaredMethod("addURL", URL.class);
            addUrlMethod.setAccessible(true);

            // Config jars come first and the extra jars from smartboot.additionalJars follow, and
            // this is the order in which they are added to the loader. All names are resolved
            // relative to sourceDirectory.
            additionalJarNames.addAll(additionalJars);
            for (String additionalJarName : additionalJarNames) {
                File path = new File(sourceDirectory, additionalJarName);
                debugLog("adding jar: " + path);
                // addURL appends after the existing classpath entries, so classes already on the
                // launch classpath are found first.
                addUrlMethod.invoke(loader, path.toURI().toURL());
            }

            // Class.forName resolves through QBootLoader's own class loader, so the main class is
            // found only if that loader can see the jars just added.
            Class clazz = Class.forName(mainClass);
            Method mainMethod = clazz.getDeclaredMethod("main", String[].class);

            // The cast to Object passes the array as the single String[] parameter instead of
            // spreading it as varargs.
            mainMethod.invoke(null, (Object) args);
        } catch (Exception ex) {
            // Exceptions thrown by the application's own main arrive wrapped in
            // InvocationTargetException and also end the process with -1.
            System.err.println("Error invoking " + productName);
            ex.printStackTrace();
            System.exit(-1);
        }
    }

    private static boolean waitForCheckPort() {
        InetAddress localhost;
        try {
            // A literal IPv4 address is parsed without a name lookup.
            localhost = InetAddress.getByName("127.0.0.1");
        } catch (UnknownHostException ex) {
            ex.printStackTrace();
            return false;
        }

        String value = System.getenv("QBOOTLOADER_CHECK_PORT");
        debugLog("QBOOTLOADER_CHECK_PORT=" + StringUtils.nullToEmpty(value));
        if (value == null) {
            return true;
        }

        int port = Integer.parseInt(value);

        int waitCount = 0;
        int WAIT_TIMES = 35;

        while (waitCount < WAIT_TIMES) {
            try {
                new ServerSocket(port, 50, localhost).close();
                return true;
            } catch (IOException expected) {
                debugLog("failed to create server socket" + " at port " + port + ". trying again...");
            }

            try {
                Thread.sleep(waitCount < 10 ? 500 : 1000); // sleep twice as long after 5 seconds
            } catch (InterruptedException ex) {
                // An interrupt is only printed; the loop keeps counting and tries again.
                ex.printStackTrace();
            }

            waitCount++;
        }
        System.out.println("giving up");
        return false;
    }

    /**
     * A system property takes precedence over the bundled properties. A missing value calls
     * System.exit(-1), so callers never receive null in practice.
     */
    private static String readProperty(String key, Properties bundleProps) {
        String value = System.getProperty(key);
        if (value == null) {
            value = bundleProps.getProperty(key);
        }

        debugLog(key + ": " + value);

        if (value == null) {
            System.err.println("System property '" + key + "' not set.");
            System.exit(-1);
        }

        return value;
    }

    /**
     * The first line is the main class and each remaining line is one jar name, blank lines
     * included; an empty file yields a null main class and no jars. The reader is closed in
     * finally on every path.
     */
    private static LauncherConfig readConfig(File sourceDir) throws IOException {
        BufferedReader reader;
        File overrideFile = new File(sourceDir, ".config");

        if (overrideFile.isFile()) {
            reader = new BufferedReader(new FileReader(overrideFile));
        } else {
            reader = new BufferedReader(new InputStreamReader(QBootLoader.class.getResourceAsStream("/bootloader/config")));
        }
        try {
            String mainClass = reader.readLine();
            List<String> jars = new ArrayList<String>();
            String jarName = reader.readLine();
            while (jarName != null) {
                jars.add(jarName);

                jarName = reader.readLine();
            }
            return new LauncherConfig(mainClass, jars);
        } finally {
            reader.close();
        }
    }

    /**
     * Toolkit names substituted for "$G"; Linux, Solaris and FreeBSD all map to "gtk".
     */
    private static Map<OperatingSystem, String> OS_NAMES = new HashMap<OperatingSystem, String>();

    static {
        OS_NAMES.put(OperatingSystem.WINDOWS, "win32");
        OS_NAMES.put(OperatingSystem.MACOSX, "cocoa");
        OS_NAMES.put(OperatingSystem.LINUX, "gtk");
        OS_NAMES.put(OperatingSystem.SOLARIS, "gtk");
        OS_NAMES.put(OperatingSystem.FREEBSD, "gtk");
    }

    /**
     * Builds "<os name>.<arch>", e.g. a 32-bit Windows JVM gives "win32.x86". Solaris takes
     * os.arch verbatim; any model other than "64", including an absent property, counts as x86.
     */
    private static String getPlatformId(OperatingSystem os) {
        StringBuilder buf = new StringBuilder();

        String model = System.getProperty("sun.arch.data.model");
        boolean is64Bit = "64".equals(model);

        buf.append(os.getName());
        buf.append(".");

        if (os == OperatingSystem.SOLARIS) {
            buf.append(System.getProperty("os.arch"));
        } else if (is64Bit) {
            buf.append("x86_64");
        } else {
            buf.append("x86");
        }

        return buf.toString();
    }

    /**
     * Splits the value on commas with empty fields kept, so "a,,b" yields a, "", b. The "$P" and
     * "$G" placeholders are expanded for the current OS, and a key found in neither source gives
     * an empty list.
     */
    private static List<String> readExpandedList(String key, Properties bundleProps) {
        List<String> result = new ArrayList<String>();
        String value = System.getProperty(key);
        if (value == null) {
            value = bundleProps.getProperty(key);
        }

        if (value != null) {
            debugLog(key + ": " + value);

            for (String spec : StringUtils.split(value, ",", false)) {
                OperatingSystem os = OperatingSystem.CURRENT;
                result.add(spec.replace("$P", getPlatformId(os)).replace("$G", OS_NAMES.get(os)));
            }
        }

        return result;
    }

    private static void debugLog(String message) {
        if (!DEBUG) {
            return;
        }
        System.out.println(message);
    }
}
