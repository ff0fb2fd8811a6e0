/*
 * Lifts a box of blocks out of the world into a held item's data and sets it back down elsewhere,
 * with particle outlines, sounds and action-bar messages as feedback. A capture reads the first
 * corner from the stack, builds the box to the clicked second corner, snapshots every non-air
 * block with its block-entity data, then clears the box. Placement writes the stored blocks at a
 * new origin and records that spot, so the last placement can be taken back if its blocks are
 * unchanged. Each public step either finishes fully or declines before touching any block, telling
 * the player why.
 */
package dev.bramevex.structure;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BaseContainerBlockEntity;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

import org.joml.Vector3f;

/**
 * Static-only helper; every entry point takes the level, the acting player and the item stack
 * whose data holds the corner, the captured structure or the last placement.
 */
public final class StructureMover {
    /**
     * Dust colours as red, green, blue in zero to one, all at scale 0.9: the first-corner marker,
     * a good capture or retrieval, a placement, and a refused box or block.
     */
    private static final DustParticleOptions CORNER_OUTLINE =
            dust(1.0F, 0.76F, 0.15F);
    private static final DustParticleOptions ACCEPT_OUTLINE =
            dust(0.25F, 0.95F, 0.76F);
    private static final DustParticleOptions PLACE_OUTLINE =
            dust(0.37F, 0.78F, 1.0F);
    private static final DustParticleOptions DECLINE_OUTLINE =
            dust(1.0F, 0.25F, 0.22F);

    private StructureMover() {
    }

    /**
     * Marks the single chosen block with a one-block outline and plays the accept chime; no item
     * data is read or written here.
     */
    public static void showFirstCornerFeedback(
            Level level,
            Player player,
            BlockPos firstCorner
    ) {
        showOutline(level, Bounds.at(firstCorner, 1, 1, 1), CORNER_OUTLINE);
        playAcceptHint(level, player);
    }

    public static void playDeclineHint(Level level, Player player) {
        // A null player argument sends the sound to everyone nearby, the acting player included;
        // the low pitch of 0.5 sets it apart from the 1.35 accept chime.
        level.playSound(
                null,
                player.getX(),
                player.getY(),
                player.getZ(),
                SoundEvents.NOTE_BLOCK_BASS,
                SoundSource.PLAYERS,
                0.72F,
                0.5F
        );
    }

    /**
     * Returns true only when blocks were removed from the world and stored in the stack; any
     * refusal leaves both world and stack as they were.
     */
    public static boolean captureSelection(
            Level level,
            Player player,
            ItemStack containerStack,
            int maxSideLength,
            BlockPos secondCorner
    ) {
        BlockPos firstCorner = ContainerData.getFirstCorner(containerStack).orElse(null);
        // Without a stored first corner there is nothing to span, so this returns quietly with no
        // message or sound.
        if (firstCorner == null) {
            return false;
        }

        Bounds bounds = Bounds.between(firstCorner, secondCorner);
        // Every side is checked: corners at (5,70,2) and (3,64,8) give a 3 by 7 by 7 box, which is
        // refused for a limit of 6.
        if (!bounds.fits(maxSideLength)) {
            showOutline(level, bounds, DECLINE_OUTLINE);
            // The true flag shows the text on the action bar; the limit is supplied as three
            // format arguments.
            player.displayClientMessage(Component.translatable(
                    "message.bramevex.too_large",
                    maxSideLength,
                    maxSideLength,
                    maxSideLength
            ), true);
            playDeclineHint(level, player);
            return false;
        }

        // The snapshot runs before any removal, so an unloaded chunk or an unmovable block aborts
        // the capture with nothing changed; it has already told the player why.
        CapturedStructure structure = snapshot(level, bounds, player);
        if (structure == null) {
            return false;
        }

        remove(level, bounds);
        // After a capture the stack holds a structure and no last placement; placing reverses
        // this, so retrieve only works on the most recent placement.
        ContainerData.setCapturedStructure(containerStack, structure);
        ContainerData.clearLastPlacement(containerStack);
        playCaptureFeedback(level, player, bounds);
        player.displayClientMessage(Component.translatable(
                "message.bramevex.captured",
                structure.blockCount()
        ), true);
        return true;
    }

