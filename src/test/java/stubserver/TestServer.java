package stubserver;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

/**
 * Starts the groups server's stand-in once for the test JVM, and gives each test its seed data
 * afresh.
 */
public final class TestServer {

    private static final Path DIR = Paths.get("stubs", "server");
    private static GroupsServer server;

    public static synchronized GroupsServer start() throws Exception {
        if (server == null) {
            server = new GroupsServer(DIR.resolve("seed.tsv"));
            server.start(DIR.resolve("server.p12"), "stubpass".toCharArray());
        }
        GroupsServer seed = new GroupsServer(DIR.resolve("seed.tsv"));
        synchronized (server) {
            server.groups.clear();
            server.groups.addAll(seed.groups);
            server.updateVersion = seed.updateVersion;
        }
        return server;
    }

    /** Runs the main looper until the condition holds, for ten seconds at most. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        waitFor(condition, 10_000);
    }

    /** Runs the main looper until the condition holds or the time is up. */
    public static void waitFor(BooleanSupplier condition, long millis) throws InterruptedException {
        long deadline = System.currentTimeMillis() + millis;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
