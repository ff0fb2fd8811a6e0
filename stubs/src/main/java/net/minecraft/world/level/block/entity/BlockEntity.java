// Stand-in of the game's BlockEntity: saves its id and position.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.block.state.BlockState;

public abstract class BlockEntity {
	private final BlockPos pos;
	private final BlockState state;

	protected BlockEntity(BlockPos pos, BlockState state) {
		this.pos = pos;
		this.state = state;
	}

	public CompoundTag saveWithFullMetadata(RegistryAccess registries) {
		CompoundTag tag = new CompoundTag();
		tag.putString("id", BuiltInRegistries.BLOCK.getKey(state.getBlock()));
		tag.putInt("x", pos.getX());
		tag.putInt("y", pos.getY());
		tag.putInt("z", pos.getZ());
		return tag;
	}

	public abstract void loadWithComponents(CompoundTag tag, RegistryAccess registries);

	/**
	 * Does nothing here, while the game marks the chunk for saving and updates neighbouring
	 * comparators.
	 */
	public void setChanged() {
	}
}
