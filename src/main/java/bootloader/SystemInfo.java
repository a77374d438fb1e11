/*
 * OS name, OS version and user home are read once, when the class loads, while both methods read
 * system properties afresh on each call.
 */
package bootloader;

public class SystemInfo {
    public static final String osName = System.getProperty("os.name");
    public static final String osVersion = System.getProperty("os.version");
    public static final String userHome = System.getProperty("user.home");

    public static String getProperty(String key) {
        return System.getProperty(key);
    }

    public static boolean getBooleanProperty(String key, boolean defaultValue) {
        String value = System.getProperty(key);
        // An unset key gives the default, and any value other than a case-insensitive "true" gives
        // false.
        return value == null ? defaultValue : Boolean.parseBoolean(value);
    }
}
