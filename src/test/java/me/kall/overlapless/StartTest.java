/*
 * Checks that each loader entry point loads the settings at its own moment, and that a
 * level-unload event drops reservations only for the level it names. Before each test the settings
 * file is deleted and loaded, which resets Config to defaults. A file marking minecraft:stronghold
 * unskippable is then written, so a test sees that id only after its own entry point loads it.
 */
package me.kall.overlapless;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

import me.kall.overlapless.platform.Config;
import me.kall.overlapless.platform.PlatformEvents;
import me.kall.overlapless.platform.WorldGenStructures;

import net.minecraft.core.RegistryAccess;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureStart;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.neoforge.event.level.LevelEvent;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

// Surefire runs in target/test-run, the game directory here.
class StartTest {
    static final Path FILE = Path.of("config", "overlapless.properties");

    @BeforeEach
    void writeSettings() throws Exception {
        Files.deleteIfExists(FILE);
        Config.load();
        Files.createDirectories(FILE.getParent());
        Files.writeString(FILE, "unskippableStructures=minecraft:stronghold");
    }

    @Test
    void fabricLoadsSettingsOnInitialize() {
        // Fabric needs no event; onInitialize itself reads the file.
        new OverlaplessFabric().onInitialize();
        assertTrue(Config.isUnskippable("minecraft:stronghold"));
    }

    @Test
    void neoForgeLoadsSettingsAtCommonSetup() {
        IEventBus modBus = BusBuilder.builder().build();
        new OverlaplessNeo(modBus, Dist.DEDICATED_SERVER, new ModContainer());
        // Registration alone has not read the file yet.
        assertFalse(Config.isUnskippable("minecraft:stronghold"));
        modBus.post(new FMLCommonSetupEvent());
        assertTrue(Config.isUnskippable("minecraft:stronghold"));
    }

    @Test
    void levelUnloadDropsOnlyThatServerLevelsIndex() {
        IEventBus gameBus = BusBuilder.builder().build();
        gameBus.register(PlatformEvents.class);
        // The empty registry access gives the structure no id, and only minecraft:stronghold is
        // unskippable here. A repeated start at the same spot is therefore refused.
        ServerLevel level = new ServerLevel(new MinecraftServer(new RegistryAccess(Map.of())));
        ServerLevel other = new ServerLevel(level.getServer());
        // Both levels now hold the same reservation, each in its own index.
        allow(level);
        allow(other);
        // An unload for an accessor that is not a ServerLevel drops nothing, so the next repeat is
        // still refused.
        gameBus.post(new LevelEvent.Unload(new LevelAccessor() {}));
        assertFalse(allow(level));
        gameBus.post(new LevelEvent.Unload(level));
        // After its own unload the level accepts the start again. The other level keeps its
        // reservation and still refuses the start.
        assertTrue(allow(level));
        assertFalse(allow(other));
    }

    /**
     * The start is always at chunk (0, 0) with blocks 0 to 15 on each axis, so any second call in
     * the same level overlaps the first.
     */
    static boolean allow(ServerLevel level) {
        return WorldGenStructures.allowGeneration(level,
            new StructureStart(new Structure(), new ChunkPos(0, 0), new BoundingBox(0, 0, 0, 15, 15, 15), true), 0, 0);
    }
}
