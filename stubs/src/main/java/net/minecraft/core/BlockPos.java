// Stand-in of the game's BlockPos, packed into a long as the game does (26 bits x, 26 bits z, 12 bits y).
package net.minecraft.core;

import java.util.ArrayList;
import java.util.List;

public record BlockPos(int x, int y, int z) {
	public static BlockPos of(long packed) {
		return new BlockPos((int) (packed >> 38), (int) (packed << 52 >> 52), (int) (packed << 26 >> 38));
	}

	public long asLong() {
		return ((long) x & 0x3FFFFFFL) << 38 | ((long) z & 0x3FFFFFFL) << 12 | (long) y & 0xFFFL;
	}

	/**
	 * Unlike the game's version, which sorts both corners and reuses one mutable position, this
	 * one needs min ≤ max on each axis and builds fresh positions.
	 */
	public static Iterable<BlockPos> betweenClosed(BlockPos min, BlockPos max) {
		List<BlockPos> positions = new ArrayList<>();
		for (int z = min.z; z <= max.z; z++) {
			for (int y = min.y; y <= max.y; y++) {
				for (int x = min.x; x <= max.x; x++) {
					positions.add(new BlockPos(x, y, z));
				}
			}
		}
		return positions;
	}

	public int getX() {
		return x;
	}

	public int getY() {
		return y;
	}

	public int getZ() {
		return z;
	}

	public BlockPos offset(int dx, int dy, int dz) {
		return new BlockPos(x + dx, y + dy, z + dz);
	}

	public BlockPos offset(BlockPos other) {
		return offset(other.x, other.y, other.z);
	}

	public BlockPos subtract(BlockPos other) {
		return offset(-other.x, -other.y, -other.z);
	}

	public BlockPos relative(Direction direction) {
		return offset(direction.x, direction.y, direction.z);
	}

	public BlockPos immutable() {
		return this;
	}
}
