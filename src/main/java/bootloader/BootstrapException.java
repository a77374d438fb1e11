/*
 * Unchecked exception for bootstrap failures, with or without a cause.
 */
package bootloader;

public class BootstrapException extends RuntimeException {
    public BootstrapException() {
    }

    public BootstrapException(Throwable cause) {
        super(cause);
    }
}