    /**
     * targetOrigin becomes the minimum corner of the placed box, since stored positions are
     * relative to the captured box's minimum corner.
     */
    public static boolean place(
            Level level,
            Player player,
            ItemStack containerStack,
            BlockPos targetOrigin
    ) {
        CapturedStructure structure = ContainerData.getCapturedStructure(containerStack).orElse(null);
        if (structure == null) {
            player.displayClientMessage(Component.translatable(
                    "message.bramevex.invalid_data"
            ), true);
            playDeclineHint(level, player);
            return false;
        }

        Bounds target = Bounds.at(
                targetOrigin,
                structure.sizeX(),
                structure.sizeY(),
                structure.sizeZ()
        );
        // Placement never overwrites anything: every cell of the target box must be loaded, inside
        // the border and build height, and empty.
        if (!hasClearSpace(level, target)) {
            showOutline(level, target, DECLINE_OUTLINE);
            player.displayClientMessage(Component.translatable(
                    "message.bramevex.no_space"
            ), true);
            playDeclineHint(level, player);
            return false;
        }

        // All block states are written first; the second pass then finds the block entity each new
        // state created and fills it from the saved tag.
        for (CapturedStructure.StoredBlock block : structure.blocks()) {
            BlockPos worldPos = targetOrigin.offset(block.relativePos());
            level.setBlock(worldPos, block.state(), Block.UPDATE_ALL);
        }

        for (CapturedStructure.StoredBlock block : structure.blocks()) {
            if (block.blockEntityData() == null) {
                continue;
            }

            BlockEntity blockEntity = level.getBlockEntity(targetOrigin.offset(block.relativePos()));
            // A saved tag whose block no longer yields a block entity at that spot is dropped
            // without error.
            if (blockEntity == null) {
                continue;
            }

            // The copy keeps the structure's stored tag intact; the saved x, y and z name the
            // capture site, so they are removed before the content is loaded at the new position.
            CompoundTag data = block.blockEntityData().copy();
            data.remove("x");
            data.remove("y");
            data.remove("z");
            blockEntity.loadWithComponents(data, level.registryAccess());
            blockEntity.setChanged();
        }

        // The structure leaves the stack only after all blocks are down, and the placement record
        // keeps the level, origin and structure for a later retrieval.
        ContainerData.clearCapturedStructure(containerStack);
        ContainerData.setLastPlacement(containerStack, level, targetOrigin, structure);
        playPlacementFeedback(level, player, target);
        player.displayClientMessage(Component.translatable(
                "message.bramevex.placed"
        ), true);
        return true;
    }

    public static boolean retrieveLastPlacement(
            Level level,
            Player player,
            ItemStack containerStack,
            int maxSideLength
    ) {
        // Retrieval re-captures the box last placed from this stack, checking in turn that a
        // record exists, that the player is in the same dimension, that it still fits the current
        // limit, and that the blocks still match.
        ContainerData.LastPlacement placement = ContainerData.getLastPlacement(containerStack).orElse(null);
        if (placement == null) {
            player.displayClientMessage(Component.translatable(
                    "message.bramevex.invalid_data"
            ), true);
            playDeclineHint(level, player);
            return false;
        }

        if (!placement.isInDimension(level)) {
            player.displayClientMessage(Component.translatable(
                    "message.bramevex.wrong_dimension"
            ), true);
            playDeclineHint(level, player);
            return false;
        }

        // The stored sizes are checked again here, so a record bigger than the limit now passed in
        // is refused as invalid data.
        if (placement.structure().sizeX() > maxSideLength
                || placement.structure().sizeY() > maxSideLength
                || placement.structure().sizeZ() > maxSideLength) {
            player.displayClientMessage(Component.translatable(
                    "message.bramevex.invalid_data"
            ), true);
            playDeclineHint(level, player);
            return false;
        }

        Bounds bounds = Bounds.at(
                placement.origin(),
                placement.structure().sizeX(),
                placement.structure().sizeY(),
                placement.structure().sizeZ()
        );
        // The match test compares block types only, so blocks that changed state or contents since
        // placement still pass and are taken with their current data.
        if (!matchesPlacedStructure(level, bounds, placement.structure())) {
            showOutline(level, bounds, DECLINE_OUTLINE);
            player.displayClientMessage(Component.translatable(
                    "message.bramevex.structure_changed"
            ), true);
            playDeclineHint(level, player);
            return false;
        }

        // The fresh snapshot, not the recorded structure, is what goes back into the stack, so
        // edits to block states and block-entity contents made since placement are kept.
        CapturedStructure retrieved = snapshot(level, bounds, player);
        if (retrieved == null) {
            return false;
        }

        remove(level, bounds);
        ContainerData.setCapturedStructure(containerStack, retrieved);
        ContainerData.clearLastPlacement(containerStack);
        playCaptureFeedback(level, player, bounds);
        player.displayClientMessage(Component.translatable(
                "message.bramevex.retrieved",
                retrieved.blockCount()
        ), true);
        return true;
    }

