/*
 * Adds a small "CD" button to the multiplayer server list that opens HubScreen with the current
 * screen as its parent.
 */
package dev.caltavio.mixin;

import dev.caltavio.client.GameUi;
import dev.caltavio.client.HubScreen;

import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.multiplayer.JoinMultiplayerScreen;
import net.minecraft.network.chat.Component;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(JoinMultiplayerScreen.class)
public abstract class MultiplayerMixin extends Screen {
    protected MultiplayerMixin(Component title) { super(title); }

    @Inject(method = "init", at = @At("RETURN"))
    private void doctor$entry(CallbackInfo ci) {
        // Placed at the top right: x is width minus 30, so on a 427-wide screen the 24-pixel
        // button spans 397 to 421, leaving 6 pixels at the right to match y.
        addRenderableWidget(Button.builder(Component.literal("CD"), b -> GameUi.open(new HubScreen(this)))
                .bounds(width - 30, 6, 24, 20)
                .tooltip(Tooltip.create(Component.literal("Connection Doctor: recent errors, settings and about")))
                .build());
    }
}
