/*
 * Stand-in for Java 8's application class loader, which was a URLClassLoader (QBootLoader adds its jars with
 * URLClassLoader.addURL). Only a newer Java runs here, so it takes the host's part: a URLClassLoader over the entries
 * of java.class.path whose parent is the platform class loader, as Java 8's parent was the extension loader.
 * Started with -Djava.system.class.loader=Java8AppClassLoader --add-opens java.base/java.net=ALL-UNNAMED.
 * Not part of q-bootloader.jar.
 */

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;

public class Java8AppClassLoader extends URLClassLoader {
    /**
     * The JVM hands its built-in app loader here; this stub ignores it.
     */
    public Java8AppClassLoader(ClassLoader builtInAppLoader) throws MalformedURLException {
        super(classPathUrls(), ClassLoader.getPlatformClassLoader());
    }

    private static URL[] classPathUrls() throws MalformedURLException {
        String[] entries = System.getProperty("java.class.path").split(File.pathSeparator);
        URL[] urls = new URL[entries.length];
        for (int i = 0; i < entries.length; i++) {
            urls[i] = new File(entries[i]).toURI().toURL();
        }
        return urls;
    }
}
