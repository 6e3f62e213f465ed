/*
 * Tests of the server's melee rules, driven the way a client drives them. PunchPacket messages go
 * through ServerHost.send, which sends to the server and runs the tick that handles them; zombie
 * hits come from m_7327_ followed by ticks. Results are read from health, effects, persistent
 * data, the player's messages, the level's record log and the effect modes collected in
 * ServerHost.FX. The SlicerConfig.COMMON flags are static state shared between tests: the fist
 * test turns fistFighting back on itself, while the sword test leaves smarterMobs off.
 */
package com.sylerio.server;

import static com.sylerio.server.ServerHost.modes;
import static com.sylerio.server.ServerHost.send;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import com.sylerio.config.SlicerConfig;
import com.sylerio.network.PunchPacket;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.projectile.Arrow;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.fml.loading.Host;

import org.junit.jupiter.api.Test;

class CombatServerTest {
    private static final InteractionHand MAIN = InteractionHand.MAIN_HAND;

    private static Zombie zombie(Host host, double z, ItemStack held) {
        // The zombie stands at (0, 0, z) with the player at the origin; setRot(180, 0) turns it
        // toward the player, which matters where a hit lands only in front.
        Zombie zombie = host.spawn(new Zombie(host.level), 0, 0, z);
        zombie.m_8061_(EquipmentSlot.MAINHAND, held);
        zombie.setRot(180, 0); // facing the player at the origin
        zombie.m_6710_(host.player);
        return zombie;
    }

    private static void punch(Host host, Zombie zombie, int kind, Vec3 point, float speed) {
        // The entity id ties the packet to this zombie, and send runs the tick in which the server
        // handles it, so its effects can be checked on the next line.
        send(host, new PunchPacket(zombie.m_19879_(), kind, MAIN, point, speed));
    }

    private static long records(Host host, String start) {
        // Counts the log lines with this prefix; callers take a count before and after to see how
        // many new events a stretch of ticks produced.
        return host.level.record.stream().filter(l -> l.startsWith(start)).count();
    }

    @Test
    void aBareFistHurtsSlowsAndBruisesAndAFastOneKnocksOut() {
        Host host = ServerHost.start();
        Zombie zombie = zombie(host, 1.5, ItemStack.f_41583_);
        host.tick();
        Vec3 p = zombie.m_20191_().m_82399_();
        punch(host, zombie, PunchPacket.FIST, p, 4);
        // 40 is the boosted zombie maximum (20 doubled, see MobTweaksTest), so a bare fist at
        // speed 4 takes 2.
        assertEquals(40 - 2, zombie.m_21223_(), 1e-4);
        assertEquals(120, zombie.effects.get(MobEffects.f_19597_).getDuration());
        // The count is taken after the punch, so only later puffs add to it: 8 ticks hold two
        // 4-tick marks, giving 2 new puffs.
        long dust = records(host, "particles 1 dust");
        host.tick(8);
        assertEquals(dust + 2, records(host, "particles 1 dust"), "a bruise puff every 4th tick");

        // Three punches that must leave health at 38: the point moved 1.5 further along z is out
        // of reach, then fistFighting is off, then the player holds an Items.f_42383_ stack; the
        // flag is turned back on before the third, so only the held item stops it.
        punch(host, zombie, PunchPacket.FIST, p.m_82520_(0, 0, 1.5), 4);
        SlicerConfig.COMMON.fistFighting.set(false);
        punch(host, zombie, PunchPacket.FIST, p, 4);
        SlicerConfig.COMMON.fistFighting.set(true);
        host.player.m_21008_(MAIN, new ItemStack(Items.f_42383_));
        punch(host, zombie, PunchPacket.FIST, p, 4);
        assertEquals(38, zombie.m_21223_(), 1e-4, "out of reach, fists off, or not bare");
        host.player.m_21008_(MAIN, new ItemStack(Items.ARROW));
        // An arrow held in the main hand with ARROW_STAB at speed 5 takes 4, so 38 becomes 34.
        punch(host, zombie, PunchPacket.ARROW_STAB, p, 5);
        assertEquals(38 - 4, zombie.m_21223_(), 1e-4);

        host.player.m_21008_(MAIN, ItemStack.f_41583_);
        // The player's hand is emptied again, and a fist at speed 8 knocks the zombie out:
        // m_21525_ turns true, m_5448_ is null and mode 3 reaches the client.
        punch(host, zombie, PunchPacket.FIST, p, 8);
        assertTrue(zombie.m_21525_());
        assertNull(zombie.m_5448_());
        assertEquals(List.of(3), modes(zombie));
        int ticks = 0;
        // The 200-tick cap makes a zombie that never wakes fail the next assert instead of looping
        // forever.
        while (zombie.m_21525_() && ticks < 200) {
            host.tick();
            ticks++;
        }
        // At speed 8 the zombie is out for 60 + 10 × 8 = 140 ticks; the loop counts 141 because
        // m_21525_ clears on the tick after.
        assertEquals(60 + 80 + 1, ticks, "out for 60 + 10 x speed ticks, awake on the next");
        assertEquals(List.of(3, 4), modes(zombie));
    }

