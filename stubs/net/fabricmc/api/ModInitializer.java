/* Stand-in for the Fabric loader's ModInitializer: the "main" entrypoint that fabric.mod.json names. */
package net.fabricmc.api;

@FunctionalInterface
public interface ModInitializer {
    void onInitialize();
}
