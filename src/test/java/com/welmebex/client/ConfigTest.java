package com.welmebex.client;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.welmebex.client.config.WelmebexConfigData;
import com.welmebex.client.config.WelmebexConfigStore;
import java.nio.file.Files;
import java.nio.file.Path;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ConfigTest {
    @Test
    void commandSettingIsSavedAndBadArgumentRefused() throws Exception {
        Path file = HostRun.start().resolve("config/welmebex.json");
        String out = HostRun.run("/welmebex nametag fastnames", "/welmebex nametag distance far");
        assertTrue(out.contains("Fast names: on") && out.contains("[chat error]"), out);
        for (int i = 0; i < 50 && !new WelmebexConfigStore(file).load().data().nametag_fast_names; i++) Thread.sleep(20);
        assertTrue(new WelmebexConfigStore(file).load().data().nametag_fast_names);
    }

    @Test
    void olderFileIsMigratedAndBrokenFileMovedAside(@TempDir Path dir) throws Exception {
        Path file = dir.resolve("welmebex.json");
        Files.writeString(file, "{\"version\": 8, \"tablist_enabled\": false}");
        WelmebexConfigStore.LoadResult old = new WelmebexConfigStore(file).load();
        assertTrue(old.migratedOrRecovered() && !old.data().tablist_enabled && old.data().clans != null);
        Files.writeString(file, "{broken");
        WelmebexConfigStore.LoadResult broken = new WelmebexConfigStore(file).load();
        assertTrue(Files.exists(broken.brokenBackupPath()) && broken.data().tablist_enabled);
    }

    @Test
    void flushReachesDiskAndResetRestoresDefaults(@TempDir Path dir) throws Exception {
        WelmebexConfigStore store = new WelmebexConfigStore(dir.resolve("welmebex.json"));
        WelmebexConfigData data = WelmebexConfigData.defaults();
        data.tablist_enabled = false;
        store.saveAsync(data);
        assertTrue(store.flush());
        assertFalse(store.load().data().tablist_enabled);
        store.reset();
        assertTrue(store.load().data().tablist_enabled);
    }
}
