/*
 * Redirects the isValid check in ChunkGenerator.tryGenerateStructure so that a valid start must
 * also pass WorldGenStructures.allowGeneration. A refused start is handled exactly like an invalid
 * one.
 */
package me.kall.overlapless.mixin;

import me.kall.overlapless.platform.WorldGenStructures;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.structure.StructureSet;
import net.minecraft.world.level.levelgen.structure.StructureStart;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

@Mixin(ChunkGenerator.class)
public abstract class ChunkGeneratorMixin {

    // The game stores a start only when it is valid and otherwise tries the next structure of the set.
    @Redirect(method = "tryGenerateStructure", at = @At(value = "INVOKE",
        target = "Lnet/minecraft/world/level/levelgen/structure/StructureStart;isValid()Z"))
    private boolean overlapless$allowGeneration(StructureStart start,
                                                StructureSet.StructureSelectionEntry entry,
                                                StructureManager structureManager) {
        // Invalid starts return before allowGeneration, so they never reserve space.
        if (!start.isValid()) {
            return false;
        }
        // If the accessor's level is not a ServerLevel, the code falls through to true and the
        // start generates without any overlap check.
        if (((StructureManagerAccessor) structureManager).getLevel() instanceof ServerLevel level) {
            return WorldGenStructures.allowGeneration(level, start, start.getChunkPos().x, start.getChunkPos().z);
        }
        return true;
    }
}
