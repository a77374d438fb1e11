/*
 * Immutable record of a build number, build date and display version. The build number may be
 * null, but a null date or version is rejected with IllegalArgumentException. Package code builds
 * instances through the four-argument constructor, whose ConstructorTag argument is ignored and
 * may be null.
 */
package bootloader;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.Date;

public class BuildInfo {
    /**
     * Null when AppDirectories.loadBuildInfo finds no resource or reads a number of zero or less.
     */
    @Nullable
    private final Integer buildNumber;
    @NotNull
    private final Date buildDate;
    @NotNull
    private final String displayVersion;

    private BuildInfo(@Nullable Integer buildNumber, @NotNull Date buildDate, @NotNull String displayVersion) {
        if (buildDate == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        } else if (displayVersion == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
        } else {
            this.buildNumber = buildNumber;
            this.buildDate = buildDate;
            this.displayVersion = displayVersion;
        }
    }

    @Nullable
    public Integer getBuildNumber() {
        return this.buildNumber;
    }

    BuildInfo(Integer buildNumber, Date buildDate, String displayVersion, ConstructorTag tag) {
        this(buildNumber, buildDate, displayVersion);
    }

}
