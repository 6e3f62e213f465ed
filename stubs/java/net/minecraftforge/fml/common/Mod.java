// Stand-in for Forge's @Mod and @Mod.EventBusSubscriber annotations.
package net.minecraftforge.fml.common;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import net.minecraftforge.api.distmarker.Dist;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Mod {

    /** The mod id. */
    String value();

    /** The loader registers the class's static listeners on the game event bus on the listed dists. */
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.TYPE)
    @interface EventBusSubscriber {
        String modid();

        Dist[] value() default { Dist.CLIENT, Dist.DEDICATED_SERVER };
    }
}
