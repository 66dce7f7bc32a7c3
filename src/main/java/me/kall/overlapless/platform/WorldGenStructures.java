/*
 * Keeps one StructureIndex per server level and uses it to keep structures and features from
 * overlapping. allowGeneration runs per structure start. It records unskippable structures
 * unconditionally, and the rest generate only if they reserve free space first. isFeatureBlocked
 * then refuses skippable features placed inside any recorded structure. Only allowGeneration
 * creates an index. unload and unloadAll remove indexes, after which a level starts empty again.
 */
package me.kall.overlapless.platform;

import java.util.concurrent.ConcurrentHashMap;

import me.kall.overlapless.Overlapless;
import me.kall.overlapless.core.StructureBounds;
import me.kall.overlapless.core.StructureIndex;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.core.SectionPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.levelgen.feature.Feature;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureStart;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class WorldGenStructures {
    /**
     * Used as the id when the structure registry or key is missing, so Config checks and log lines
     * still receive a string.
     */
    private static final String UNKNOWN = "overlapless:unknown";

    /**
     * Keyed by the level instance. An entry lives until unload or unloadAll removes it.
     */
    private static final ConcurrentHashMap<ServerLevel, StructureIndex> INDEXES = new ConcurrentHashMap<>();

    public static boolean allowGeneration(@NotNull ServerLevel level,
                                          @NotNull StructureStart start,
                                          int sectionX,
                                          int sectionZ) {
        StructureBounds bounds = bounds(level, start);

        // Unskippable structures skip the overlap check. They always generate, even over existing
        // ones, and are still recorded so they block later structures and features.
        if (Config.isUnskippable(bounds.id())) {
            index(level).record(bounds);
            return true;
        }

        // A rejected structure is not inserted, so it never blocks anything afterward.
        StructureBounds occupied = index(level).reserve(bounds);
        if (occupied == null) {
            return true;
        }

        if (Config.logSkipStructure()) {
            Overlapless.LOGGER.info(
                "Section at [{}, {minY: {}, maxY: {}}, {}] is occupied by structure {}. Skipping the generation of {} at [{}, {minY: {}, maxY: {}}, {}]",
                sectionX, occupied.minY(), occupied.maxY(), sectionZ,
                occupied.id(),
                bounds.id(),
                sectionX, bounds.minY(), bounds.maxY(), sectionZ
            );
        }
        return false;
    }

    public static boolean isFeatureBlocked(@NotNull ServerLevel level, Feature<?> feature, @NotNull BlockPos pos) {
        if (!Config.isSkippable(feature)) {
            return false;
        }

        // Uses get rather than index so a feature check never creates an index. A level with no
        // recorded structures blocks nothing.
        StructureIndex index = INDEXES.get(level);
        if (index == null) {
            return false;
        }

        // X and Z are converted to section coordinates to match the stored bounds, and Y stays in
        // blocks. Block x -1 maps to section -1 and block x 16 maps to section 1.
        StructureBounds occupied = index.find(
            SectionPos.blockToSectionCoord(pos.getX()),
            SectionPos.blockToSectionCoord(pos.getZ()),
            pos.getY()
        );
        if (occupied == null) {
            return false;
        }

        if (Config.logSkipFeature()) {
            Overlapless.LOGGER.info(
                "Section at [{}] is occupied by structure {}. Skipping the generation of feature {}.",
                pos.toShortString(), occupied.id(), featureId(feature)
            );
        }
        return true;
    }

    public static void unload(@NotNull ServerLevel level) {
        INDEXES.remove(level);
    }

    public static void unloadAll() {
        INDEXES.clear();
    }

    /**
     * For example, a box spanning block X 40..70 becomes section X 2..4, while its Y range is
     * copied unchanged.
     */
    private static @NotNull StructureBounds bounds(@NotNull ServerLevel level,
                                                  @NotNull StructureStart start) {
        String id = idOf(structureKey(level, start.getStructure()));
        BoundingBox box = start.getBoundingBox();
        return new StructureBounds(
            id,
            SectionPos.blockToSectionCoord(box.minX()),
            SectionPos.blockToSectionCoord(box.maxX()),
            SectionPos.blockToSectionCoord(box.minZ()),
            SectionPos.blockToSectionCoord(box.maxZ()),
            box.minY(),
            box.maxY()
        );
    }

    /**
     * Returns null when the server has no structure registry or the structure is not registered in
     * it; idOf then maps null to UNKNOWN.
     */
    private static @Nullable Object structureKey(@NotNull ServerLevel level,
                                                 @NotNull Structure structure) {
        Registry<Structure> registry = level.getServer().registryAccess()
            .lookup(Registries.STRUCTURE)
            .orElse(null);
        return registry == null ? null : registry.getKey(structure);
    }

    private static Object featureId(Feature<?> feature) {
        return BuiltInRegistries.FEATURE.getKey(feature);
    }

    private static String idOf(@Nullable Object id) {
        return id == null ? UNKNOWN : id.toString();
    }

    private static StructureIndex index(ServerLevel level) {
        // computeIfAbsent gives concurrent callers for the same level one shared index, so no
        // reservation is lost to a second, competing index.
        return INDEXES.computeIfAbsent(level, key -> new StructureIndex());
    }
}
