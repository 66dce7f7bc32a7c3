// Stand-in for Minecraft.
package net.minecraft.world.level.levelgen.structure;

public record StructureStart(Structure getStructure, BoundingBox getBoundingBox) {}
