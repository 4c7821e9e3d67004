/* Stand-in for NeoForge's Event: what its buses carry. */
package net.neoforged.bus.api;

public abstract class Event {
}
