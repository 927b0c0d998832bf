package com.alritra.shop;

import java.io.File;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

/** Starts the replacement shop server (stubs/server) once per JVM as its own process on 127.0.0.1:443. */
public final class StubServer {
    private static boolean started;

    public static synchronized void start() {
        // Thanks to synchronized and the started flag, only the first call does any work; later
        // calls from other test classes return at once.
        if (started || accepts()) {
            started = true;
            return;
        }
        File log = new File("target/stub-server.log");
        try {
            // The class path is the test classes plus the contents of target/server.cp; if that
            // file is missing, start ends in an IllegalStateException.
            String cp = "target/test-classes" + File.pathSeparator
                    + new String(Files.readAllBytes(new File("target/server.cp").toPath()), StandardCharsets.UTF_8).trim();
            Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp", cp, "stubserver.ShopServer")
                    .directory(new File(System.getProperty("user.dir"))).redirectErrorStream(true)
                    .redirectOutput(log).start();
            Runtime.getRuntime().addShutdownHook(new Thread(p::destroy));
            // Polls every 100 ms for at most 300 rounds, about 30 s, and stops early if the
            // process dies.
            for (int i = 0; i < 300 && p.isAlive() && !accepts(); i++) Thread.sleep(100);
        } catch (Exception e) {
            throw new IllegalStateException("stub server: " + e, e);
        }
        if (!accepts()) throw new IllegalStateException("stub server did not start:\n" + tail(log));
        started = true;
    }

    private static boolean accepts() {
        try (Socket s = new Socket()) {
            s.connect(new InetSocketAddress("127.0.0.1", 443), 300);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    private static String tail(File log) {
        try {
            List<String> lines = Files.readAllLines(log.toPath(), StandardCharsets.UTF_8);
            // Keeps at most the last 30 lines; a shorter log is returned whole.
            return String.join("\n", lines.subList(Math.max(0, lines.size() - 30), lines.size()));
        } catch (Exception e) {
            return "(no log: " + e + ")";
        }
    }
}
