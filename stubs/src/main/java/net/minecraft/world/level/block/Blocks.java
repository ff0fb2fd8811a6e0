// Stand-in of the game's Blocks: the blocks the mod names, plus stone and chest; each also gets its item.
package net.minecraft.world.level.block;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.Item;

public final class Blocks {
	public static final Block AIR = register("air", 0.0F, false);
	public static final Block STONE = register("stone", 1.5F, false);
	public static final Block CHEST = register("chest", 2.5F, true);
	public static final Block BEDROCK = register("bedrock", -1.0F, false);
	public static final Block BARRIER = register("barrier", -1.0F, false);
	public static final Block COMMAND_BLOCK = register("command_block", -1.0F, false);
	public static final Block CHAIN_COMMAND_BLOCK = register("chain_command_block", -1.0F, false);
	public static final Block REPEATING_COMMAND_BLOCK = register("repeating_command_block", -1.0F, false);
	public static final Block STRUCTURE_BLOCK = register("structure_block", -1.0F, false);
	public static final Block JIGSAW = register("jigsaw", -1.0F, false);
	public static final Block END_PORTAL = register("end_portal", -1.0F, false);
	public static final Block END_GATEWAY = register("end_gateway", -1.0F, false);
	public static final Block NETHER_PORTAL = register("nether_portal", -1.0F, false);
	public static final Block MOVING_PISTON = register("moving_piston", -1.0F, false);
	public static final Block PISTON_HEAD = register("piston_head", 1.5F, false);

	private static Block register(String name, float destroySpeed, boolean hasBlockEntity) {
		// Registers a plain Item under each block's id, while in the game some blocks, such as
		// end_portal, have no item.
		BuiltInRegistries.ITEM.register("minecraft:" + name, new Item(new Item.Properties()));
		return BuiltInRegistries.BLOCK.register("minecraft:" + name, new Block(destroySpeed, hasBlockEntity));
	}
}
