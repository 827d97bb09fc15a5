/*
 * Decides on the client whether to advertise the launcher, and supplies the ad text and a banner
 * word-wrapper. wanted() checks the developer override first, then runs startedByLauncher once and
 * caches the answer in fromLauncher. startedByLauncher gets its inputs from system properties,
 * from gameDir() (found through reflection) and from jvmStartMillis(). Its checks run in order,
 * each stopping at the first match: launcher brand, instance directory, then freshStartLog.
 * bannerWanted combines that answer with the dismissal time and the utilities flag.
 */
package com.welmebex.client.launcher;

import java.io.BufferedReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Instant;
import java.util.ArrayList;
import java.util.List;
import java.util.function.ToDoubleFunction;

// Launcher advertising.
//
// The launcher is advertised only to players who did NOT start the game through the WelmeBex
// launcher. The decision is made entirely here, on the client:
//
// * the "minecraft.launcher.brand" property naming WelmeBex;
// * a game directory under the WelmeBex instance path (<user-home>/.welmebex/instances);
// * a "launcher-start.log" file under the game directory, counted only when it was written around
//   this JVM start and carries the WelmeBex first line.
//
// Separated from Minecraft so the pure helpers below can be unit tested.
public final class LauncherAd {

    // Launcher download page.
    public static final String LINK = "https://launcher.example/r/mod";

    // Launcher ad copy, shared by every surface showing the ad.
    public static final String TITLE = "WelmeBex Launcher";
    public static final String PITCH =
            "Better FPS out of the box: Sodium, Lithium and more performance mods come preconfigured, "
            + "with every WelmeBex feature built in.";
    public static final String SHORT_PITCH = "More FPS, performance mods preconfigured.";
    public static final String CTA = "Get it free";

    // Close button: once dismissed the banner stays away for two weeks.
    public static final long HIDE_MILLIS = 14L * 24L * 60L * 60L * 1000L;

    // A start log counts as this run's only if it was written at most this long before the JVM
    // started.
    static final long LOG_SLACK_MILLIS = 2L * 60L * 1000L;

    /**
     * Null until the first detection; volatile so a result written on one thread is seen by the
     * others.
     */
    private static volatile Boolean fromLauncher;

    private LauncherAd() {
    }

    // True when the game was not started through the WelmeBex launcher, i.e. the ad should be
    // shown. The "welmebex.dev.launcherad" property forces "show" or "hide".
    public static boolean wanted() {
        // The override is read on every call, before the cache, so it takes effect even after
        // detection has run.
        String dev = System.getProperty("welmebex.dev.launcherad", "");
        if (dev.equalsIgnoreCase("show")) {
            return true;
        }
        if (dev.equalsIgnoreCase("hide")) {
            return false;
        }
        Boolean known = fromLauncher;
        if (known == null) {
            boolean detected;
            try {
                detected = startedByLauncher(
                        System.getProperty("minecraft.launcher.brand"),
                        gameDir(),
                        Path.of(System.getProperty("user.home", ".")),
                        jvmStartMillis());
            } catch (RuntimeException | LinkageError ignored) {
                // Failing detection hides the ad rather than showing it.
                detected = true; // cannot tell: treat as started by the launcher
            }
            fromLauncher = known = detected;
        }
        return !known;
    }

    // Banner gate: hidden until hiddenUntil after a dismissal, and never shown while utilities are loaded.
    public static boolean bannerWanted(long hiddenUntil, boolean utilitiesLoaded, long now) {
        // && short-circuits, so detection runs only when the banner is not dismissed and utilities
        // are absent.
        return !utilitiesLoaded && now >= hiddenUntil && wanted();
    }

