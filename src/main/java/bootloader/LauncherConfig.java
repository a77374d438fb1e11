package bootloader;

import java.util.List;

public class LauncherConfig {
    private final String mainClass;
    private final List jars;

    public LauncherConfig(String mainClass, List jars) {
        this.mainClass = mainClass;
        this.jars = jars;
    }

    public String getMainClass() {
        return mainClass;
    }

    public List getJars() {
        return jars;
    }
}
