/*
 * Adds code to MinecraftServer that calls WorldGenStructures.unloadAll at the start of the
 * targeted method, before that method's own body runs.
 */
package me.kall.overlapless.mixin;

import me.kall.overlapless.platform.WorldGenStructures;

import net.minecraft.server.MinecraftServer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Mixin merges this injector into MinecraftServer itself, so the class stays abstract and is never
 * instantiated on its own.
 */
@Mixin(MinecraftServer.class)
public abstract class ServerStopMixin {

    // Drops the cached structure indexes when the server stops.
    @Inject(method = "method_3782()V", at = @At("HEAD"))
    private void overlapless$clearIndexes(CallbackInfo ci) {
        WorldGenStructures.unloadAll();
    }
}
