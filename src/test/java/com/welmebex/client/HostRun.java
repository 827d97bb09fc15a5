/*
 * Test helper: starts the API stand-in and the mod in the stand-in host; runs typed lines.
 */
package com.welmebex.client;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import standin.ApiServer;
import standin.HostMain;

final class HostRun {
    /**
     * Set once by start; tests use it to change the API's answers.
     */
    static ApiServer api;
    private static Path gameDir;

    static synchronized Path start() throws Exception {
        // Set up only on the first call. Later calls reuse the same directory, API and host, so
        // state carries from test to test.
        if (gameDir == null) {
            gameDir = Files.createTempDirectory("welmebex-host");
            System.setProperty("welmebex.host.gameDir", gameDir.toString());
            Files.createDirectories(gameDir.resolve("config"));
            Files.writeString(gameDir.resolve("config/welmebex.json"),
                    "{\"version\": 9, \"api_base_url\": \"http://127.0.0.1:" + (api = new ApiServer()).start(0) + "\"}");
            HostMain.start();
        }
        return gameDir;
    }

    static synchronized String run(String... lines) throws Exception {
        start();
        PrintStream old = System.out;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Output is captured only while the lines run. The finally block restores System.out even
        // when a line throws.
        System.setOut(new PrintStream(out, true, StandardCharsets.UTF_8));
        try {
            for (String line : lines) HostMain.handle(line);
        } finally {
            System.setOut(old);
        }
        return out.toString(StandardCharsets.UTF_8);
    }
}
