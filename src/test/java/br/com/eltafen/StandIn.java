package br.com.eltafen;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;

/** Starts stubs/backend (the stand-in for the app's server) in its own process, fresh each time. */
public final class StandIn {
    private static Process process;

    static {
        Runtime.getRuntime().addShutdownHook(new Thread(StandIn::stop));
    }

    public static synchronized void start() throws Exception {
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
        if (line == null) throw new IllegalStateException("the stand-in did not start");
        Thread drain = new Thread(() -> { try { while (out.readLine() != null) { } } catch (Exception e) { } });
        drain.setDaemon(true);
        drain.start();
    }

    public static synchronized void stop() {
        if (process == null) return;
        process.destroy();
        try { process.waitFor(); } catch (InterruptedException e) { Thread.currentThread().interrupt(); }
        process = null;
    }
}
