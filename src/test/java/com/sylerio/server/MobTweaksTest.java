/*
 * Tests of what the mod does to mobs when they join the level and while they chase the player.
 * Hostile mobs get multiplied attributes, a full health bar at the new maximum and a priority-1
 * goal to target players, all only once per mob; some spawn holding a weapon. Chasing zombies leap
 * a gap, hop a block and pounce, and a zombie hit by a slice hops even with smarter mobs off.
 * SlicerConfig.COMMON.smarterMobs is static; once set to false, later spawns in the same test get
 * none of the boosts or goals.
 */
package com.sylerio.server;

import static com.sylerio.server.ServerHost.near;
import static com.sylerio.server.ServerHost.send;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashSet;
import java.util.Set;

import com.sylerio.config.SlicerConfig;
import com.sylerio.network.SlicePacket;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.animal.IronGolem;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.fml.loading.Host;

import org.junit.jupiter.api.Test;

class MobTweaksTest {
    private static double value(Mob mob, Attribute attribute) {
        return mob.m_21051_(attribute).getValue();
    }

    private static Zombie chaser(Host host, double x, double z) {
        Zombie zombie = host.spawn(new Zombie(host.level), x, 0, z);
        // The player is handed over through m_6710_ so the zombie has its target from the first
        // tick.
        zombie.m_6710_(host.player);
        return zombie;
    }

    @Test
    void hostileMobsAreBoostedOnceAndHuntPlayers() {
        Host host = ServerHost.start();
        Zombie zombie = host.spawn(new Zombie(host.level), 0, 0, 3);
        IronGolem golem = host.spawn(new IronGolem(host.level), 3, 0, 3);
        // 20 × (1 + 0.25 + 0.75) = 40: two bonuses on the base 20, and the health starts full at
        // that maximum.
        assertEquals(20 * (1 + 0.25 + 0.75), zombie.m_21233_(), 1e-4);
        assertEquals(40, zombie.m_21223_(), 1e-4, "a full bar at the boosted maximum");
        // The multipliers: speed 0.1 × 1.25 = 0.125, Attributes.f_22281_ 2 × 1.3 = 2.6,
        // Attributes.f_22277_ 16 × 1.75 = 28.
        assertEquals(0.1 * 1.25, value(zombie, Attributes.f_22279_), 1e-9);
        assertEquals(2 * 1.3, value(zombie, Attributes.f_22281_), 1e-9);
        assertEquals(16 * 1.75, value(zombie, Attributes.f_22277_), 1e-9);
        assertTrue(zombie.f_21346_.goals.stream().anyMatch(e -> e.priority() == 1
                && e.goal() instanceof NearestAttackableTargetGoal<?> g && g.targetType == Player.class));
        assertEquals(100, golem.m_21233_(), "neutral mobs are left alone");

        // Rejoining at health 10 must not stack the boosts (40 and 2.6 stay) and must not refill
        // the bar.
        zombie.m_21153_(10);
        host.level.addFreshEntity(zombie); // joins again, as when its chunk reloads
        assertEquals(40, zombie.m_21233_(), 1e-4);
        assertEquals(2 * 1.3, value(zombie, Attributes.f_22281_), 1e-9);
        assertEquals(10, zombie.m_21223_(), "no refill on reload");

        Set<Item> held = new HashSet<>();
        // The held item is chosen at random per spawn, so up to 100 zombies are spawned along x
        // until three different items have turned up.
        for (int i = 0; i < 100 && held.size() < 3; i++) {
            held.add(host.spawn(new Zombie(host.level), i, 0, 6).m_21205_().m_41720_());
        }
        assertEquals(Set.of(Items.AIR, Items.f_42383_, Items.f_42425_), held, "some get an iron or stone sword");

        SlicerConfig.COMMON.smarterMobs.set(false);
        // With smarterMobs off a new zombie keeps the plain maximum 20 and its goal list stays
        // empty.
        Zombie plain = host.spawn(new Zombie(host.level), 0, 0, -3);
        assertEquals(20, plain.m_21233_());
        assertTrue(plain.f_21346_.goals.isEmpty());
    }

    @Test
    void aChasingMobLeapsGapsHopsObstaclesAndPouncesAndAHeadHopsAnyway() {
        Host host = ServerHost.start();
        // Clearing the two blocks under (0, 3) opens a gap between the leaper at z 5 and the
        // player at the origin; the stone at (10, 0, 4) stands in the path of the hopper, which is
        // pushed along -z.
        host.level.setBlock(new BlockPos(0, -1, 3), Blocks.AIR);
        host.level.setBlock(new BlockPos(0, -2, 3), Blocks.AIR);
        host.level.setBlock(new BlockPos(10, 0, 4), Blocks.STONE);
        Zombie leaper = chaser(host, 0, 5), hopper = chaser(host, 10.5, 5.5), pouncer = chaser(host, -4, 0);
        hopper.m_20256_(new Vec3(0, 0, -0.5));
        host.tick();
        // After one tick the leaper jumps 0.45 up and 0.55 toward the player, the hopper gets 0.6
        // upward, and the pouncer at x -4 is steered to wantedX 0, the player's x.
        near(new Vec3(0, 0.45, -0.55), leaper.m_20184_());
        assertEquals(0.6, hopper.m_20184_().f_82480_, 1e-9, "hop up the block it walked into");
        assertTrue(pouncer.m_21566_().hasWanted && pouncer.m_21566_().wantedX == 0, "steered at the player");

        // The loop waits, up to 400 ticks, for a vertical speed of exactly 0.35, the pounce; its
        // 0.7 along +x points at the player.
        for (int i = 0; i < 400 && pouncer.m_20184_().f_82480_ != 0.35; i++) host.tick();
        near(new Vec3(0.7, 0.35, 0), pouncer.m_20184_());

        SlicerConfig.COMMON.smarterMobs.set(false);
        host.player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(Items.f_42383_));
        // This zombie gets no chase moves with smarterMobs off, so the hop of 0.42 up and 0.28
        // along +z toward the origin comes only from the SlicePacket sent for it.
        Zombie head = chaser(host, 0, -4);
        host.tick();
        send(host, new SlicePacket(head.m_19879_(), InteractionHand.MAIN_HAND, head.m_20191_().m_82399_(),
                new Vec3(0, 1, 0), Vec3.f_82478_, 5, false, 2, 2, true, true));
        host.tick();
        near(new Vec3(0, 0.42, 0.28), head.m_20184_());
    }
}