    /**
     * Returns null after showing a message and sound when a chunk is unloaded or a block cannot be
     * moved, otherwise a structure holding only the non-air blocks.
     */
    private static CapturedStructure snapshot(Level level, Bounds bounds, Player player) {
        if (!allChunksLoaded(level, bounds)) {
            player.displayClientMessage(Component.translatable(
                    "message.bramevex.chunks_not_loaded"
            ), true);
            playDeclineHint(level, player);
            return null;
        }

        List<CapturedStructure.StoredBlock> blocks = new ArrayList<>();
        // The positions iterable reuses one mutable position, so only derived values such as the
        // subtracted relative position are stored, never pos itself.
        for (BlockPos pos : bounds.positions()) {
            BlockState state = level.getBlockState(pos);
            if (state.isAir()) {
                continue;
            }

            if (!canMove(level, pos, state)) {
                // The outline shows the single block that stopped the capture; the first such
                // block in iteration order is the one reported.
                showOutline(level, Bounds.at(pos, 1, 1, 1), DECLINE_OUTLINE);
                player.displayClientMessage(Component.translatable(
                        "message.bramevex.cannot_move",
                        state.getBlock().getName()
                ), true);
                playDeclineHint(level, player);
                return null;
            }

            BlockEntity blockEntity = level.getBlockEntity(pos);
            // Full metadata includes the block-entity id and its coordinates; place strips the
            // coordinates when loading.
            CompoundTag blockEntityData = blockEntity == null
                    ? null
                    : blockEntity.saveWithFullMetadata(level.registryAccess());
            blocks.add(new CapturedStructure.StoredBlock(
                    pos.subtract(bounds.min()),
                    state,
                    blockEntityData
            ));
        }

        return new CapturedStructure(
                bounds.sizeX(),
                bounds.sizeY(),
                bounds.sizeZ(),
                blocks
        );
    }

    /**
     * An unloaded chunk or any cell outside the world border or the build height counts as not
     * clear. Every cell must be empty.
     */
    private static boolean hasClearSpace(Level level, Bounds bounds) {
        // Chunk loading is checked across the whole box first, so the per-cell checks below never
        // read an unloaded chunk.
        if (!allChunksLoaded(level, bounds)) {
            return false;
        }

        for (BlockPos pos : bounds.positions()) {
            if (level.isOutsideBuildHeight(pos)
                    || !level.getWorldBorder().isWithinBounds(pos)
                    || !level.isEmptyBlock(pos)) {
                return false;
            }
        }

        return true;
    }

    /**
     * Used before every read of the box, so one unloaded position refuses the whole operation.
     */
    private static boolean allChunksLoaded(Level level, Bounds bounds) {
        for (BlockPos pos : bounds.positions()) {
            if (!level.hasChunkAt(pos)) {
                return false;
            }
        }

        return true;
    }

    private static boolean matchesPlacedStructure(
            Level level,
            Bounds bounds,
            CapturedStructure structure
    ) {
        if (!allChunksLoaded(level, bounds)) {
            return false;
        }

        // Keys are relative positions, matched by coordinate equality, so each world cell looks up
        // its expected block by subtracting the box's minimum corner.
        Map<BlockPos, CapturedStructure.StoredBlock> expectedBlocks = new HashMap<>();
        for (CapturedStructure.StoredBlock block : structure.blocks()) {
            expectedBlocks.put(block.relativePos(), block);
        }

        for (BlockPos pos : bounds.positions()) {
            CapturedStructure.StoredBlock expected = expectedBlocks.get(pos.subtract(bounds.min()));
            if (expected == null) {
                // Cells the structure left as air must still be empty; any block built into a gap
                // since placement counts as a change.
                if (!level.isEmptyBlock(pos)) {
                    return false;
                }

                continue;
            }

            if (!level.getBlockState(pos).is(expected.state().getBlock())) {
                return false;
            }
        }

        return true;
    }

    /**
     * A negative destroy speed marks a block as unbreakable, which refuses it even if it is absent
     * from the list below.
     */
    private static boolean canMove(Level level, BlockPos pos, BlockState state) {
        if (state.getDestroySpeed(level, pos) < 0.0F) {
            return false;
        }

        Block block = state.getBlock();
        // Refuses these blocks by identity: they are unbreakable, technical, portal, or piston
        // parts.
        return block != Blocks.BARRIER
                && block != Blocks.BEDROCK
                && block != Blocks.COMMAND_BLOCK
                && block != Blocks.CHAIN_COMMAND_BLOCK
                && block != Blocks.REPEATING_COMMAND_BLOCK
                && block != Blocks.STRUCTURE_BLOCK
                && block != Blocks.JIGSAW
                && block != Blocks.END_PORTAL
                && block != Blocks.END_GATEWAY
                && block != Blocks.NETHER_PORTAL
                && block != Blocks.MOVING_PISTON
                && block != Blocks.PISTON_HEAD;
    }

