// Stand-in of the game's Block: one state per block.
package net.minecraft.world.level.block;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.block.state.BlockState;

public class Block {
	public static final int UPDATE_ALL = 3;
	public static final int UPDATE_KNOWN_SHAPE = 16;
	/**
	 * Each block has exactly this one state, unlike the game's blocks, whose properties give
	 * several.
	 */
	private final BlockState defaultState;

	public Block(float destroySpeed, boolean hasBlockEntity) {
		this.defaultState = new BlockState(this, destroySpeed, hasBlockEntity);
	}

	public BlockState defaultBlockState() {
		return defaultState;
	}

	public Component getName() {
		return Component.translatable("block." + BuiltInRegistries.BLOCK.getKey(this).replace(':', '.'));
	}
}
