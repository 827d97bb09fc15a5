/*
 * Holds the stats source and category supplier that render code reads.
 */
package com.welmebex.client.qol;

import com.welmebex.client.model.PlayerStats;

import java.util.UUID;
import java.util.function.Function;
import java.util.function.Supplier;

public final class QolFeatureRegistry {
    private static volatile Function<UUID, PlayerStats> statsSource = uuid -> null;
    private static volatile Supplier<String> categorySupplier = () -> null;

    private QolFeatureRegistry() {
    }

    public static void setStatsSource(Function<UUID, PlayerStats> stats, Supplier<String> category) {
        statsSource = stats;
        categorySupplier = category;
    }

    /** May be null while the stats are being fetched. */
    public static PlayerStats stats(UUID uuid) {
        return statsSource.apply(uuid);
    }

    public static String category() {
        return categorySupplier.get();
    }
}
