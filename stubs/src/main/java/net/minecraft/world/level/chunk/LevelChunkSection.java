// Stand-in of the game's LevelChunkSection: writes into its level's storage at the section origin plus local coordinates.
package net.minecraft.world.level.chunk;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public class LevelChunkSection {
	private final Level level;
	private final BlockPos origin;

	public LevelChunkSection(Level level, BlockPos origin) {
		this.level = level;
		this.origin = origin;
	}

	public BlockState setBlockState(int x, int y, int z, BlockState state) {
		BlockPos pos = origin.offset(x, y, z);
		BlockState old = level.getBlockState(pos);
		if (state.isAir()) {
			level.blocks().remove(pos);
		} else {
			level.blocks().put(pos, state);
		}
		return old;
	}
}
