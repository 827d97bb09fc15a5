/*
 * Reads config/welmebex.json (defaults, migration, broken files moved aside) and saves it on a
 * background thread.
 */
package com.welmebex.client.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BiConsumer;

public class WelmebexConfigStore {
    /**
     * serializeNulls keeps null fields such as selected_category in the file as JSON null instead
     * of dropping the key.
     */
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().serializeNulls().create();

    private final Path path;
    private final Writer writer = new Writer();

    public record LoadResult(WelmebexConfigData data, Path brokenBackupPath, boolean migratedOrRecovered) {
    }

    public WelmebexConfigStore(Path path) {
        this.path = path;
    }

    public Path path() { return path; }
    public Writer writer() { return writer; }

    public LoadResult load() {
        // A missing file gives defaults with no backup path and migratedOrRecovered false.
        if (!Files.exists(path)) return new LoadResult(WelmebexConfigData.defaults(), null, false);
        WelmebexConfigData data;
        try {
            data = GSON.fromJson(Files.readString(path, StandardCharsets.UTF_8), WelmebexConfigData.class);
            // Gson returns null for empty input; throwing here sends an empty file down the same
            // path as broken JSON.
            if (data == null) throw new JsonParseException("empty file");
        } catch (IOException | JsonParseException e) {
            // An unreadable or unparsable file is moved aside and defaults are used.
            // brokenBackupPath is null when the move itself failed.
            return new LoadResult(WelmebexConfigData.defaults(), moveAside(), false);
        }
        // The non-short-circuit | makes fillMissing run even when the version already differs;
        // with ||, a version mismatch would skip the fill and leave null sections.
        boolean migrated = data.version != WelmebexConfigData.CURRENT_VERSION | fillMissing(data);
        data.version = WelmebexConfigData.CURRENT_VERSION;
        return new LoadResult(data, null, migrated);
    }

    /**
     * Only top-level sections and api_base_url are repaired. Gson builds the object through its
     * no-arg constructor, so a key missing from the JSON keeps its field initializer; what reaches
     * here null was written as null in the file.
     */
    private static boolean fillMissing(WelmebexConfigData d) {
        WelmebexConfigData def = WelmebexConfigData.defaults();
        // The flag is computed before any assignment, since after them every check would be false.
        boolean filled = d.auto_kit == null || d.tablist_sources == null || d.nametag_sources == null
                || d.friends == null || d.clans == null || d.discord_activity == null || d.api_base_url == null;
        if (d.auto_kit == null) d.auto_kit = def.auto_kit;
        if (d.tablist_sources == null) d.tablist_sources = def.tablist_sources;
        if (d.nametag_sources == null) d.nametag_sources = def.nametag_sources;
        if (d.friends == null) d.friends = def.friends;
        if (d.clans == null) d.clans = def.clans;
        if (d.discord_activity == null) d.discord_activity = def.discord_activity;
        if (d.api_base_url == null) d.api_base_url = def.api_base_url;
        return filled;
    }

    private Path moveAside() {
        // The backup name is, for example, welmebex.json.broken- followed by the current
        // milliseconds, so an earlier backup is not overwritten by a later one.
        Path backup = path.resolveSibling(path.getFileName() + ".broken-" + System.currentTimeMillis());
        try {
            Files.move(path, backup, StandardCopyOption.REPLACE_EXISTING);
            return backup;
        } catch (IOException e) {
            return null;
        }
    }

    public void saveAsync(WelmebexConfigData data) {
        // The JSON is built on the calling thread, so the file gets a snapshot of data as it was
        // at this call, even if data changes before the write.
        writer.save(GSON.toJson(data));
    }

    public boolean flush() {
        return writer.flush();
    }

    /**
     * This blocks until the defaults are on disk. Clearing pending makes any drain still queued
     * find nothing, and because the write runs on the same single thread, it lands after any write
     * already in progress.
     */
    public WelmebexConfigData reset() throws IOException {
        WelmebexConfigData data = WelmebexConfigData.defaults();
        writer.pending.set(null);
        try {
            writer.executor.submit(() -> {
                write(path, GSON.toJson(data));
                return null;
            }).get();
        } catch (InterruptedException | ExecutionException e) {
            // An IOException from the write is unwrapped and rethrown as is; an interrupt or any
            // other cause is wrapped in a new IOException.
            throw e.getCause() instanceof IOException io ? io : new IOException(e);
        }
        return data;
    }

    /** Written aside and moved into place, so a quit mid-write leaves the old file whole. */
    public static void write(Path path, String json) throws IOException {
        // toAbsolutePath keeps getParent from returning null when the path is a bare file name.
        Files.createDirectories(path.toAbsolutePath().getParent());
        // The .tmp name is fixed per target. The writes from this store all run on its single
        // writer thread, so they never use the .tmp file at the same time.
        Path tmp = path.resolveSibling(path.getFileName() + ".tmp");
        Files.writeString(tmp, json, StandardCharsets.UTF_8);
        Files.move(tmp, path, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
    }

    public final class Writer {
        /**
         * A single thread keeps the writes in submission order; being a daemon, it does not keep
         * the game process alive.
         */
        private final ExecutorService executor = Executors.newSingleThreadExecutor(r -> {
            Thread t = new Thread(r, "Welmebex config writer");
            t.setDaemon(true);
            return t;
        });
        /**
         * pending holds the newest unsaved JSON, and null means no drain is queued. save and drain
         * rely on this rule.
         */
        private final AtomicReference<String> pending = new AtomicReference<>();
        private volatile boolean lastWriteOk = true;
        private volatile BiConsumer<Path, Throwable> errorReporter = (file, error) -> { };

        public void setErrorReporter(BiConsumer<Path, Throwable> reporter) {
            this.errorReporter = reporter;
        }

        void save(String json) {
            // A drain is queued only when the slot was empty. Later saves before it runs just
            // replace the JSON, so three quick saves give one write of the third.
            if (pending.getAndSet(json) == null) executor.execute(this::drain);
        }

        private void drain() {
            // The slot is taken and cleared before writing, so a save that comes during the write
            // queues a fresh drain.
            String json = pending.getAndSet(null);
            if (json == null) return;
            try {
                write(path, json);
                lastWriteOk = true;
            } catch (IOException | RuntimeException e) {
                lastWriteOk = false;
                errorReporter.accept(path, e);
            }
        }

        /**
         * The drain is submitted behind any queued work and awaited. With nothing pending, the
         * result is the outcome of the most recent earlier write, and it is false if the wait is
         * interrupted or fails.
         */
        boolean flush() {
            try {
                executor.submit(this::drain).get();
            } catch (InterruptedException | ExecutionException e) {
                return false;
            }
            return lastWriteOk;
        }
    }
}
