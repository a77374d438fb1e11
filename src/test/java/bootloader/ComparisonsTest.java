/*
 * Unit tests for the ordering of version strings and numbers in Comparisons, and for how
 * StringUtils.split handles empty fields and delimiters.
 */
package bootloader;

import org.junit.Test;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class ComparisonsTest {
    @Test
    public void versionOrderComparesNumbersByValueAndIgnoresCase() {
        // Digit runs compare by numeric value, so 9 comes before 10, and a longer string that
        // shares a prefix sorts later.
        assertTrue(Comparisons.VERSION_ORDER.compare("1.9", "1.10") < 0);
        assertTrue(Comparisons.VERSION_ORDER.compare("1.10.1", "1.10") > 0);
        assertEquals(0, Comparisons.VERSION_ORDER.compare("1.10", "1.10"));
        assertTrue(Comparisons.VERSION_ORDER.compare("a2", "B1") < 0);
        // Passing false reverses the result of the line above, matching case-sensitive character
        // order, in which 'a' (97) comes after 'B' (66).
        assertTrue(Comparisons.compareVersions("a2", "B1", false) > 0);
        assertTrue(Comparisons.IGNORE_CASE_ORDER.compare("a", "B") < 0);
        // Ties that differ only in case put uppercase first.
        assertTrue(Comparisons.IGNORE_CASE_ORDER.compare("A", "a") < 0);
    }

    @Test
    public void compareNumbersReadsOnlyTheNumbers() {
        assertTrue(Comparisons.compareNumbers("10.6", "10.10") < 0);
        // Trailing zero fields count as equal, so 10.0 equals 10.
        assertEquals(0, Comparisons.compareNumbers("10.0", "10"));
        assertTrue(Comparisons.compareNumbers("10.0.1", "10") > 0);
    }

    @Test
    public void splitKeepsEmptyFields() {
        assertEquals(Arrays.asList("a", "", "b"), StringUtils.split("a,,b", ",", false));
        assertEquals(Arrays.asList("", "a", ""), StringUtils.split(",a,", ",", false));
        // With true, each delimiter is also returned as its own element.
        assertEquals(Arrays.asList("a", ",", "b"), StringUtils.split("a,b", ",", true));
    }
}
