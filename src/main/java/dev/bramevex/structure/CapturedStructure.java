/*
 * Holds a captured block region as its three positive dimensions plus the blocks inside it, each
 * stored by its position relative to the region. Both records keep their own copies of the data
 * they are given.
 */
package dev.bramevex.structure;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.block.state.BlockState;

public record CapturedStructure(int sizeX, int sizeY, int sizeZ, List<CapturedStructure.StoredBlock> blocks) {
	public CapturedStructure {
		if (sizeX < 1 || sizeY < 1 || sizeZ < 1) {
			throw new IllegalArgumentException("A captured structure must have positive dimensions");
		}

		// List.copyOf produces an unmodifiable copy, so later changes to the caller's list do not
		// reach the structure.
		blocks = List.copyOf(blocks);
	}

	public int blockCount() {
		return blocks.size();
	}

	public record StoredBlock(BlockPos relativePos, BlockState state, CompoundTag blockEntityData) {
		public StoredBlock {
			relativePos = relativePos.immutable();
			// Block entity data is optional, so null is kept as null, and any other tag is copied.
			blockEntityData = blockEntityData == null ? null : blockEntityData.copy();
		}
	}
}
