/*
 * Exposes the common listener's connection field as a getter, so mixins on subclasses can reach it
 * by casting this.
 */
package dev.caltavio.mixin;

import net.minecraft.client.multiplayer.ClientCommonPacketListenerImpl;
import net.minecraft.network.Connection;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(ClientCommonPacketListenerImpl.class)
public interface CommonAccessor {
    @Accessor("connection")
    Connection doctor$connection();
}