    // Launcher evidence check:
    //   1. "minecraft.launcher.brand" equal to "WelmeBex";
    //   2. a game directory inside <user-home>/.welmebex/instances;
    //   3. a fresh "launcher-start.log" whose first line starts with "WelmeBex Launcher ".
    public static boolean startedByLauncher(String brand, Path gameDir, Path userHome, long jvmStartMillis) {
        if (brand != null && brand.trim().equalsIgnoreCase("WelmeBex")) {
            return true;
        }
        if (gameDir == null) {
            return false;
        }
        Path dir;
        try {
            // Absolute, normalized paths let a relative game directory or ".." segments compare
            // correctly with the instances path.
            dir = gameDir.toAbsolutePath().normalize();
        } catch (RuntimeException ignored) {
            return false;
        }
        if (userHome != null) {
            try {
                Path instances = userHome.toAbsolutePath().normalize()
                        .resolve(".welmebex")
                        .resolve("instances");
                // Path.startsWith compares whole name elements, so a sibling such as
                // "instances-old" does not match.
                if (dir.startsWith(instances)) {
                    return true;
                }
            } catch (RuntimeException ignored) {
            }
        }
        // Reached when the brand is absent and the directory is outside the instances path, or
        // when resolving the user home failed.
        return freshStartLog(dir.resolve("logs").resolve("launcher-start.log"), jvmStartMillis);
    }

    // True when the file exists, was written at most LOG_SLACK_MILLIS before the JVM start, and
    // carries the WelmeBex banner on its first line. Missing, stale or foreign logs all read as
    // "not the WelmeBex launch".
    static boolean freshStartLog(Path log, long jvmStartMillis) {
        try {
            if (!Files.isRegularFile(log)) {
                return false;
            }
            // A jvmStartMillis of 0 or less skips the age test, leaving only the existence and
            // first-line checks.
            if (jvmStartMillis > 0
                    && Files.getLastModifiedTime(log).toMillis() < jvmStartMillis - LOG_SLACK_MILLIS) {
                return false;
            }
            try (BufferedReader reader = Files.newBufferedReader(log, StandardCharsets.UTF_8)) {
                String firstLine = reader.readLine();
                return firstLine != null && firstLine.startsWith("WelmeBex Launcher ");
            }
        } catch (Exception ignored) {
            return false;
        }
    }

    // Reflection keeps this class free of hard Fabric references; the working directory is the
    // fallback when FabricLoader cannot be reached.
    private static Path gameDir() {
        try {
            // Looking the class up by name avoids a compile-time dependency on Fabric.
            Class<?> loader = Class.forName("net.fabricmc.loader.api.FabricLoader");
            Object instance = loader.getMethod("getInstance").invoke(null);
            return (Path) loader.getMethod("getGameDir").invoke(instance);
        } catch (ReflectiveOperationException | RuntimeException | LinkageError ignored) {
            return Path.of(System.getProperty("user.dir", "."));
        }
    }

    // 0 when the start time is unknown; the log check then skips its freshness test.
    static long jvmStartMillis() {
        try {
            // startInstant can be empty on platforms that do not report it; that maps to 0.
            return ProcessHandle.current().info().startInstant()
                    .map(Instant::toEpochMilli)
                    .orElse(0L);
        } catch (RuntimeException | LinkageError ignored) {
            return 0L;
        }
    }

    // Greedy word wrap for the banner: at most maxLines lines, the last one ellipsized when the
    // text does not fit.
    public static List<String> wrap(String text, float maxWidth, ToDoubleFunction<String> width, int maxLines) {
        List<String> lines = new ArrayList<>();
        StringBuilder line = new StringBuilder();
        // Example with width = character count, maxWidth 5 and maxLines 2: "aa bb cc" yields ["aa
        // bb", "cc"]. With maxLines 1 it stops after "aa bb" and returns ["aa bb..."].
        for (String word : text.split(" ")) {
            String joined = line.length() == 0 ? word : line + " " + word;
            // The line.length() > 0 test lets a single word wider than maxWidth start a line
            // anyway instead of looping.
            if (line.length() > 0 && width.applyAsDouble(joined) > maxWidth) {
                lines.add(line.toString());
                line = new StringBuilder(word);
                if (lines.size() == maxLines) {
                    break;
                }
            } else {
                line = new StringBuilder(joined);
            }
        }
        if (lines.size() < maxLines && line.length() > 0) {
            lines.add(line.toString());
        } else if (lines.size() == maxLines && line.length() > 0) {
            String last = lines.get(maxLines - 1);
            lines.set(maxLines - 1, last.endsWith(".") ? last : last + "...");
        }
        return lines;
    }
}
