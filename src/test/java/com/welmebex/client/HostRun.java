/*
 * Test helper: starts the mod once per test JVM through the stand-in host's loading path, with
 * the game and config directories in a temporary folder, and runs typed lines, returning what
 * they printed.
 */
package com.welmebex.client;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import standin.HostMain;

final class HostRun {
    private static Path gameDir;

    private HostRun() {
    }

    static synchronized Path start() throws Exception {
        if (gameDir == null) {
            gameDir = Files.createTempDirectory("welmebex-host");
            System.setProperty("welmebex.host.gameDir", gameDir.toString());
            HostMain.start();
        }
        return gameDir;
    }

    /** Runs the lines in the started host and returns what they printed. */
    static synchronized String run(String... lines) throws Exception {
        start();
        PrintStream old = System.out;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        System.setOut(new PrintStream(out, true, StandardCharsets.UTF_8));
        try {
            for (String line : lines) HostMain.handle(line);
        } finally {
            System.setOut(old);
        }
        return out.toString(StandardCharsets.UTF_8);
    }
}
