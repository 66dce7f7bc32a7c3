/*
 * Drives the mod end to end from main. Both loader entry points load the settings. Structure
 * starts and feature placements then go through WorldGenStructures on an overworld and a nether
 * level, and each result is printed. Structures are checked before features because feature
 * blocking looks up the space that structures reserved. The last feature checks come after the
 * overworld is unloaded and again after every level is dropped, so they run with those
 * reservations gone.
 */
package me.kall.overlapless.example;

import java.util.Map;

import me.kall.overlapless.OverlaplessFabric;
import me.kall.overlapless.OverlaplessNeo;
import me.kall.overlapless.platform.PlatformEvents;
import me.kall.overlapless.platform.WorldGenStructures;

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
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.neoforge.event.level.LevelEvent;

// Does the loaders' and the game's part with stand-ins; example/ is the game directory.
public final class Example {
    /**
     * Both structure() when it prints ids and the server's registry access read structure ids from
     * this registry.
     */
    static final Registry<Structure> STRUCTURES = new Registry<>();

    public static void main(String[] args) {
        // Fabric's part.
        new OverlaplessFabric().onInitialize();

        // NeoForge's part.
        IEventBus modBus = BusBuilder.builder().build();
        new OverlaplessNeo(modBus, Dist.DEDICATED_SERVER, new ModContainer());
        // Posting common setup is what makes the NeoForge side load the settings. Constructing
        // OverlaplessNeo alone leaves them unloaded, as StartTest checks.
        modBus.post(new FMLCommonSetupEvent());
        IEventBus gameBus = BusBuilder.builder().build();
        // The LevelEvent.Unload posted further down reaches PlatformEvents only through this
        // registration.
        gameBus.register(PlatformEvents.class);

        // The game's part.
        Structure village = Registry.register(STRUCTURES, new ResourceLocation("minecraft", "village"), new Structure());
        Structure stronghold = Registry.register(STRUCTURES, new ResourceLocation("minecraft", "stronghold"), new Structure());
        Feature<?> tree = Registry.register(BuiltInRegistries.FEATURE, new ResourceLocation("minecraft", "tree"), new Feature<>());
        Feature<?> ore = Registry.register(BuiltInRegistries.FEATURE, new ResourceLocation("minecraft", "ore"), new Feature<>());
        // Mapping Registries.STRUCTURE to STRUCTURES lets a level reach structure ids through its
        // server. WorldGenStructuresTest shows that a server without this mapping treats every
        // structure as unknown.
        MinecraftServer server = new MinecraftServer(new RegistryAccess(Map.of(Registries.STRUCTURE, STRUCTURES)));
        ServerLevel overworld = new ServerLevel(server);
        ServerLevel nether = new ServerLevel(server);

        // ChunkGeneratorMixin makes these calls in the game.
        structure(overworld, "overworld", village, 0, 0);
        // Chunk (1, 1) spans blocks 16 to 47, against the first village's 0 to 31. They share
        // chunk (1, 1) and all of Y 0 to 64, so this start is checked against the first one.
        structure(overworld, "overworld", village, 1, 1);
        // This takes the same space as the previous call. Whether the stronghold still generates
        // depends on whether unskippableStructures lists minecraft:stronghold.
        structure(overworld, "overworld", stronghold, 1, 1);
        // Blocks 32 to 63 overlap an entry at chunk (1, 1) only if one of those starts generated.
        structure(overworld, "overworld", village, 2, 2);
        // Reservations are kept per level, so the overworld villages have no effect here.
        structure(nether, "nether", village, 0, 0);

        // FeatureMixin makes these calls in the game.
        feature(overworld, "overworld", tree, 8, 8);
        feature(overworld, "overworld", ore, 8, 8);
        // Block (100, 100) is in chunk (6, 6), outside every box reserved above.
        feature(overworld, "overworld", tree, 100, 100);
        feature(nether, "nether", tree, 8, 8);

        gameBus.post(new LevelEvent.Unload(overworld));
        // This repeats the first tree check, now after the overworld's reservations were dropped.
        feature(overworld, "overworld", tree, 8, 8);
        // ServerStopMixin makes this call in the game.
        WorldGenStructures.unloadAll();
        // The nether village survived the overworld unload but not unloadAll.
        feature(nether, "nether", tree, 8, 8);
    }

    // A structure covers 2x2 chunks from chunk (chunkX, chunkZ), Y 0 to 64.
    static void structure(ServerLevel level, String name, Structure structure, int chunkX, int chunkZ) {
        // Max corners are inclusive, so chunk (1, 1) gives X and Z 16 to 47, two full chunks.
        BoundingBox box = new BoundingBox(chunkX * 16, 0, chunkZ * 16, chunkX * 16 + 31, 64, chunkZ * 16 + 31);
        boolean generated = WorldGenStructures.allowGeneration(level,
            new StructureStart(structure, new ChunkPos(chunkX, chunkZ), box, true), chunkX, chunkZ);
        System.out.printf("structure %s in %s at chunk %d, %d: %s%n", STRUCTURES.getKey(structure), name,
            chunkX, chunkZ, generated ? "generated" : "skipped");
    }

    static void feature(ServerLevel level, String name, Feature<?> feature, int x, int z) {
        // Y 32 falls inside every box's 0 to 64, so only X and Z decide the result.
        boolean blocked = WorldGenStructures.isFeatureBlocked(level, feature, new BlockPos(x, 32, z));
        System.out.printf("feature %s in %s at %d, 32, %d: %s%n", BuiltInRegistries.FEATURE.getKey(feature), name,
            x, z, blocked ? "skipped" : "placed");
    }
}
