// Stand-in for Minecraft.
package net.minecraft.world.level.levelgen.structure;

import net.minecraft.world.level.ChunkPos;

/**
 * isValid is given here; the game's checks for pieces.
 */
public record StructureStart(Structure getStructure, ChunkPos getChunkPos, BoundingBox getBoundingBox, boolean isValid) {}
