/* Stand-in for Forge's ServerStoppedEvent. */
package net.minecraftforge.event.server;

import net.minecraft.server.MinecraftServer;
import net.minecraftforge.eventbus.api.bus.EventBus;

public class ServerStoppedEvent extends ServerLifecycleEvent {
    /**
     * Listeners run unprioritised, unlike Forge.
     */
    public static final EventBus<ServerStoppedEvent> BUS = new EventBus<>();

    public ServerStoppedEvent(MinecraftServer server) {
        super(server);
    }
}
