/* Stand-in for Forge's ServerStartedEvent. */
package net.minecraftforge.event.server;

import net.minecraft.server.MinecraftServer;
import net.minecraftforge.eventbus.api.bus.EventBus;

public class ServerStartedEvent extends ServerLifecycleEvent {
    /**
     * No listener priorities here, unlike Forge.
     */
    public static final EventBus<ServerStartedEvent> BUS = new EventBus<>();

    public ServerStartedEvent(MinecraftServer server) {
        super(server);
    }
}
