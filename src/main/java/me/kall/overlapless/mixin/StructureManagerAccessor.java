/*
 * Mixin accessor that exposes the level field of StructureManager for reading from other code.
 */
package me.kall.overlapless.mixin;

import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.StructureManager;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(StructureManager.class)
public interface StructureManagerAccessor
{
   /**
    * Mixin generates this getter, which returns the field's current value.
    */
   @Accessor("level")
   public LevelAccessor getLevel();
}
