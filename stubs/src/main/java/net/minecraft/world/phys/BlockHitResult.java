// Stand-in of the game's BlockHitResult: the block hit and the face the ray entered it by, or a miss.
package net.minecraft.world.phys;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;

public class BlockHitResult extends HitResult {
	private final BlockPos pos;
	private final Direction direction;
	private final boolean miss;

	public BlockHitResult(BlockPos pos, Direction direction, boolean miss) {
		this.pos = pos;
		this.direction = direction;
		this.miss = miss;
	}

	@Override
	public Type getType() {
		return miss ? Type.MISS : Type.BLOCK;
	}

	public BlockPos getBlockPos() {
		return pos;
	}

	public Direction getDirection() {
		return direction;
	}
}
