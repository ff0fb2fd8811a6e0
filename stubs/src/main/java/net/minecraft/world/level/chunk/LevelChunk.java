// Stand-in of the game's LevelChunk: a 16-block column of the level, cut into 16-high sections.
package net.minecraft.world.level.chunk;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;

public class LevelChunk {
	private final Level level;
	private final int chunkX;
	private final int chunkZ;

	public LevelChunk(Level level, int chunkX, int chunkZ) {
		this.level = level;
		this.chunkX = chunkX;
		this.chunkZ = chunkZ;
	}

	public int getSectionIndex(int y) {
		return y >> 4;
	}

	public LevelChunkSection getSection(int index) {
		return new LevelChunkSection(level, new BlockPos(chunkX << 4, index << 4, chunkZ << 4));
	}
}
