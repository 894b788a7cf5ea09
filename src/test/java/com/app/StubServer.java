/*
 * Starts a separate JVM that runs the server source file, serving the temporary folder on port
 * 18080, and blocks until the port accepts a connection. release drops files into that folder, and
 * close ends the process.
 */
package com.app;

import java.io.File;
import java.io.IOException;
import java.net.Socket;
import java.nio.file.Files;

/**
 * Runs the stand-in app server, stubs/AppServer.java, on the port of the base_url setting.
 */
public class StubServer implements AutoCloseable {
    public static final int PORT = 18080;
    public final File folder;
    private final Process process;

    public StubServer() throws Exception {
        folder = Files.createTempDirectory("releases").toFile();
        String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
        process = new ProcessBuilder(java, "stubs/AppServer.java", String.valueOf(PORT), folder.getPath())
                .redirectErrorStream(true).redirectOutput(new File("target/app-server.log")).start();
        // Up to 300 tries 50 ms apart, about 15 seconds; the first connection that opens means the
        // server is listening.
        for (int i = 0; i < 300; i++) {
            try (Socket ignored = new Socket("127.0.0.1", PORT)) {
                return;
            } catch (IOException e) {
                Thread.sleep(50);
            }
        }
        throw new IllegalStateException("AppServer did not start");
    }

    public void release(String version, String notes) throws IOException {
        Files.write(new File(folder, version + ".apk").toPath(), new byte[50000]);
        Files.write(new File(folder, version + ".notes").toPath(), notes.getBytes("UTF-8"));
    }

    @Override
    public void close() throws Exception {
        process.destroy();
        // Waiting for the process to exit frees the port before the next server starts.
        process.waitFor();
    }
}
