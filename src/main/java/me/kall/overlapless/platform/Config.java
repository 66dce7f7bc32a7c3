/*
 * Keeps the mod's settings: which structure ids may never be skipped, which feature ids may be
 * skipped, and whether each kind of skip is logged. load reads a properties file and replaces all
 * four values, and the query methods return whatever the last load set. Until a load runs, both
 * sets are empty and both flags are false. On NeoForge, register only defers load to common setup.
 */
package me.kall.overlapless.platform;

import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Properties;
import java.util.Set;
import java.util.stream.Collectors;

import me.kall.overlapless.Overlapless;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.level.levelgen.feature.Feature;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;

import org.jetbrains.annotations.NotNull;

public final class Config {
    /**
     * World generation reads these from several threads, so load swaps in whole immutable sets.
     */
    private static volatile Set<String> unskippableStructures = Set.of();
    /**
     * Holds feature ids such as minecraft:tree, matched against the registry key's toString,
     * namespace:path.
     */
    private static volatile Set<String> skippableFeatures = Set.of();
    private static volatile boolean logSkipStructure;
    private static volatile boolean logSkipFeature;

    private Config() {
    }

    /**
     * Nothing loads here; load runs only once FMLCommonSetupEvent is posted on modBus.
     */
    public static void register(@NotNull ModContainer container, @NotNull IEventBus modBus) {
        modBus.addListener(FMLCommonSetupEvent.class, event -> load());
    }

    /**
     * Both loaders run with the game directory as the working directory.
     */
    public static void load() {
        // The path resolves against the working directory, so StartTest's
        // config/overlapless.properties is the file read.
        load(Path.of("config", Overlapless.MOD_ID + ".properties"));
    }

    static void load(@NotNull Path file) {
        Properties properties = new Properties();
        // A missing file leaves properties empty, so every setting drops to its default, clearing
        // whatever an earlier load set. A failed read throws before any field changes.
        if (Files.exists(file)) {
            try (Reader reader = Files.newBufferedReader(file)) {
                properties.load(reader);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        unskippableStructures = ids(properties.getProperty("unskippableStructures", ""));
        skippableFeatures = ids(properties.getProperty("skippableFeatures", ""));
        // parseBoolean gives false for an absent key and true only for "true" in any letter case.
        logSkipStructure = Boolean.parseBoolean(properties.getProperty("logSkipStructure"));
        logSkipFeature = Boolean.parseBoolean(properties.getProperty("logSkipFeature"));
    }

    public static boolean isUnskippable(String id) {
        return unskippableStructures.contains(id);
    }

    public static boolean isSkippable(Feature<?> feature) {
        // A feature with no registry key gets null here and is never skippable.
        Object id = BuiltInRegistries.FEATURE.getKey(feature);
        return id != null && skippableFeatures.contains(id.toString());
    }

    public static boolean logSkipStructure() {
        return logSkipStructure;
    }

    public static boolean logSkipFeature() {
        return logSkipFeature;
    }

    /**
     * Turns " a , b " into {a, b} by splitting on commas, trimming, and dropping empty pieces, so
     * an empty value gives an empty set. Repeated ids collapse into one entry.
     */
    private static Set<String> ids(String list) {
        return Arrays.stream(list.split(","))
            .map(String::trim)
            .filter(id -> !id.isEmpty())
            .collect(Collectors.toUnmodifiableSet());
    }
}
