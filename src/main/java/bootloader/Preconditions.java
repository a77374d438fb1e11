/*
 * Throws an IllegalStateException, with no message, when the checked condition is false.
 */
package bootloader;

public class Preconditions {
    public static void check(boolean condition) {
        if (!condition) {
            throw new IllegalStateException();
        }
    }
}
