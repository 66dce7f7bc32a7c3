// Stand-in for Minecraft.
package net.minecraft.core.registries;

import net.minecraft.core.Registry;
import net.minecraft.world.level.levelgen.feature.Feature;

public final class BuiltInRegistries {
    /**
     * Starts empty, unlike the game's registry of vanilla features.
     */
    public static final Registry<Feature<?>> FEATURE = new Registry<>();
}
