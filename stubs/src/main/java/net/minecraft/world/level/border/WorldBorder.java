// Stand-in of the game's WorldBorder: positions with |x| or |z| of 256 or more are outside.
package net.minecraft.world.level.border;

import net.minecraft.core.BlockPos;

public class WorldBorder {
	public boolean isWithinBounds(BlockPos pos) {
		return Math.abs(pos.getX()) < 256 && Math.abs(pos.getZ()) < 256;
	}
}
