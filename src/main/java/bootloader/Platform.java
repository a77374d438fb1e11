/*
 * Computes platform flags once at class load from SystemInfo's OS name and version and the
 * sun.arch.data.model property; only isWindows and isMac are exposed. The Windows release flags
 * require an exact version string. The Mac release flags use Comparisons.compareNumbers, so
 * version "10.12" sets all four, since 12 is not less than 6, 7, 9 or 10.
 */
package bootloader;

import java.util.Locale;

public class Platform {
    private static final boolean linux;
    private static final boolean bsd;
    private static final boolean solaris;
    private static final boolean windows;
    private static final boolean winNT4;
    private static final boolean win2000;
    private static final boolean winXP;
    private static final boolean win2003;
    private static final boolean winVista;
    private static final boolean win7;
    private static final boolean is32Bit;
    private static final boolean is64Bit;

    private static final boolean mac;
    private static final boolean macSnowLeopard;
    private static final boolean macLion;
    private static final boolean macMavericks;
    private static final boolean macYosemite;

    private static final boolean isOs2;
    private static final boolean hasJnlpx;

    static {
        // Locale.US keeps the lowercasing independent of the default locale, so the ASCII prefixes
        // below still match.
        String osName = SystemInfo.osName.toLowerCase(Locale.US);
        String version = SystemInfo.osVersion;
        linux = osName.startsWith("linux");
        bsd = osName.contains("bsd");
        solaris = osName.contains("solaris") || osName.contains("sunos");
        windows = osName.startsWith("windows");
        winNT4 = windows && Comparisons.equal(version, "4.0");
        win2000 = windows && Comparisons.equal(version, "5.0");
        winXP = windows && Comparisons.equal(version, "5.1");
        win2003 = windows && Comparisons.equal(version, "5.2");
        winVista = windows && Comparisons.equal(version, "6.0");
        win7 = windows && Comparisons.equal(version, "6.1");
        String model = SystemInfo.getProperty("sun.arch.data.model");
        // Both flags stay false when the property is absent or holds another value.
        is32Bit = Comparisons.equal(model, "32");
        is64Bit = Comparisons.equal(model, "64");
        mac = osName.startsWith("mac os");
        macSnowLeopard = mac && Comparisons.compareNumbers(version, "10.6") >= 0;
        macLion = mac && Comparisons.compareNumbers(version, "10.7") >= 0;
        macMavericks = mac && Comparisons.compareNumbers(version, "10.9") >= 0;
        macYosemite = mac && Comparisons.compareNumbers(version, "10.10") >= 0;
        isOs2 = osName.contains("os/2");
        hasJnlpx = SystemInfo.getProperty("jnlpx.jvm") != null;
    }

    public static boolean isWindows() {
        return windows;
    }

    public static boolean isMac() {
        return mac;
    }
}
