// Stand-in for Minecraft.
package net.minecraft.core;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

public class Registry<T> {
    private final Map<T, ResourceLocation> keys = new HashMap<>();

    public ResourceLocation getKey(T value) {
        return this.keys.get(value);
    }

    /**
     * Re-registering overwrites the key here, whereas the game's registries reject duplicates.
     */
    public static <T> T register(Registry<T> registry, ResourceLocation id, T value) {
        registry.keys.put(value, id);
        return value;
    }
}
