// Stand-in of the game's BlockState.
package net.minecraft.world.level.block.state;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

public class BlockState {
	private final Block block;
	private final float destroySpeed;
	private final boolean hasBlockEntity;

	public BlockState(Block block, float destroySpeed, boolean hasBlockEntity) {
		this.block = block;
		this.destroySpeed = destroySpeed;
		this.hasBlockEntity = hasBlockEntity;
	}

	public Block getBlock() {
		return block;
	}

	public boolean is(Block other) {
		return block == other;
	}

	/**
	 * Only plain air counts here, while the game also treats cave and void air as air.
	 */
	public boolean isAir() {
		return block == Blocks.AIR;
	}

	public float getDestroySpeed(Level level, BlockPos pos) {
		return destroySpeed;
	}

	public boolean hasBlockEntity() {
		return hasBlockEntity;
	}
}
