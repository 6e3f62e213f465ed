// Stand-in for Forge's ModList: which mods are present.
package net.minecraftforge.fml;

import net.minecraftforge.fml.loading.ModLoader;

public final class ModList {

    private static final ModList INSTANCE = new ModList();

    private ModList() {}

    public static ModList get() {
        return INSTANCE;
    }

    public boolean isLoaded(String modId) {
        return switch (modId) {
            case "forge", "minecraft" -> true;
            // Present whenever the Vivecraft stand-in is on the class path (checked without loading it).
            case "vivecraft" -> ModList.class.getClassLoader().getResource("org/vivecraft/api/VRAPI.class") != null;
            default -> ModLoader.loadedMods().contains(modId);
        };
    }
}
