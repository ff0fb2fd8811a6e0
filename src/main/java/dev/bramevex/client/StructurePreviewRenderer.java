/*
 * Every client tick, draws a dust-particle box around the space the held container's captured
 * structure would fill, coloured by whether that space is free. onClientTick passes through
 * several early exits: no player or level, wrong item, nothing captured, structure too big for the
 * held tier, or no block in reach. It then picks an origin, asks hasClearSpace for the colour, and
 * hands off to emitOutline, which splits the box into twelve edges for emitEdge. Nothing is kept
 * between ticks; the outline is simply emitted again on the next tick.
 */
package dev.bramevex.client;

import dev.bramevex.BrameVex;
import dev.bramevex.item.PortableStructureContainerItem;
import dev.bramevex.structure.CapturedStructure;
import dev.bramevex.structure.ContainerData;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;

import org.joml.Vector3f;

/**
 * Draws a particle outline of the volume the captured structure would occupy
 * at the block the player is looking at, while a filled Portable Structure
 * Container is held in the main hand:
 *
 * <ul>
 *   <li>Green — every position in the volume is inside the world border and
 *       empty.</li>
 *   <li>Red — some position is outside the world border or not empty.</li>
 * </ul>
 */
@EventBusSubscriber(modid = BrameVex.MOD_ID, value = Dist.CLIENT)
public final class StructurePreviewRenderer {
    private static final DustParticleOptions GREEN = dust(0f, 1f, 0f);
    private static final DustParticleOptions RED = dust(1f, 0f, 0f);

    private StructurePreviewRenderer() {
    }

    @SubscribeEvent
    public static void onClientTick(ClientTickEvent.Post event) {
        Minecraft mc = Minecraft.getInstance();
        LocalPlayer player = mc.player;
        if (player == null) {
            return;
        }
        ClientLevel level = mc.level;
        if (level == null) {
            return;
        }

        ItemStack stack = player.getMainHandItem();
        if (!(stack.getItem() instanceof PortableStructureContainerItem containerItem)) {
            return;
        }

        if (!ContainerData.hasCapturedStructure(stack)) {
            return;
        }
        // Guards against an empty result even after the presence check, so nothing below sees a
        // null structure.
        CapturedStructure structure = ContainerData.getCapturedStructure(stack).orElse(null);
        if (structure == null) {
            return;
        }

        // A structure longer on any axis than the held tier allows gets no preview; for example, a
        // structure 5 long on X held in a tier with a limit of 3 returns here.
        int maxSide = containerItem.maxSideLength();
        if (structure.sizeX() > maxSide || structure.sizeY() > maxSide || structure.sizeZ() > maxSide) {
            return;
        }

        // Ray-cast up to 8 blocks, ignoring fluids; a miss or an entity hit draws nothing this
        // tick.
        HitResult hitResult = player.pick(8.0D, 0.0F, false);
        if (hitResult.getType() != HitResult.Type.BLOCK) {
            return;
        }
        BlockHitResult blockHit = (BlockHitResult) hitResult;

        BlockPos clicked = blockHit.getBlockPos();
        // An air block is the origin itself; any other block pushes the origin one step out
        // through the face that was hit, so the structure sits against that surface rather than
        // inside it.
        BlockPos origin = level.getBlockState(clicked).isAir() ? clicked : clicked.relative(blockHit.getDirection());

        boolean clear = hasClearSpace(level, origin, structure);
        DustParticleOptions particle = clear ? GREEN : RED;

        emitOutline(level, origin, structure, particle);
    }

    /**
     * Stops at the first position that is outside the border or the build height, or not empty.
     * At the largest tier (11) a fully clear volume costs 1331 checks on every tick.
     */
    private static boolean hasClearSpace(Level level, BlockPos pos, CapturedStructure structure) {
        // A size of zero on any axis skips the loops and reports the space as clear.
        for (int x = 0; x < structure.sizeX(); x++) {
            for (int y = 0; y < structure.sizeY(); y++) {
                for (int z = 0; z < structure.sizeZ(); z++) {
                    BlockPos p = pos.offset(x, y, z);
                    if (level.isOutsideBuildHeight(p)
                            || !level.getWorldBorder().isWithinBounds(p)
                            || !level.isEmptyBlock(p)) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    private static void emitOutline(
            ClientLevel level,
            BlockPos origin,
            CapturedStructure structure,
            DustParticleOptions particle
    ) {
        // Corners are whole-block coordinates, and the max side adds the full size, so the box
        // wraps the outer faces of the blocks; origin (10,64,5) with size 3x2x1 spans (10,64,5) to
        // (13,66,6).
        double minX = origin.getX();
        double minY = origin.getY();
        double minZ = origin.getZ();
        double maxX = origin.getX() + structure.sizeX();
        double maxY = origin.getY() + structure.sizeY();
        double maxZ = origin.getZ() + structure.sizeZ();

        // 12 edges of the box.
        emitEdge(level, particle, minX, minY, minZ, maxX, minY, minZ);
        emitEdge(level, particle, minX, maxY, minZ, maxX, maxY, minZ);
        emitEdge(level, particle, minX, minY, maxZ, maxX, minY, maxZ);
        emitEdge(level, particle, minX, maxY, maxZ, maxX, maxY, maxZ);

        // The first four edges run along X; these four run along Y at each X/Z corner.
        emitEdge(level, particle, minX, minY, minZ, minX, maxY, minZ);
        emitEdge(level, particle, maxX, minY, minZ, maxX, maxY, minZ);
        emitEdge(level, particle, minX, minY, maxZ, minX, maxY, maxZ);
        emitEdge(level, particle, maxX, minY, maxZ, maxX, maxY, maxZ);

        // The last four run along Z at each X/Y corner.
        emitEdge(level, particle, minX, minY, minZ, minX, minY, maxZ);
        emitEdge(level, particle, maxX, minY, minZ, maxX, minY, maxZ);
        emitEdge(level, particle, minX, maxY, minZ, minX, maxY, maxZ);
        emitEdge(level, particle, maxX, maxY, minZ, maxX, maxY, maxZ);
    }

    private static void emitEdge(ClientLevel level, DustParticleOptions particle, double startX, double startY, double startZ, double endX, double endY, double endZ) {
        double dx = endX - startX;
        double dy = endY - startY;
        double dz = endZ - startZ;
        // Gives about three particles per block of edge length, never fewer than two steps; a
        // 3-block edge gives ceil(9) = 9 steps, and the inclusive loop emits 10 particles, ends
        // included.
        int steps = Math.max(2, (int) Math.ceil(Math.sqrt(dx * dx + dy * dy + dz * dz) * 3.0D));
        // Both endpoints are emitted, so each box corner gets one particle from each of the three
        // edges meeting there.
        for (int i = 0; i <= steps; i++) {
            double t = (double) i / steps;
            level.addParticle(particle, startX + dx * t, startY + dy * t, startZ + dz * t, 0.0D, 0.0D, 0.0D);
        }
    }

    private static DustParticleOptions dust(float r, float g, float b) {
        return new DustParticleOptions(new Vector3f(r, g, b), 0.9f);
    }
}
