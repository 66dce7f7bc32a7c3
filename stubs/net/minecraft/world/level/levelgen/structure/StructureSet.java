// Stand-in for Minecraft.
package net.minecraft.world.level.levelgen.structure;

public class StructureSet {
    public static class StructureSelectionEntry {}
}
