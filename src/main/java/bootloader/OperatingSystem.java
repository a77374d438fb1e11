/*
 * A fixed set of OS constants, each carrying the short name that QBootLoader uses at the start of
 * a platform id such as "linux.x86_64". CURRENT is chosen once at class load by a case-sensitive
 * prefix match on os.name.
 */
package bootloader;

public final class OperatingSystem {
    public static final OperatingSystem WINDOWS = new OperatingSystem("win32");
    public static final OperatingSystem MACOSX = new OperatingSystem("macosx");
    public static final OperatingSystem LINUX = new OperatingSystem("linux");
    public static final OperatingSystem SOLARIS = new OperatingSystem("solaris");
    public static final OperatingSystem FREEBSD = new OperatingSystem("freebsd");
    /**
     * Null when os.name starts with none of Windows, Linux, Mac, SunOS or FreeBSD.
     */
    public static OperatingSystem CURRENT;

    static {
        String name = System.getProperty("os.name");

        if (name.startsWith("Windows")) {
            CURRENT = WINDOWS;
        } else if (name.startsWith("Linux")) {
            CURRENT = LINUX;
        } else if (name.startsWith("Mac")) {
            CURRENT = MACOSX;
        } else if (name.startsWith("SunOS")) {
            CURRENT = SOLARIS;
        } else if (name.startsWith("FreeBSD")) {
            CURRENT = FREEBSD;
        } else {
            CURRENT = null;
        }
    }

    private final String name;

    private OperatingSystem(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }

    public String getName() {
        return name;
    }

}
