/*
 * Listens for level unload events and drops the structure index of any server level that unloads.
 * Other kinds of level are ignored, because indexes exist only for server levels.
 */
package me.kall.overlapless.platform;

import me.kall.overlapless.Overlapless;

import net.minecraft.server.level.ServerLevel;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.level.LevelEvent;

@EventBusSubscriber(modid = Overlapless.MOD_ID)
public final class PlatformEvents {

    @SubscribeEvent
    public static void unload(LevelEvent.Unload event) {
        if (event.getLevel() instanceof ServerLevel level) {
            WorldGenStructures.unload(level);
        }
    }
}
