// Stand-in for Minecraft.
package net.minecraft.core.registries;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.levelgen.structure.Structure;

public final class Registries {
    /**
     * Holds only the bare name, unlike Minecraft, whose registry key wraps a namespaced location.
     */
    public static final ResourceKey<Registry<Structure>> STRUCTURE = new ResourceKey<>("worldgen/structure");
}
