/*
 * Wires the mod into Fabric: it adds the bank and market commands when the server builds its
 * commands, and passes server start and stop on to LanrivioApi.
 */
package net.lanrivio.api.fabric;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.lanrivio.api.LanrivioApi;
import net.lanrivio.api.command.BankCommand;
import net.lanrivio.api.command.MarketCommand;

/**
 * Fabric mod initializer for LanrivioApi.
 */
public class LanrivioApiFabric implements ModInitializer {

	@Override
	public void onInitialize() {
		CommandRegistrationCallback.EVENT.register((dispatcher, buildContext, selection) -> {
			BankCommand.register(dispatcher, buildContext);
			MarketCommand.register(dispatcher, buildContext);
		});

		ServerLifecycleEvents.SERVER_STARTED.register(LanrivioApi::onServerStarted);
		// The lambda drops the server argument because onServerStopped takes none.
		ServerLifecycleEvents.SERVER_STOPPED.register(server -> LanrivioApi.onServerStopped());
	}
}
