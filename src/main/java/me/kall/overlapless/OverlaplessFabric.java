/*
 * Fabric entry point that loads the mod's configuration through Config when the mod initializes.
 */
package me.kall.overlapless;

import me.kall.overlapless.platform.Config;

import net.fabricmc.api.ModInitializer;

public final class OverlaplessFabric implements ModInitializer {
    @Override
    public void onInitialize() {
        Config.load();
    }
}
