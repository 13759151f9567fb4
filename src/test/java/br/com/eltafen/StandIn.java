/*
 * Runs backend.Backend from target/test-classes in a child JVM, with output and errors merged.
 * start() echoes lines until one contains "backend up", then a daemon thread drains the rest so
 * the child never blocks on a full pipe. hold() pauses or resumes the process with kill signals,
 * which needs a Unix kill command. stop() resumes a held process before destroying it. All methods
 * are synchronized on the class.
 */
package br.com.eltafen;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;

/** Starts stubs/backend (the stand-in for the app's server) in its own process, fresh each time. */
public final class StandIn {
    private static Process process;
    /**
     * True while the process is paused. stop() resumes it first, because a stopped process does
     * not act on the termination signal that destroy() sends until it is continued.
     */
    private static boolean held;

    static {
        // Stops the backend when the test JVM exits, so it does not outlive the run.
        Runtime.getRuntime().addShutdownHook(new Thread(StandIn::stop));
    }

    public static synchronized void start() throws Exception {
        // Any earlier process is stopped first, so each start gets a new backend whose in-memory
        // data is seeded afresh.
        stop();
        String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
        ProcessBuilder pb = new ProcessBuilder(java, "-cp", "target/test-classes", "backend.Backend",
                System.getProperty("backend.keystore", "target/backend.p12"), "changeit");
        process = pb.redirectErrorStream(true).start();
        BufferedReader out = new BufferedReader(new InputStreamReader(process.getInputStream()));
        String line;
        while ((line = out.readLine()) != null && !line.contains("backend up")) {
            System.out.println(line);
        }
        // A null line means the output ended, because the process exited, before the ready marker
        // appeared.
        if (line == null) throw new IllegalStateException("the stand-in did not start");
        Thread drain = new Thread(() -> { try { while (out.readLine() != null) { } } catch (Exception e) { } });
        drain.setDaemon(true);
        drain.start();
    }

    /** Holds the stand-in's answers back (its process stopped) or lets them go (continued). */
    public static synchronized void hold(boolean on) throws Exception {
        new ProcessBuilder("kill", on ? "-STOP" : "-CONT", String.valueOf(process.pid())).start().waitFor();
        held = on;
    }

    public static synchronized void stop() {
        if (process == null) return;
        if (held) try { hold(false); } catch (Exception e) { throw new RuntimeException(e); }
        process.destroy();
        try { process.waitFor(); } catch (InterruptedException e) { Thread.currentThread().interrupt(); }
        process = null;
    }
}
