/*
 * IS_DEBUG_UTILS tests this class's own name, which here is bootloader.DebugFlags, so it is false
 * and isNotDebugUtils() passes true to UPDATE_CHECK_SELF.
 */
package bootloader;

public class DebugFlags {
    public static final boolean IS_DEBUG_UTILS = DebugFlags.class.getName().endsWith(".QDebugUtils");
    public static final boolean UPDATE_CHECK_SELF = SystemInfo.getBooleanProperty("debug.updateCheck.self", isNotDebugUtils());

    public static boolean isNotDebugUtils() {
        return !IS_DEBUG_UTILS;
    }
}
