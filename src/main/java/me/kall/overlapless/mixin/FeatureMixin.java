/*
 * Hooks the start of this Feature.place overload. Each call first asks WorldGenStructures whether
 * this feature is blocked at its origin, and the placement is cancelled when it is; otherwise the
 * original method runs.
 */
package me.kall.overlapless.mixin;

import me.kall.overlapless.platform.WorldGenStructures;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.feature.Feature;
import net.minecraft.world.level.levelgen.feature.configurations.FeatureConfiguration;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(Feature.class)
public abstract class FeatureMixin {

    // Cancelled at HEAD, a blocked feature places nothing and reports that it was not placed.
    @Inject(method = "place(Lnet/minecraft/world/level/levelgen/feature/configurations/FeatureConfiguration;Lnet/minecraft/world/level/WorldGenLevel;Lnet/minecraft/world/level/chunk/ChunkGenerator;Lnet/minecraft/util/RandomSource;Lnet/minecraft/core/BlockPos;)Z",
        at = @At("HEAD"), cancellable = true)
    private void overlapless$skipInStructure(FeatureConfiguration config, WorldGenLevel level, ChunkGenerator generator,
                                             RandomSource random, BlockPos origin, CallbackInfoReturnable<Boolean> cir) {
        // The cast through Object is needed because the compiler does not treat the mixin class as
        // a Feature, though at run time this is the Feature. level.getLevel() turns the generation
        // region into its ServerLevel, so the check looks at the same level the structure
        // reservations were made in.
        if (WorldGenStructures.isFeatureBlocked(level.getLevel(), (Feature<?>) (Object) this, origin)) {
            cir.setReturnValue(false);
        }
    }
}
