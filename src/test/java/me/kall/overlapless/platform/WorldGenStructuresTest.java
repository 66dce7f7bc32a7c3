/*
 * Runs allowGeneration and isFeatureBlocked against a village and a stronghold in a shared
 * structure registry, and against tree and ore features. The settings make minecraft:stronghold
 * and overlapless:unknown unskippable and only minecraft:tree skippable. setUp drops every level's
 * reservations and reloads the settings before each test, because WorldGenStructures and Config
 * keep static state across tests. Every start spans two sections in X, sections 0 to 1 in Z, and Y
 * 60 to 80, so starts one chunk apart overlap.
 */
package me.kall.overlapless.platform;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.levelgen.feature.Feature;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureStart;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class WorldGenStructuresTest {
    static final Registry<Structure> STRUCTURES = new Registry<>();
    static final Structure VILLAGE = Registry.register(STRUCTURES, new ResourceLocation("minecraft", "village"), new Structure());
    static final Structure STRONGHOLD = Registry.register(STRUCTURES, new ResourceLocation("minecraft", "stronghold"), new Structure());
    static final Feature<?> TREE = Registry.register(BuiltInRegistries.FEATURE, new ResourceLocation("minecraft", "tree"), new Feature<>());
    static final Feature<?> ORE = Registry.register(BuiltInRegistries.FEATURE, new ResourceLocation("minecraft", "ore"), new Feature<>());
    static final MinecraftServer SERVER = new MinecraftServer(new RegistryAccess(Map.of(Registries.STRUCTURE, STRUCTURES)));
    /**
     * Both levels share SERVER and its registries but keep separate reservations.
     */
    final ServerLevel level = new ServerLevel(SERVER);
    final ServerLevel other = new ServerLevel(SERVER);

    @BeforeEach
    void setUp(@TempDir Path dir) throws Exception {
        WorldGenStructures.unloadAll();
        Config.load(Files.writeString(dir.resolve("c.properties"),
            "unskippableStructures=minecraft:stronghold,overlapless:unknown\nskippableFeatures=minecraft:tree"));
    }

    // Sections 0 to 1 shifted by dx, Y 60 to 80.
    static boolean allow(ServerLevel level, Structure structure, int dx) {
        // For example, dx = -1 gives blocks -16 to 15, which is sections -1 to 0.
        return WorldGenStructures.allowGeneration(level,
            new StructureStart(structure, new ChunkPos(dx, 0), new BoundingBox(dx * 16, 60, 0, dx * 16 + 31, 80, 31), true), dx, 0);
    }

    static boolean blocked(ServerLevel level, Feature<?> feature, int x, int y) {
        return WorldGenStructures.isFeatureBlocked(level, feature, new BlockPos(x, y, 5));
    }

    @Test
    void overlappingSkippableStructureIsSkipped() {
        assertTrue(allow(level, VILLAGE, 0));
        // dx = 1 shares section 1 and dx = -1 shares section 0 with the first village, so both are
        // refused.
        assertFalse(allow(level, VILLAGE, 1));
        assertFalse(allow(level, VILLAGE, -1));
        // The same start in another level finds nothing reserved there.
        assertTrue(allow(other, VILLAGE, 0));
    }

    @Test
    void unskippableStructureGeneratesAndBlocks() {
        assertTrue(allow(level, VILLAGE, 0));
        // The stronghold overlaps the village at section 1 yet generates, because it is
        // unskippable. It also reserves sections 1 to 2.
        assertTrue(allow(level, STRONGHOLD, 1));
        // Sections 2 to 3 touch only the stronghold, so this refusal shows that unskippable starts
        // reserve space too.
        assertFalse(allow(level, VILLAGE, 2));
    }

    @Test
    void unregisteredStructureIsUnknown() {
        // overlapless:unknown is unskippable in this config, so unknown structures always generate.
        assertTrue(allow(level, new Structure(), 0));
        // A repeat at the same spot still generates, so unknown structures are not refused even
        // when they overlap.
        assertTrue(allow(level, new Structure(), 0));
        // A server without a structure registry makes even VILLAGE unknown, so two overlapping
        // villages both generate.
        ServerLevel bare = new ServerLevel(new MinecraftServer(new RegistryAccess(Map.of())));
        assertTrue(allow(bare, VILLAGE, 0));
        assertTrue(allow(bare, VILLAGE, 0));
    }

    @Test
    void onlySkippableFeaturesInsideReservedSpaceAreBlocked() {
        // Nothing is reserved yet, so even a skippable feature is placed.
        assertFalse(blocked(level, TREE, 5, 70));
        allow(level, VILLAGE, 0);
        // X 31 is the last block of section 1 and Y 80 is the box's top, and both are inclusive.
        assertTrue(blocked(level, TREE, 31, 80));
        // X 32 falls in section 2, outside the box.
        assertFalse(blocked(level, TREE, 32, 70));
        // Y 81 is one above the box.
        assertFalse(blocked(level, TREE, 5, 81));
        // minecraft:ore is not in skippableFeatures.
        assertFalse(blocked(level, ORE, 5, 70));
        // A feature with no registry key is never skippable.
        assertFalse(blocked(level, new Feature<>(), 5, 70));
    }

    @Test
    void unloadAllDropsEveryIndex() {
        allow(level, VILLAGE, 0);
        allow(other, VILLAGE, 0);
        WorldGenStructures.unloadAll();
        // Both levels accept the same start again after unloadAll.
        assertTrue(allow(level, VILLAGE, 0) && allow(other, VILLAGE, 0));
    }
}
