/*
 * Hooks the mod into Forge's event buses: each command registration adds both command trees to
 * that event's dispatcher, and server start and stop are passed on to the shared LanrivioApi
 * hooks.
 */
package net.lanrivio.api.forge;

import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.server.ServerStartedEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.lanrivio.api.LanrivioApi;
import net.lanrivio.api.command.BankCommand;
import net.lanrivio.api.command.MarketCommand;

/**
 * Forge entry point. Registers the commands and forwards server start and stop to the common
 * {@link LanrivioApi} hooks.
 */
@Mod(LanrivioApi.MOD_ID)
public class LanrivioApiForge {
    public LanrivioApiForge(FMLJavaModLoadingContext ctx) {
        RegisterCommandsEvent.BUS.addListener((RegisterCommandsEvent event) -> {
            BankCommand.register(event.getDispatcher(), event.getBuildContext());
            MarketCommand.register(event.getDispatcher(), event.getBuildContext());
        });
        // The started event supplies the running server, which the common start hook receives,
        // while the stop hook takes no argument.
        ServerStartedEvent.BUS.addListener((ServerStartedEvent event) -> LanrivioApi.onServerStarted(event.getServer()));
        ServerStoppedEvent.BUS.addListener((ServerStoppedEvent event) -> LanrivioApi.onServerStopped());
    }
}
