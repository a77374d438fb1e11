/*
 * Comparison helpers for strings and numbers. They cover null-tolerant equality, int and long
 * ordering, case-insensitive order with a case-sensitive tie-break, and a natural version order in
 * which digit runs compare as numbers. A dotted numeric comparison is driven by VersionTokenizer.
 * The two Comparator constants delegate to compareIgnoreCase and compareVersionsIgnoreCase.
 */
package bootloader;

import org.jetbrains.annotations.NotNull;

import java.util.Comparator;

public class Comparisons {
    public static final Comparator<String> IGNORE_CASE_ORDER = new IgnoreCaseComparator();
    public static final Comparator<String> VERSION_ORDER = new VersionComparator();

    /**
     * Two nulls are equal; a single null is unequal to anything else.
     */
    public static boolean equal(Object o1, Object o2) {
        return o1 == o2 || o1 != null && o1.equals(o2);
    }


    public static int compareInts(int x, int y) {
        if (x == y) {
            return 0;
        } else {
            return x > y ? 1 : -1;
        }
    }

    public static int compareLongs(long x, long y) {
        if (x == y) {
            return 0;
        } else {
            return x > y ? 1 : -1;
        }
    }

    /**
     * Walks both strings in step. Non-digit characters are compared directly, and digit runs are
     * compared numerically without parsing, so "file9" is before "file10". When the loop ends with
     * no decision, the string with more characters left sorts last. After that, the first
     * case-only difference decides (with ignoreCase), then the first difference in leading zeros.
     */
    public static int compareVersions(@NotNull String x, @NotNull String y, boolean ignoreCase) {
        if (x == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else if (y == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        } else {
            int m = x.length();
            int n = y.length();
            int result = 0;
            int leadingZerosRatio = 0;
            int caseDiff = 0;
            int restLength1 = 0;
            int i = 0;
            int j = 0;

            outer:
            while (i < m && j < n) {
                char ch1 = x.charAt(i);
                char ch2 = y.charAt(j);
                boolean digit1 = isDigit(ch1);
                boolean digit2 = isDigit(ch2);
                if (digit1 && digit2) {
                    int startI = i;
                    int significantDigits1 = 0;

                    while (i < m) {
                        char ch = x.charAt(i);
                        if (!isDigit(ch)) {
                            break;
                        }

                        if (ch != '0' || significantDigits1 > 0) {
                            ++significantDigits1;
                        }

                        ++i;
                    }

                    int startj = j;
                    int significantDigits2 = 0;

                    while (j < n) {
                        char ch = y.charAt(j);
                        if (!isDigit(ch)) {
                            break;
                        }

                        if (ch != '0' || significantDigits2 > 0) {
                            ++significantDigits2;
                        }

                        ++j;
                    }

                    // A run with more significant digits is the larger number, e.g. "9" (1)
                    // against "10" (2) gives -1; comparing lengths avoids overflow on long runs.
                    if (significantDigits1 != significantDigits2) {
                        result = compareInts(significantDigits1, significantDigits2);
                        break;
                    }

                    // Compares the significant digits from the most significant one, located by
                    // counting back from the end of each run.
                    while (significantDigits1 > 0) {
                        ch1 = x.charAt(i - significantDigits1);
                        ch2 = y.charAt(j - significantDigits1);
                        if (ch1 != ch2) {
                            result = compareInts(ch1, ch2);
                            break outer;
                        }

                        --significantDigits1;
                    }

                    // Only the first digit run whose total length differs is recorded: "a01"
                    // against "a1" gives run lengths 2 and 1, so the result is 1.
                    if (leadingZerosRatio == 0) {
                        leadingZerosRatio = compareInts(i - startI, j - startj);
                    }
                } else if (ch1 == ch2) {
                    ++i;
                    ++j;
                } else {
                    int diff = compareInts(ch1, ch2);
                    if (!ignoreCase) {
                        result = diff;
                        break;
                    }

                    // In "Abc" against "abc" the lowercased characters match, so the -1 from 'A'
                    // against 'a' is kept only as a tie-breaker.
                    int lowerDiff = compareInts(Character.toLowerCase(ch1), Character.toLowerCase(ch2));
                    if (lowerDiff != 0) {
                        result = lowerDiff;
                        break;
                    }

                    if (caseDiff == 0) {
                        caseDiff = diff;
                    }

                    ++i;
                    ++j;
                }
            }

            if (result == 0) {
                restLength1 = m - i;
                int restLength2 = n - j;
                // Once everything compared so far is equal, the longer remainder sorts last, e.g.
                // "1.2" against "1.2.3" gives -1.
                if (restLength1 != restLength2) {
                    result = compareInts(restLength1, restLength2);
                } else if (caseDiff != 0) {
                    result = caseDiff;
                } else if (leadingZerosRatio != 0) {
                    result = leadingZerosRatio;
                }
            }

            return result;
        }
    }

    public static int compareVersionsIgnoreCase(@NotNull String x, @NotNull String y) {
        if (x == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else if (y == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        } else {
            return compareVersions(x, y, true);
        }
    }

    public static int compareIgnoreCase(@NotNull String x, @NotNull String y) {
        if (x == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else if (y == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        } else {
            int result = x.compareToIgnoreCase(y);
            if (result != 0) {
                return result;
            } else {
                return x.compareTo(y);
            }
        }
    }

    /**
     * Compares successive digit groups as longs and ignores every other character. A group missing
     * on one side counts as 0, so "10.6" equals "10.6.0", while "10.10" against "10.9" compares 10
     * with 9 in the second group and returns 1.
     */
    public static int compareNumbers(String x, String y) {
        VersionTokenizer i1 = new VersionTokenizer(x);
        VersionTokenizer i2 = new VersionTokenizer(y);

        while (i1.hasNumber || i2.hasNumber) {
            int result;
            if (!i1.hasNumber) {
                if (i2.number != 0L) {
                    return -1;
                }
            } else if (!i2.hasNumber) {
                if (i1.number != 0L) {
                    return 1;
                }
            } else {
                result = compareLongs(i1.number, i2.number);
                if (result != 0) {
                    return result;
                }
            }

            i1.nextNumber();
            i2.nextNumber();
        }

        return 0;
    }

    private static boolean isDigit(char c) {
        return c >= '0' && c <= '9';
    }
}
