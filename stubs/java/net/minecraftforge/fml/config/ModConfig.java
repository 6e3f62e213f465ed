// Stand-in for Forge's ModConfig: only the config types.
package net.minecraftforge.fml.config;

public final class ModConfig {

    private ModConfig() {}

    public enum Type {
        CLIENT, COMMON, SERVER
    }
}
