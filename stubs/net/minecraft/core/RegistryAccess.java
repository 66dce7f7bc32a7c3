// Stand-in for Minecraft.
package net.minecraft.core;

import java.util.Map;
import java.util.Optional;

import net.minecraft.resources.ResourceKey;

public record RegistryAccess(Map<ResourceKey<?>, Registry<?>> registries) {
    @SuppressWarnings("unchecked")
    public <E> Optional<Registry<E>> lookup(ResourceKey<Registry<E>> key) {
        return Optional.ofNullable((Registry<E>) this.registries.get(key));
    }
}
