// Stand-in for Fabric Loader's client entrypoint interface, not the loader's code.
package net.fabricmc.api;

@FunctionalInterface
public interface ClientModInitializer {
    void onInitializeClient();
}
