package com.sylerio.host;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.EventBus;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;

import org.junit.jupiter.api.Test;

class EventBusTest {

    static final List<String> calls = new ArrayList<>();

    static class Ping extends Event {
        final boolean cancelAtHigh;

        Ping(boolean cancelAtHigh) {
            this.cancelAtHigh = cancelAtHigh;
        }
    }

    static class Other extends Event {}

    static class Listeners {
        @SubscribeEvent(priority = EventPriority.LOWEST)
        static void lowest(Ping e) { calls.add("lowest"); }

        @SubscribeEvent
        static void normal(Ping e) { calls.add("normal"); }

        @SubscribeEvent(priority = EventPriority.HIGH)
        static void high(Ping e) {
            calls.add("high");
            if (e.cancelAtHigh) e.setCanceled(true);
        }

        @SubscribeEvent(priority = EventPriority.HIGHEST)
        static void anyEvent(Event e) { calls.add("any"); }

        @SubscribeEvent
        static void other(Other e) { calls.add("other"); }
    }

    static class Bad {
        @SubscribeEvent
        void notStatic(Ping e) {}
    }

    @Test
    void runsByPriorityAndStopsOnceCancelled() {
        EventBus bus = new EventBus();
        bus.register(Listeners.class);
        bus.register(Listeners.class);

        calls.clear();
        assertFalse(bus.post(new Ping(false)));
        assertEquals(List.of("any", "high", "normal", "lowest"), calls);

        calls.clear();
        assertTrue(bus.post(new Ping(true)));
        assertEquals(List.of("any", "high"), calls);

        bus.clear();
        calls.clear();
        bus.post(new Ping(false));
        assertEquals(List.of(), calls);
    }

    @Test
    void rejectsInstanceListeners() {
        assertThrows(IllegalArgumentException.class, () -> new EventBus().register(Bad.class));
    }
}
