/*
 * Checks that load trims the spaces around list entries and reads both log flags. It then checks
 * that loading a file that does not exist resets every setting to its default.
 */
package me.kall.overlapless.platform;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ConfigTest {
    @Test
    void readsTrimmedKeysAndFallsBackToDefaults(@TempDir Path dir) throws Exception {
        // The spaces around the equals sign and around each comma-separated id must all be
        // dropped.
        Config.load(Files.writeString(dir.resolve("a.properties"),
            "unskippableStructures = minecraft:stronghold , minecraft:monument\nlogSkipStructure=true\nlogSkipFeature=true"));
        assertTrue(Config.isUnskippable("minecraft:stronghold") && Config.isUnskippable("minecraft:monument"));
        assertTrue(Config.logSkipStructure() && Config.logSkipFeature());

        Config.load(dir.resolve("missing.properties"));
        assertFalse(Config.isUnskippable("minecraft:stronghold") || Config.logSkipStructure() || Config.logSkipFeature());
    }
}
