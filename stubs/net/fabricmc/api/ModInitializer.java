// Stand-in for Fabric Loader's common entrypoint interface, not the loader's code.
package net.fabricmc.api;

@FunctionalInterface
public interface ModInitializer {
    void onInitialize();
}
