// Stand-in of the game's NbtUtils: a block state is stored as {Name: "<block id>"}.
package net.minecraft.nbt;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

public final class NbtUtils {
	/**
	 * The game also writes the state's Properties, but only the id is written here.
	 */
	public static CompoundTag writeBlockState(BlockState state) {
		CompoundTag tag = new CompoundTag();
		tag.putString("Name", BuiltInRegistries.BLOCK.getKey(state.getBlock()));
		return tag;
	}

	public static BlockState readBlockState(Registry<Block> blocks, CompoundTag tag) {
		Block block = blocks.get(tag.getString("Name"));
		return (block == null ? Blocks.AIR : block).defaultBlockState();
	}
}
