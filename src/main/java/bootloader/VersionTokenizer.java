/*
 * Yields successive runs of decimal digits as long values. Each nextNumber call skips non-digits,
 * reads one run, consumes the character that ends it and then stops. hasNumber goes false once the
 * input is used up: "10.6b3" gives 10, 6 and 3.
 */
package bootloader;

final class VersionTokenizer {
    private final String val;
    private final int length;
    private int position;
    long number;
    boolean hasNumber;

    public VersionTokenizer(String val) {
        this.val = val;
        this.length = val.length();
        this.nextNumber();
    }

    public void nextNumber() {
        this.number = 0L;
        this.hasNumber = false;

        while (this.position < this.length) {
            char c = this.val.charAt(this.position++);
            if (c >= '0' && c <= '9') {
                this.number = this.number * 10L + (c - '0');
                this.hasNumber = true;
            } else if (this.hasNumber) {
                return;
            }
        }

    }
}
