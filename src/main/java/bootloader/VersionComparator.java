package bootloader;

import org.jetbrains.annotations.NotNull;

import java.util.Comparator;

final class VersionComparator implements Comparator {
    public int compareVersions(@NotNull String x, @NotNull String y) {
        return Comparisons.compareVersionsIgnoreCase(x, y);
    }

    @Override
    public int compare(Object o1, Object o2) {
        return this.compareVersions((String) o1, (String) o2);
    }
}
