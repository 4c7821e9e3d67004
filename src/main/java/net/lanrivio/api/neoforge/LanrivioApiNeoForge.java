/*
 * Connects the shared mod code to NeoForge by forwarding three game events to it: command
 * registration, server start and server stop.
 */
package net.lanrivio.api.neoforge;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.server.ServerStartedEvent;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;
import net.lanrivio.api.LanrivioApi;
import net.lanrivio.api.command.BankCommand;
import net.lanrivio.api.command.MarketCommand;

@Mod(LanrivioApi.MOD_ID)
public class LanrivioApiNeoForge {
    public LanrivioApiNeoForge(IEventBus modEventBus) {
        // Both commands are added to the same dispatcher, using the build context from the event.
        NeoForge.EVENT_BUS.addListener((RegisterCommandsEvent event) -> {
            BankCommand.register(event.getDispatcher(), event.getBuildContext());
            MarketCommand.register(event.getDispatcher(), event.getBuildContext());
        });
        // The started server is handed to the common code once it is up.
        NeoForge.EVENT_BUS.addListener((ServerStartedEvent event) -> LanrivioApi.onServerStarted(event.getServer()));
        NeoForge.EVENT_BUS.addListener((ServerStoppedEvent event) -> LanrivioApi.onServerStopped());
    }
}
