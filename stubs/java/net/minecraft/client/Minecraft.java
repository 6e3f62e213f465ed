// Stand-in for Minecraft's client (Minecraft): the client level and player, the client tick that syncs the copies
// (after the messages that came in) and works out the crosshair, frames, screens, the attack key, and the client's work queue.
package net.minecraft.client;

import java.util.ArrayDeque;
import java.util.Queue;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.RenderBuffers;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;

public class Minecraft {
    private static Minecraft instance;

    public ClientLevel f_91073_;
    public LocalPlayer f_91074_;
    public HitResult f_91077_;
    public Screen screen;
    public boolean paused;
    private final EntityRenderDispatcher dispatcher = new EntityRenderDispatcher();
    private final TextureManager textures = new TextureManager();
    private final RenderBuffers renderBuffers = new RenderBuffers();
    private final Queue<Runnable> tasks = new ArrayDeque<>();

    public Minecraft() { instance = this; }

    public static Minecraft m_91087_() { return instance; }

    public boolean m_91104_() { return paused; }
    public EntityRenderDispatcher m_91290_() { return dispatcher; }
    public TextureManager m_91097_() { return textures; }
    public RenderBuffers m_91269_() { return renderBuffers; }

    /** Joins the server's level as its player: the client level copies the server's entities. */
    public void joinWorld(ServerLevel level, ServerPlayer player) {
        f_91073_ = new ClientLevel(level);
        f_91074_ = (LocalPlayer) f_91073_.m_6815_(player.m_19879_());
    }

    public void leaveWorld() {
        MinecraftForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut());
        f_91073_ = null;
        f_91074_ = null;
    }

    /** Work handed to the client thread; it runs during the next client tick. */
    public void execute(Runnable task) { tasks.add(task); }

    public void tick() {
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
        for (Runnable task; (task = tasks.poll()) != null; ) task.run();
        if (f_91073_ != null) f_91073_.sync();
        if (f_91074_ != null) pick();
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
    }

    /** The crosshair: an entity within 3 blocks along the view, else a block within 4.5, else a miss. */
    private void pick() {
        Vec3 eye = f_91074_.m_146892_(), look = f_91074_.m_20252_(1.0F);
        Vec3 end = eye.m_82549_(look.m_82490_(3.0));
        Entity best = null;
        Vec3 bestAt = null;
        for (Entity e : f_91073_.m_6249_(f_91074_, new AABB(eye, end).m_82400_(1.0), e -> true)) {
            Vec3 at = e.m_20191_().m_82371_(eye, end).orElse(null);
            if (at != null && (bestAt == null || at.m_82557_(eye) < bestAt.m_82557_(eye))) {
                best = e;
                bestAt = at;
            }
        }
        f_91077_ = best != null ? new EntityHitResult(best, bestAt) : f_91073_.m_45547_(new ClipContext(eye,
                eye.m_82549_(look.m_82490_(4.5)), ClipContext.Block.OUTLINE, ClipContext.Fluid.NONE, f_91074_));
    }

    /** The attack key: Forge's event, then (unless cancelled) an attack on the entity under the crosshair. */
    public void pressAttack() {
        InputEvent.InteractionKeyMappingTriggered event = new InputEvent.InteractionKeyMappingTriggered(true, InteractionHand.MAIN_HAND);
        if (MinecraftForge.EVENT_BUS.post(event)) return;
        Player server = (Player) f_91074_.original;
        if (f_91077_ instanceof EntityHitResult hit) server.attack(hit.getEntity().original);
        else server.attackStrengthTicker = 0;
        if (event.shouldSwingHand()) server.m_21011_(InteractionHand.MAIN_HAND, false);
    }

    public void m_91152_(Screen next) {
        screen = next;
        if (next != null) next.init(this, 854, 480);
    }

    /** Draws every living entity but the local player, then AFTER_ENTITIES, then flushes the buffers. */
    public void renderFrame(float partial) {
        if (f_91073_ == null || f_91074_ == null) return;
        Camera camera = new Camera(f_91074_.m_146892_(), f_91074_.m_146908_(), f_91074_.getXRot());
        Vec3 cam = camera.m_90583_();
        PoseStack poseStack = new PoseStack();
        for (Entity e : f_91073_.entities()) {
            if (!(e instanceof LivingEntity living) || e == f_91074_) continue;
            poseStack.m_85836_();
            poseStack.m_85837_(e.m_20185_() - cam.f_82479_, e.m_20186_() - cam.f_82480_, e.m_20189_() - cam.f_82481_);
            int light = LevelRenderer.m_109541_(f_91073_, BlockPos.m_274446_(e.m_146892_()));
            dispatcher.m_114382_(living).m_7392_(living, e.m_146908_(), partial, poseStack, renderBuffers.m_110104_(), light);
            poseStack.m_85849_();
        }
        MinecraftForge.EVENT_BUS.post(new RenderLevelStageEvent(RenderLevelStageEvent.Stage.AFTER_ENTITIES, poseStack,
                camera, partial));
        renderBuffers.m_110104_().endBatch();
    }
}
