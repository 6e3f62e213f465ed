// Stand-in for the game launcher (host side): picks the dist, loads the mod, runs the example.
package net.minecraftforge.fml.loading;

import net.minecraftforge.api.distmarker.Dist;

public final class Launcher {

    private Launcher() {}

    public static void main(String[] args) {
        Dist dist = args.length > 0 && args[0].equals("server") ? Dist.DEDICATED_SERVER : Dist.CLIENT;
        // Set before any net.minecraft class loads, since Mixin reads the side from it then.
        System.setProperty("sylerio.dist", dist.name());
        Example.run(dist);
    }
}
