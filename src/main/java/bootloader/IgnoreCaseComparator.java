package bootloader;

import org.jetbrains.annotations.NotNull;

import java.util.Comparator;

final class IgnoreCaseComparator implements Comparator {
    public int compareIgnoreCase(@NotNull String x, @NotNull String y) {
        return Comparisons.compareIgnoreCase(x, y);
    }

    @Override
    public int compare(Object o1, Object o2) {
        return this.compareIgnoreCase((String) o1, (String) o2);
    }
}
