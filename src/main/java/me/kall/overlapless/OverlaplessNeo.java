/*
 * Mod entry point. The loader builds it through the @Mod annotation, and its only work is to hand
 * the mod container and event bus to Config for registration.
 */
package me.kall.overlapless;

import me.kall.overlapless.platform.Config;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;

import org.jetbrains.annotations.NotNull;

@Mod(Overlapless.MOD_ID)
public final class OverlaplessNeo {
    public OverlaplessNeo(@NotNull IEventBus modBus, @NotNull Dist dist, @NotNull ModContainer container) {
        Config.register(container, modBus);
    }
}
