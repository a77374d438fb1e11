/*
 * Value holder that pairs a main class name with a list of jar names, storing and returning the
 * list exactly as given.
 */
package bootloader;

import java.util.List;

public class LauncherConfig {
    private final String mainClass;
    private final List<String> jars;

    public LauncherConfig(String mainClass, List<String> jars) {
        this.mainClass = mainClass;
        this.jars = jars;
    }

    public String getMainClass() {
        return mainClass;
    }

    public List<String> getJars() {
        return jars;
    }
}
