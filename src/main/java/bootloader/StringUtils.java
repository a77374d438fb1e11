/*
 * String helpers used by the launcher: a splitter that keeps empty fields, null-to-empty
 * conversion and a character membership test.
 */
package bootloader;

import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

public class StringUtils {
    private static final String HEX_CHARS = "0123456789ABCDEF".toLowerCase();

    /**
     * Any single character of delimiters ends a field. Unlike a plain StringTokenizer, empty
     * fields are kept: "a,,b" gives [a, "", b], ",a" gives ["", a] and "a," gives [a, ""]. With
     * includeSeparators true, each separator is also added after its field, so "a,b" gives [a,
     * ",", b]. An empty input returns an empty list.
     */
    @NotNull
    public static List<String> split(@NotNull String s, @NotNull String delimiters, boolean includeSeparators) {
        if (s == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else if (delimiters == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        } else {
            List<String> result = new ArrayList();
            boolean lastTokenIsSeparator = false;
            boolean firstSeparatorInstance = true;
            // Asking for the delimiters as tokens lets consecutive separators be seen, which is
            // how empty fields are detected.
            StringTokenizer tokenizer = new StringTokenizer(s, delimiters, true);

            while (tokenizer.hasMoreTokens()) {
                String nextToken = tokenizer.nextToken();
                if (nextToken.length() == 1 && containsChar(delimiters, nextToken.charAt(0))) {
                    if (firstSeparatorInstance) {
                        result.add("");
                    }

                    if (includeSeparators) {
                        result.add(nextToken);
                    } else if (lastTokenIsSeparator) {
                        result.add("");
                    }

                    lastTokenIsSeparator = true;
                } else {
                    result.add(nextToken);
                    lastTokenIsSeparator = false;
                }

                firstSeparatorInstance = false;
            }

            if (lastTokenIsSeparator) {
                result.add("");
            }

            return result;
        }
    }

    @NotNull
    public static String nullToEmpty(String s) {
        return s != null ? s : "";
    }

    public static boolean containsChar(@NotNull String s, char c) {
        if (s == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else {
            return s.indexOf(c) >= 0;
        }
    }
}
