package dev.caltavio.mixin;

import dev.caltavio.client.Doctor;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

/**
 * Hooks Minecraft itself, so screens opened by the game and not only by GameUi reach intercept.
 */
@Mixin(Minecraft.class)
public abstract class MinecraftMixin {
    /**
     * HEAD, so every screen about to open passes Doctor.intercept first: a tracked
     * DisconnectedScreen becomes DoctorScreen, and the server list or title screen ends the attempt.
     */
    @ModifyVariable(method = "setScreen", at = @At("HEAD"), argsOnly = true)
    private Screen doctor$screen(Screen screen) { return Doctor.intercept(screen); }
}
