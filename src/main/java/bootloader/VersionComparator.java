/*
 * Comparator adapter for Comparisons.compareVersionsIgnoreCase, so digit runs order numerically
 * and "v9" sorts before "v10".
 */
package bootloader;

import org.jetbrains.annotations.NotNull;

import java.util.Comparator;

final class VersionComparator implements Comparator<String> {
    public int compareVersions(@NotNull String x, @NotNull String y) {
        return Comparisons.compareVersionsIgnoreCase(x, y);
    }

    @Override
    public int compare(String o1, String o2) {
        return this.compareVersions(o1, o2);
    }
}