    @Test
    void aMobsHitBruisesThePlayerAndAHardOneSometimesKnocksOut() {
        Host host = ServerHost.start();
        Zombie zombie = zombie(host, 1, ItemStack.f_41583_);
        host.tick();
        // An empty-handed zombie's hit applies MobEffects.f_19597_ and stores a positive
        // sylerio:bruiseUntil on the player right away.
        zombie.m_7327_(host.player);
        assertTrue(host.player.effects.containsKey(MobEffects.f_19597_));
        assertTrue(host.player.getPersistentData().m_128454_("sylerio:bruiseUntil") > 0);
        assertEquals(List.of(), host.player.messages, "a light hit never knocks out");
        // With the base of Attributes.f_22281_ raised to 10 a knock-out can happen but is not
        // certain, so the loop retries up to 100 hits, putting the player back at 20 before each
        // and stopping at the first message.
        zombie.m_21051_(Attributes.f_22281_).setBaseValue(10);
        for (int i = 0; i < 100 && host.player.messages.isEmpty(); i++) {
            host.player.m_21153_(20);
            zombie.m_7327_(host.player);
        }
        assertEquals(List.of("You got knocked out!"), host.player.messages);
        assertTrue(host.player.effects.containsKey(MobEffects.f_19610_));

        // The player's hit cancels a sword zombie's wind-up.
        Zombie swordsman = zombie(host, 2, new ItemStack(Items.f_42383_));
        // The swordsman's m_7327_ only starts a wind-up (the next test shows it lands 14 ticks
        // later); the player's attack right after cancels it, so 20 ticks on the player is still
        // at 20.
        host.tick();
        host.player.m_21153_(20);
        swordsman.m_7327_(host.player);
        host.player.attack(swordsman);
        host.tick(20);
        assertEquals(20, host.player.m_21223_());
    }

    @Test
    void aSwordZombiesHitLandsAfterItsWindUpOnlyOnAPlayerInFront() {
        Host host = ServerHost.start();
        // With smarterMobs off the zombie's damage is not boosted, so a landed hit takes exactly 2
        // (20 to 18).
        SlicerConfig.COMMON.smarterMobs.set(false);
        Zombie zombie = zombie(host, 2, new ItemStack(Items.f_42383_));
        host.tick();
        // m_7327_ returns false because the sword hit is deferred: after 13 more ticks nothing has
        // landed, and the 14th tick lands it.
        assertFalse(zombie.m_7327_(host.player));
        host.tick(13);
        assertEquals(20, host.player.m_21223_());
        host.tick();
        assertEquals(18, host.player.m_21223_());

        // The zombie at z 2 faces -z, so z 3.5 is behind it and z -1.5 is 3.5 in front of it,
        // beyond reach; each swing whiffs and plays a sound instead of hurting.
        for (double z : new double[] {3.5, -1.5}) { // behind it, then out of reach
            zombie.m_7327_(host.player);
            host.player.setPos(0, 0, z);
            host.tick(14);
            assertEquals(18, host.player.m_21223_());
        }
        assertEquals(2, records(host, "sound minecraft:sound_12317"), "two whiffs");

        host.player.setPos(0, 0, 0);
        host.player.m_21008_(MAIN, new ItemStack(Items.STICK));
        host.player.messages.clear(); // the first strike may already have cut the empty arm
        // Cutting the arm is not certain on each strike, so up to 200 strikes of 14 ticks each are
        // tried, stopping at the first message.
        for (int i = 0; i < 200 && host.player.messages.isEmpty(); i++) {
            host.player.m_21153_(20);
            zombie.m_7327_(host.player);
            host.tick(14);
        }
        assertEquals(List.of("The zombie cut your arm!"), host.player.messages);
        // A cut arm empties the player's main hand, drops the stick as one item entity, and
        // applies both MobEffects.f_19613_ and MobEffects.f_19599_.
        assertTrue(host.player.m_21205_().m_41619_());
        assertEquals(1, ServerHost.all(host, ItemEntity.class).filter(i -> i.getItem().m_41720_() == Items.STICK).count());
        assertTrue(host.player.effects.containsKey(MobEffects.f_19613_) && host.player.effects.containsKey(MobEffects.f_19599_));
    }

    @Test
    void aPlayersArrowPiercesAndHitsHarderOnce() {
        Host host = ServerHost.start();
        Zombie zombie = zombie(host, 5, ItemStack.f_41583_);
        Arrow shot = new Arrow(host.level), mobs = new Arrow(host.level);
        shot.m_5602_(host.player);
        mobs.m_5602_(zombie);
        host.spawn(shot, 0, 1, 1);
        host.spawn(mobs, 0, 1, 4);
        host.level.addFreshEntity(shot); // joins again, as when its chunk reloads
        // The player's arrow gets 3 from m_36796_ and 3.0 from m_36789_ once; the second join must
        // leave them there rather than raise them again, while the zombie's arrow keeps 0 and 2.0.
        assertEquals(3, shot.m_36796_());
        assertEquals(3.0, shot.m_36789_());
        assertEquals(0, mobs.m_36796_());
        assertEquals(2.0, mobs.m_36789_());
    }
}
