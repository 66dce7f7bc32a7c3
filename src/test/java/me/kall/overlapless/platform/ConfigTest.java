package me.kall.overlapless.platform;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.levelgen.feature.Feature;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ConfigTest {
    @Test
    void readsTrimmedKeysAndFallsBackToDefaults(@TempDir Path dir) throws Exception {
        Feature<?> tree = Registry.register(BuiltInRegistries.FEATURE, new ResourceLocation("minecraft", "tree"), new Feature<>());
        Path file = Files.writeString(dir.resolve("overlapless.properties"),
            "unskippableStructures = minecraft:stronghold , minecraft:monument\nskippableFeatures= minecraft:tree ,\n"
                + "logSkipStructure=true\nlogSkipFeature=true\n");
        Config.load(file);
        assertTrue(Config.isUnskippable("minecraft:monument"));
        assertTrue(Config.isSkippable(tree));
        assertTrue(Config.logSkipStructure() && Config.logSkipFeature());

        Config.load(dir.resolve("missing.properties"));
        assertFalse(Config.isUnskippable("minecraft:stronghold"));
        assertFalse(Config.isSkippable(tree));
        assertFalse(Config.logSkipStructure() || Config.logSkipFeature());
    }
}
