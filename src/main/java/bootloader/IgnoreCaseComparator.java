/*
 * Comparator adapter for Comparisons.compareIgnoreCase: case-insensitive order with ties broken by
 * String.compareTo; null arguments throw IllegalArgumentException.
 */
package bootloader;

import org.jetbrains.annotations.NotNull;

import java.util.Comparator;

final class IgnoreCaseComparator implements Comparator<String> {
    public int compareIgnoreCase(@NotNull String x, @NotNull String y) {
        return Comparisons.compareIgnoreCase(x, y);
    }

    @Override
    public int compare(String o1, String o2) {
        return this.compareIgnoreCase(o1, o2);
    }
}
