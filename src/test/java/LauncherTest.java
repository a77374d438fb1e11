/*
 * End-to-end tests of the launcher jar, each run in a separate JVM. Each test installs
 * target/program.jar and a .config into a temporary folder, then calls launch, which starts the
 * child JVM and returns its combined output. launch also stores the exit code in a field, which
 * the test reads afterwards. The assertions look for the lines the started program prints: its
 * arguments and the location it was loaded from.
 */
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/** Starts target/q-bootloader.jar in a child JVM as the README does, with its folder set to a temporary one. */
public class LauncherTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Holds the exit code of the most recent launch call, so it is only meaningful after that call
     * returns.
     */
    private int exitCode;

    private String launch(ProcessBuilder builder, List<String> options, String... args) throws Exception {
        // The smartboot.classSource property below names this file, which makes the temporary root
        // the launcher's folder, while the launcher's classes still come from
        // target/q-bootloader.jar on -cp.
        Files.write(tmp.getRoot().toPath().resolve("q-bootloader.jar"), new byte[0]);
        // Using the java binary under java.home makes the child run the same JDK as the tests,
        // with Java8AppClassLoader as its system class loader.
        List<String> command = new ArrayList<>(List.of(Paths.get(System.getProperty("java.home"), "bin", "java").toString(),
                "--add-opens", "java.base/java.net=ALL-UNNAMED", "-Djava.system.class.loader=Java8AppClassLoader",
                "-Dsmartboot.classSource=" + new File(tmp.getRoot(), "q-bootloader.jar")));
        // Extra options go before -cp so the JVM reads them as its own options, while args come
        // after the main class and reach the program.
        command.addAll(options);
        command.addAll(List.of("-cp", "target/q-bootloader.jar" + File.pathSeparator + "target/stubs/loader", "QBootLoader"));
        command.addAll(List.of(args));
        // Merging stderr into stdout puts both in one stream, and reading that stream to its end
        // before waitFor keeps the child from stalling on a full pipe.
        Process process = builder.command(command).redirectErrorStream(true).start();
        String output = new String(process.getInputStream().readAllBytes());
        exitCode = process.waitFor();
        return output;
    }

    private String launch(List<String> options, String... args) throws Exception {
        return launch(new ProcessBuilder(), options, args);
    }

    /** Puts the started program's jar into dir as app.jar, beside a .config that holds the given text. */
    private File install(File dir, String config) throws Exception {
        Files.createDirectories(dir.toPath());
        // Files.copy without REPLACE_EXISTING fails if app.jar already exists, so each folder can
        // be installed only once per test.
        Files.copy(Paths.get("target/program.jar"), dir.toPath().resolve("app.jar"));
        Files.writeString(dir.toPath().resolve(".config"), config);
        return new File(dir, "app.jar");
    }

    /**
     * Builds the text that the started program prints from its code source URL, so a match shows
     * which jar it ran from.
     */
    private static String loadedFrom(File jar) throws Exception {
        return "loaded from: " + jar.toURI().toURL();
    }

    @Test
    public void startsTheProgramOfTheConfigWithTheArguments() throws Exception {
        // The config gives the main class on its first line and the jar on the next.
        File jar = install(tmp.getRoot(), "program.Main\napp.jar\n");
        String output = launch(List.of(), "hello", "world");
        // Including the newline requires the loaded-from line to follow the arguments line
        // directly.
        assertTrue(output, output.contains("arguments: hello world\n" + loadedFrom(jar)));
        assertEquals(0, exitCode);
    }

    @Test
    public void mainClassFromTheCommandLineReplacesTheConfigs() throws Exception {
        // The main class named here cannot be found, so the first run must report an invocation
        // error and exit with a nonzero code.
        install(tmp.getRoot(), "no.such.Main\napp.jar\n");
        String output = launch(List.of(), "x");
        assertTrue(output, output.contains("Error invoking Program"));
        assertNotEquals(0, exitCode);

        // The second run keeps the same config, so only the system property can supply the working
        // class.
        output = launch(List.of("-Dsmartboot.mainClass=program.Main"), "x");
        assertTrue(output, output.contains("arguments: x"));
    }

    @Test
    public void additionalJarsExpandThePlatform() throws Exception {
        // The root config names only a main class, so the test can reach the jar only through
        // additionalJars.
        Files.writeString(tmp.getRoot().toPath().resolve(".config"), "program.Main\n");
        File jar = install(new File(tmp.getRoot(), "linux.x86_64"), "");
        // The test expects $P to resolve to the linux.x86_64 folder.
        String output = launch(List.of("-Dsmartboot.additionalJars=$P/app.jar"), "x");
        assertTrue(output, output.contains(loadedFrom(jar)));
    }

    @Test
    public void startsANewerBuildFromTheUpdatesDirectory() throws Exception {
        File installed = install(tmp.getRoot(), "program.Main\napp.jar\n");
        File update = install(new File(tmp.getRoot(), "updates/1/2"), "program.Main\napp.jar\n");
        // current names build 2, whose folder exists, so that newer copy must be started.
        Files.writeString(tmp.getRoot().toPath().resolve("updates/1/current"), "2\n");
        String output = launch(List.of("-Dsmartboot.sourceDirectory=updates"), "x");
        assertTrue(output, output.contains(loadedFrom(update)));

        // Build 3 has no folder, so the launcher is expected to fall back to the jar in the root.
        Files.writeString(tmp.getRoot().toPath().resolve("updates/1/current"), "3\n");
        output = launch(List.of("-Dsmartboot.sourceDirectory=updates"), "x");
        assertTrue(output, output.contains(loadedFrom(installed)));
    }

    @Test
    public void waitsUntilTheCheckPortIsFree() throws Exception {
        install(tmp.getRoot(), "program.Main\napp.jar\n");
        // Port 0 binds a free loopback port, and this socket stands in for a previous instance
        // that still holds it.
        ServerSocket previousInstance = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        ProcessBuilder builder = new ProcessBuilder();
        builder.environment().put("QBOOTLOADER_CHECK_PORT", String.valueOf(previousInstance.getLocalPort()));
        // Closing the socket after 1.5 seconds forces the launcher to retry at least once, and
        // debug=true makes it print "trying again".
        new Thread(() -> {
            try {
                Thread.sleep(1500);
                previousInstance.close();
            } catch (Exception ignored) {
            }
        }).start();
        String output = launch(builder, List.of("-Dsmartboot.debug=true"), "x");
        assertTrue(output, output.contains("trying again"));
        assertTrue(output, output.contains("arguments: x"));
    }
}