    private static void remove(Level level, Bounds bounds) {
        for (BlockPos pos : bounds.positions()) {
            // Cells already empty are skipped, so air left in the box gets no updates.
            if (level.isEmptyBlock(pos)) {
                continue;
            }

            BlockEntity blockEntity = level.getBlockEntity(pos);
            // Emptying a container first keeps its items, already copied into the snapshot, from
            // also spilling into the world when the block is replaced.
            if (blockEntity instanceof BaseContainerBlockEntity container) {
                container.clearContent();
            }

            BlockState oldState = level.getBlockState(pos);
            // The block entity is removed explicitly before the state changes, so none outlives
            // its block.
            if (oldState.hasBlockEntity()) {
                level.removeBlockEntity(pos);
            }

            // Write air through the level, so the chunk is saved and its light and heightmaps follow,
            // without neighbour shape updates; then notify clients and neighbours.
            level.setBlock(pos, Blocks.AIR.defaultBlockState(), Block.UPDATE_KNOWN_SHAPE);
            level.sendBlockUpdated(pos, oldState, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
            level.updateNeighborsAt(pos, Blocks.AIR);
        }
    }

    /**
     * Sound and particles come from the box centre, the outline traces the box, and the chime
     * plays at the player; particles appear only on a server level.
     */
    private static void playCaptureFeedback(Level level, Player player, Bounds bounds) {
        BlockPos center = bounds.center();
        level.playSound(
                null,
                center,
                SoundEvents.BEEHIVE_ENTER,
                SoundSource.BLOCKS,
                1.0F,
                0.72F
        );
        showOutline(level, bounds, ACCEPT_OUTLINE);
        playAcceptHint(level, player);
        if (level instanceof ServerLevel serverLevel) {
            // Sixteen particles spread up to 0.45 per axis around a point half a block in and
            // three quarters of a block up from the centre block's corner.
            serverLevel.sendParticles(
                    ParticleTypes.HAPPY_VILLAGER,
                    center.getX() + 0.5D,
                    center.getY() + 0.75D,
                    center.getZ() + 0.5D,
                    16,
                    0.45D,
                    0.45D,
                    0.45D,
                    0.02D
            );
        }
    }

    /**
     * Same layout as the capture feedback, with its own sound, outline colour and particle type to
     * tell the two apart.
     */
    private static void playPlacementFeedback(Level level, Player player, Bounds bounds) {
        BlockPos center = bounds.center();
        level.playSound(
                null,
                center,
                SoundEvents.BEEHIVE_EXIT,
                SoundSource.BLOCKS,
                0.9F,
                1.08F
        );
        showOutline(level, bounds, PLACE_OUTLINE);
        playAcceptHint(level, player);
        if (level instanceof ServerLevel serverLevel) {
            serverLevel.sendParticles(
                    ParticleTypes.WAX_ON,
                    center.getX() + 0.5D,
                    center.getY() + 0.75D,
                    center.getZ() + 0.5D,
                    16,
                    0.45D,
                    0.45D,
                    0.45D,
                    0.02D
            );
        }
    }

    private static void playAcceptHint(Level level, Player player) {
        level.playSound(
                null,
                player.getX(),
                player.getY(),
                player.getZ(),
                SoundEvents.NOTE_BLOCK_PLING,
                SoundSource.PLAYERS,
                0.72F,
                1.35F
        );
    }

    /**
     * The vector carries red, green and blue in zero to one; the particle scale is fixed at 0.9
     * for every outline.
     */
    private static DustParticleOptions dust(float red, float green, float blue) {
        return new DustParticleOptions(new Vector3f(red, green, blue), 0.9F);
    }

    /**
     * Does nothing off a server level, since only a server level sends particles to clients.
     */
    private static void showOutline(Level level, Bounds bounds, DustParticleOptions particle) {
        if (!(level instanceof ServerLevel serverLevel)) {
            return;
        }

        double minX = bounds.min().getX();
        double minY = bounds.min().getY();
        double minZ = bounds.min().getZ();
        // One is added to the maximum so the outline wraps the far faces of the last blocks: a
        // one-block box at (4,60,4) runs from 4 to 5 on each axis.
        double maxX = bounds.max().getX() + 1.0D;
        double maxY = bounds.max().getY() + 1.0D;
        double maxZ = bounds.max().getZ() + 1.0D;

        // Four edges run along X, the next four along Y, the last four along Z, giving the twelve
        // edges of the box.
        emitEdge(serverLevel, particle, minX, minY, minZ, maxX, minY, minZ);
        emitEdge(serverLevel, particle, minX, maxY, minZ, maxX, maxY, minZ);
        emitEdge(serverLevel, particle, minX, minY, maxZ, maxX, minY, maxZ);
        emitEdge(serverLevel, particle, minX, maxY, maxZ, maxX, maxY, maxZ);

        emitEdge(serverLevel, particle, minX, minY, minZ, minX, maxY, minZ);
        emitEdge(serverLevel, particle, maxX, minY, minZ, maxX, maxY, minZ);
        emitEdge(serverLevel, particle, minX, minY, maxZ, minX, maxY, maxZ);
        emitEdge(serverLevel, particle, maxX, minY, maxZ, maxX, maxY, maxZ);

        emitEdge(serverLevel, particle, minX, minY, minZ, minX, minY, maxZ);
        emitEdge(serverLevel, particle, maxX, minY, minZ, maxX, minY, maxZ);
        emitEdge(serverLevel, particle, minX, maxY, minZ, minX, maxY, maxZ);
        emitEdge(serverLevel, particle, maxX, maxY, minZ, maxX, maxY, maxZ);
    }

    private static void emitEdge(
            ServerLevel level,
            DustParticleOptions particle,
            double startX,
            double startY,
            double startZ,
            double endX,
            double endY,
            double endZ
    ) {
        // About three particles per block of edge length, never fewer than two steps: an edge of
        // length 1 gives 3 steps and 4 particles at 0, 1/3, 2/3 and 1.
        int steps = Math.max(2, Mth.ceil(Math.sqrt(
                (endX - startX) * (endX - startX)
                        + (endY - startY) * (endY - startY)
                        + (endZ - startZ) * (endZ - startZ)
        ) * 3.0D));
        // The inclusive bound places particles on both end points, so the corners of the outline
        // are always marked.
        for (int step = 0; step <= steps; step++) {
            double progress = step / (double) steps;
            level.sendParticles(
                    particle,
                    Mth.lerp(progress, startX, endX),
                    Mth.lerp(progress, startY, endY),
                    Mth.lerp(progress, startZ, endZ),
                    1,
                    0.0D,
                    0.0D,
                    0.0D,
                    0.0D
            );
        }
    }

    /**
     * Inclusive block box; min holds the smallest coordinate and max the largest on every axis,
     * and each size counts both ends.
     */
    private record Bounds(BlockPos min, BlockPos max) {
        /**
         * Sorts each axis independently, so the two corners may be given in any order.
         */
        static Bounds between(BlockPos first, BlockPos second) {
            return new Bounds(
                    new BlockPos(
                            Math.min(first.getX(), second.getX()),
                            Math.min(first.getY(), second.getY()),
                            Math.min(first.getZ(), second.getZ())
                    ),
                    new BlockPos(
                            Math.max(first.getX(), second.getX()),
                            Math.max(first.getY(), second.getY()),
                            Math.max(first.getZ(), second.getZ())
                    )
            );
        }

        /**
         * Sizes count blocks, hence the minus one: origin (10,64,-5) with sizes 3, 2, 1 gives max
         * (12,65,-5).
         */
        static Bounds at(BlockPos origin, int sizeX, int sizeY, int sizeZ) {
            return new Bounds(origin, origin.offset(sizeX - 1, sizeY - 1, sizeZ - 1));
        }

        /**
         * Both ends count, so min and max equal gives a size of 1.
         */
        int sizeX() {
            return max.getX() - min.getX() + 1;
        }

        int sizeY() {
            return max.getY() - min.getY() + 1;
        }

        int sizeZ() {
            return max.getZ() - min.getZ() + 1;
        }

        boolean fits(int maxSideLength) {
            return sizeX() <= maxSideLength
                    && sizeY() <= maxSideLength
                    && sizeZ() <= maxSideLength;
        }

        /**
         * Iterates every cell between the corners, both included.
         */
        Iterable<BlockPos> positions() {
            return BlockPos.betweenClosed(min, max);
        }

        /**
         * Floors the midpoint on each axis: x from 3 to 5 gives 4, and x from -5 to -4 gives
         * floor(-4.5), which is -5.
         */
        BlockPos center() {
            return new BlockPos(
                    Mth.floor((min.getX() + max.getX()) / 2.0D),
                    Mth.floor((min.getY() + max.getY()) / 2.0D),
                    Mth.floor((min.getZ() + max.getZ()) / 2.0D)
            );
        }
    }
}
