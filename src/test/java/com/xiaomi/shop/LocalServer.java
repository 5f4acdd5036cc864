package com.xiaomi.shop;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

/** Starts the shop's server stand-in (stubs/server) once for this JVM, as the README's start does. */
public final class LocalServer {
    private static Process sProcess;

    private LocalServer() {
    }

    /** Starts the server stand-in unless one answers already (another test JVM's may). */
    public static synchronized void start() throws Exception {
        ensureStarted();
    }

    public static synchronized void ensureStarted() throws Exception {
        if (answering()) {
            return;
        }
        File java = new File(System.getProperty("java.home"), "bin/java");
        sProcess = new ProcessBuilder(java.getPath(), "-Xmx128m", "stubs/server/ShopServer.java", "--http", "80",
                "--https", "443", "--keystore", "target/server.jks")
                .redirectErrorStream(true).start();
        Runtime.getRuntime().addShutdownHook(new Thread(() -> sProcess.destroy()));
        BufferedReader out = new BufferedReader(new InputStreamReader(sProcess.getInputStream(), StandardCharsets.UTF_8));
        String line = out.readLine();
        if (line == null || !line.contains("ready")) {
            // another test JVM may have taken the ports meanwhile: its server serves this one too
            sProcess.destroy();
            for (int i = 0; i < 100 && !(answering() && answering(9000)); i++) {
                Thread.sleep(100);
            }
            if (answering() && answering(9000)) {
                return;
            }
            throw new IllegalStateException("server stand-in did not start: " + line);
        }
        // what it logs later (check codes) is read away, so that its pipe never fills
        Thread drain = new Thread(() -> {
            try {
                while (out.readLine() != null) {
                }
            } catch (Exception e) {
                // the server has ended
            }
        });
        drain.setDaemon(true);
        drain.start();
    }

    private static boolean answering() {
        return answering(80);
    }

    private static boolean answering(int port) {
        try (Socket s = new Socket("127.0.0.1", port)) {
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
