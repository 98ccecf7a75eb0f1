package stubserver;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.zalmeza.groups.webservices.ApiController;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Map;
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

    /** Runs the main looper until the condition holds, for ten seconds at most; tells whether it held. */
    public static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
        return waitFor(condition, 10_000);
    }

    /** Runs the main looper until the condition holds or the time is up; tells whether it held. */
    public static boolean waitFor(BooleanSupplier condition, long millis) throws InterruptedException {
        long deadline = System.currentTimeMillis() + millis;
        boolean held;
        while (!(held = condition.getAsBoolean()) && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
        return held;
    }

    /**
     * Runs the main looper until every request that the test's screens sent has its answer run, those
     * that the answers send too, so that none runs in a later test. Each test whose screens send requests
     * ends with it.
     */
    public static void settle() throws InterruptedException {
        do {
            assertTrue("A request to the server is still open", waitFor(() -> !requestOpen()));
        } while (requestOpen());
    }

    /**
     * An ApiController thread posts its answer to the main looper before it ends. A thread of the test's
     * group with no stack yet has only just been started.
     */
    private static boolean requestOpen() {
        ThreadGroup group = Thread.currentThread().getThreadGroup();
        for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
            if (thread.getKey().getThreadGroup() != group) {
                continue;
            }
            if (thread.getValue().length == 0) {
                return true;
            }
            for (StackTraceElement frame : thread.getValue()) {
                if (frame.getClassName().startsWith(ApiController.class.getName())) {
                    return true;
                }
            }
        }
        return false;
    }
}
