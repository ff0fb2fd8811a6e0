/*
 * Drives the portable structure container end to end: each test gets a fresh Game, sends it text
 * commands through run, and checks the text they print and what ContainerData reads from the stack
 * in the player's main hand. look and useAt aim the player's ray at the north face of one block
 * and then use the held item. useInAir aims at empty sky, so the use hits no block. capture and
 * place build on each other, so tests that need a filled or placed container call them first and
 * rely on their fixed coordinates.
 */
package dev.bramevex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import dev.bramevex.item.PortableStructureContainerItem;
import dev.bramevex.structure.CapturedStructure;
import dev.bramevex.structure.ContainerData;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.phys.BlockHitResult;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import standin.Game;

/**
 * Starts the mod through the stand-in game's host and drives it with the game's commands.
 */
class BrameVexTest {
	private Game game;

	@BeforeEach
	void start() throws Exception {
		game = new Game();
	}

	/**
	 * Runs the commands in order and joins their outputs with no separator, giving one string for
	 * assertHas or assertEquals to search.
	 */
	private String run(String... commands) {
		return Arrays.stream(commands).map(game::run).collect(Collectors.joining());
	}

	/**
	 * Puts the eye 2 blocks north of and 1.5 above the target block's centre, then aims at that
	 * centre, so the ray enters through the north face. For 5 64 5 the eye is at 5.5 66 3.5 and
	 * the ray crosses 5 65 3, 5 65 4 and 5 64 4, which must be air for the hit to land.
	 */
	private static String look(int x, int y, int z) {
		return "look " + (x + 0.5) + " " + (y + 2) + " " + (z - 1.5) + " " + (x + 0.5) + " " + (y + 0.5) + " " + (z + 0.5);
	}

	private String useAt(int x, int y, int z) {
		return run(look(x, y, z), "use");
	}

	private String useInAir() {
		// Aims straight up from y 200, where no test places a block, so Game reports the result as
		// use rather than useOn.
		return run("look 0.5 200 0.5 0.5 210 0.5", "use");
	}

	private static void assertHas(String output, String... parts) {
		for (String part : parts) {
			// Passing the whole output as the failure message shows everything that was printed
			// when a part is missing.
			assertTrue(output.contains(part), output);
		}
	}

	private ItemStack held() {
		return game.player.getMainHandItem();
	}

	/**
	 * Stone, a chest holding stone and stone on the chest, captured as a 2x2x1 box.
	 */
	private String capture() {
		// The box runs from the first corner 0 64 0 to 1 65 0. It holds stone, a chest filled with
		// stone, stone above the chest and air at 0 65 0, hence 3 captured blocks. The stone at 5
		// 64 5 is left as the target for place.
		run("give bramevex:portable_structure_container", "set 0 64 0 minecraft:stone", "set 1 64 0 minecraft:chest",
				"fill 1 64 0 minecraft:stone", "set 1 65 0 minecraft:stone", "set 5 64 5 minecraft:stone");
		useAt(0, 64, 0);
		return useAt(1, 65, 0);
	}

	/**
	 * Places the captured box against the north face of the stone at 5 64 5, so it fills 5..6 64..65 4.
	 */
	private String place() {
		capture();
		// The box's low corner 0 64 0 lands at 5 64 4, one step north of the clicked block, and
		// each block keeps its offset from it, so the chest from 1 64 0 ends up at 6 64 4.
		return useAt(5, 64, 5);
	}

	@Test
	void startRegistersTheFourTiersInTheirTab() {
		assertHas(run("tab"), "tab bramevex:portable_structure_containers: Portable Structure Containers, icon bramevex:portable_structure_container, "
				+ "items bramevex:portable_structure_container, bramevex:iron_portable_structure_container, "
				+ "bramevex:diamond_portable_structure_container, bramevex:netherite_portable_structure_container\n");
		// An empty prefix names the base tier. The number is the largest side each tier accepts: 3
		// for the base one, matching the Capacity: 3x3x3 tooltip.
		Map.of("", 3, "iron_", 5, "diamond_", 9, "netherite_", 11).forEach((tier, side) -> {
			PortableStructureContainerItem item = (PortableStructureContainerItem) BuiltInRegistries.ITEM.get("bramevex:" + tier + "portable_structure_container");
			assertEquals(side, item.maxSideLength());
			assertEquals(1, item.getDefaultMaxStackSize());
		});
	}

	@Test
	void firstUseOnABlockSetsTheCorner() {
		run("give bramevex:portable_structure_container", "set 0 64 0 minecraft:stone");
		assertHas(useAt(0, 64, 0), "message: First corner set.", "sound: minecraft:block.note_block.pling",
				"useOn: SUCCESS", "particles: 48 dust(1.0, 0.76, 0.15)");
		// The corner is the clicked block itself, not the cell beside the clicked face.
		assertEquals(Optional.of(new BlockPos(0, 64, 0)), ContainerData.getFirstCorner(held()));
		assertTrue(ContainerData.selectionIsInDimension(held(), game.player.level()));
	}

	@Test
	void captureOnABlockStoresTheBoxAndEmptiesIt() {
		assertHas(capture(), "message: Captured 3 blocks.", "useOn: SUCCESS");
		// Only the target stone remains, so all three captured blocks, the chest included, were
		// taken out of the world.
		assertEquals("block 5 64 5 minecraft:stone\nparticles: none\n", run("blocks"));
		CapturedStructure structure = ContainerData.getCapturedStructure(held()).orElseThrow();
		assertEquals(List.of(2, 2, 1), List.of(structure.sizeX(), structure.sizeY(), structure.sizeZ()));
		// The chest is found as the block carrying entity data, and its Items list must still hold
		// the stone that fill put in.
		CompoundTag chest = structure.blocks().stream().filter(block -> block.blockEntityData() != null).findFirst().orElseThrow().blockEntityData();
		assertEquals("minecraft:stone", chest.getList("Items", Tag.TAG_COMPOUND).getCompound(0).getString("id"));
		assertFalse(ContainerData.hasFirstCorner(held()));
	}

	@Test
	void captureInTheAirTakesTheBlockLookedAtWithinEightBlocks() {
		run("give bramevex:portable_structure_container", "set 0 64 0 minecraft:stone", "set 2 64 0 minecraft:stone");
		useAt(0, 64, 0);
		// With only a first corner set and no block hit, the use passes and the corner is kept.
		assertHas(useInAir(), "use: PASS");
		assertTrue(ContainerData.hasFirstCorner(held()));
		// The eye is 6 blocks north of the north face of 2 64 0. The box 0..2 64 0 holds two
		// stones and one air cell, hence 2 blocks.
		assertHas(run("look 2.5 64.5 -6 2.5 64.5 0.5", "use"), "message: Captured 2 blocks.", "use: SUCCESS");
	}

	@Test
	void aCornerFromAnotherDimensionIsDroppedForANewOne() {
		run("give bramevex:portable_structure_container", "set 0 64 0 minecraft:stone");
		useAt(0, 64, 0);
		run("dim minecraft:the_nether", "set 3 70 3 minecraft:stone");
		// One use both drops the stale corner and sets a new one at the clicked block, as the
		// single output shows.
		assertHas(useAt(3, 70, 3), "message: The selection was made in another dimension and has been cleared.\n"
				+ "sound: minecraft:block.note_block.bass\nmessage: First corner set.");
		assertEquals(Optional.of(new BlockPos(3, 70, 3)), ContainerData.getFirstCorner(held()));
		assertTrue(ContainerData.selectionIsInDimension(held(), game.player.level()));
	}

	@Test
	void placeGoesBesideTheClickedFaceOrOnAnEmptyClickedBlock() {
		assertHas(place(), "message: Structure placed.", "useOn: SUCCESS");
		assertHas(run("blocks"), "block 5 64 4 minecraft:stone", "block 6 64 4 minecraft:chest holding [minecraft:stone]", "block 6 65 4 minecraft:stone");
		assertFalse(ContainerData.hasCapturedStructure(held()));
		// Retrieving puts the structure back into the container, ready for the direct placement
		// below.
		useInAir();
		// Calls useOn directly with a hit on 20 64 20, where no block stands. The chest, at offset
		// 1 0 0 in the box, lands at 21 64 20, so the empty clicked cell itself becomes the low
		// corner instead of the cell above the UP face.
		held().getItem().useOn(new UseOnContext(game.player, InteractionHand.MAIN_HAND, new BlockHitResult(new BlockPos(20, 64, 20), Direction.UP, false)));
		assertHas(run("blocks"), "block 21 64 20 minecraft:chest holding [minecraft:stone]");
		// A new first corner drops the last placement.
		useAt(5, 64, 5);
		assertFalse(ContainerData.hasLastPlacement(held()));
	}

	@Test
	void retrieveTakesTheLastPlacementBack() {
		place();
		// All 3 blocks come back, and the world returns to just the target stone.
		assertHas(useInAir(), "message: Retrieved 3 blocks.", "use: SUCCESS");
		assertEquals("block 5 64 5 minecraft:stone\nparticles: none\n", run("blocks"));
		assertEquals(3, ContainerData.getCapturedStructure(held()).orElseThrow().blockCount());
	}

	@Test
	void tooltipShowsTheCapacityThenOneHintForTheState() {
		run("give bramevex:portable_structure_container", "set 0 64 0 minecraft:stone", "set 5 64 5 minecraft:stone");
		assertEquals("tooltip: Capacity: 3x3x3\ntooltip: Use on a block to set the first corner\nparticles: none\n", run("tooltip"));
		useAt(0, 64, 0);
		assertHas(run("tooltip"), "Capacity: 3x3x3\ntooltip: First corner set: use on the opposite corner to capture\n");
		// A second use on the same block closes a 1x1x1 box around the single stone.
		useAt(0, 64, 0);
		assertHas(run("tooltip"), "Capacity: 3x3x3\ntooltip: Holds a 1x1x1 structure (1 blocks)\n");
		// Placing empties the container and records a last placement, which switches the hint to
		// retrieval.
		useAt(5, 64, 5);
		assertHas(run("tooltip"), "Capacity: 3x3x3\ntooltip: Use in the air to take back the last placed structure\n");
	}

	@Test
	void onlyAFilledContainerGlints() {
		capture();
		assertHas(run("tooltip"), "glint");
		// Placing empties the container, and the glint goes with it.
		useAt(5, 64, 5);
		assertFalse(run("tooltip").contains("glint"));
	}

	@Test
	void previewIsGreenWhenTheTargetIsFreeRedWhenBlockedAndNoneAboveTheTier() {
		capture();
		run(look(5, 64, 5));
		assertHas(run("tick"), "particles: 72 dust(0.0, 1.0, 0.0)\n");
		// 6 65 4 is one of the cells the box would fill, so the preview turns red.
		run("set 6 65 4 minecraft:stone");
		assertHas(run("tick"), "particles: 72 dust(1.0, 0.0, 0.0)\n");
		// Against the north face of 9 319 9, the box's top row would sit at y 320.
		run("set 9 319 9 minecraft:stone", look(9, 319, 9));
		assertHas(run("tick"), "particles: 72 dust(1.0, 0.0, 0.0)\n");
		// A side of 4 is one more than the base tier's 3, so no preview is drawn at all.
		ContainerData.setCapturedStructure(held(), new CapturedStructure(4, 1, 1, List.of()));
		assertEquals("particles: none\n", run("tick"));
	}

	@Test
	void captureRefusesTooLargeUnmovableAndUnloadedBoxesLeavingTheWorldAlone() {
		run("give bramevex:portable_structure_container", "set 0 64 0 minecraft:stone", "set 3 64 0 minecraft:stone",
				"set 0 65 0 minecraft:bedrock", "set 1 64 0 minecraft:piston_head", "set -512 64 0 minecraft:stone", "set -513 64 0 minecraft:stone");
		// Snapshot of the world, compared at the end to show that no refused capture changed a
		// block.
		String world = run("blocks");
		useAt(0, 64, 0);
		// The box 0..3 is 4 long, one more than the base tier's 3.
		assertHas(useAt(3, 64, 0), "message: Selection too large: this container holds at most 3x3x3 blocks.");
		// The first corner 0 64 0 is kept after each refusal, so this box is 0 64 0 to 0 65 0,
		// which holds the bedrock.
		assertHas(useAt(0, 65, 0), "message: block.minecraft.bedrock cannot be moved.");
		// This box, 0 64 0 to 1 64 0, holds the piston head.
		assertHas(useAt(1, 64, 0), "message: block.minecraft.piston_head cannot be moved.");
		// Gives a new container so the next use starts its own selection instead of pairing with 0
		// 64 0.
		run("give bramevex:portable_structure_container");
		useAt(-512, 64, 0);
		assertHas(useAt(-513, 64, 0), "message: Part of the area is not loaded.");
		assertEquals(world, run("blocks"));
		assertFalse(ContainerData.hasCapturedStructure(held()));
	}

	@Test
	void placeRefusesBlockedCellsCellsOutsideTheBorderOrBuildHeightAndUnreadableData() {
		capture();
		// 6 65 4 blocks a target cell of 5 64 5. At 255 64 0 the chest column would land on x 256,
		// and at 9 319 9 the top row would reach y 320.
		run("set 6 65 4 minecraft:stone", "set 255 64 0 minecraft:stone", "set 9 319 9 minecraft:stone");
		String world = run("blocks");
		assertHas(useAt(5, 64, 5), "message: Not enough free space to place the structure here.");
		assertHas(useAt(255, 64, 0), "message: Not enough free space to place the structure here.");
		assertHas(useAt(9, 319, 9), "message: Not enough free space to place the structure here.");
		assertEquals(world, run("blocks"));
		// An empty CapturedStructure compound replaces all of the stack's custom data, so the use
		// goes on to placement and fails when reading it.
		CompoundTag unreadable = new CompoundTag();
		unreadable.put("CapturedStructure", new CompoundTag());
		held().set(DataComponents.CUSTOM_DATA, CustomData.of(unreadable));
		assertHas(useAt(5, 64, 5), "message: The stored structure data is invalid.");
	}

	@Test
	void retrieveRefusesAChangedStructureAnotherDimensionAndUnreadableData() {
		place();
		// 5 65 4 was air in the placed box, so a block there counts as a change.
		run("set 5 65 4 minecraft:stone");
		assertHas(useInAir(), "message: The placed structure has changed and cannot be retrieved.");
		// Clearing it again while also removing the placed stone at 6 65 4 is still a change.
		run("set 5 65 4 minecraft:air", "set 6 65 4 minecraft:air");
		assertHas(useInAir(), "message: The placed structure has changed and cannot be retrieved.");
		// Restoring 6 65 4 makes the blocks match the placement again, which leaves only the
		// dimension to refuse.
		run("set 6 65 4 minecraft:stone", "dim minecraft:the_nether");
		assertHas(useInAir(), "message: The last placement is in another dimension.");
		CompoundTag unreadable = new CompoundTag();
		unreadable.put("LastPlacement", new CompoundTag());
		held().set(DataComponents.CUSTOM_DATA, CustomData.of(unreadable));
		assertHas(useInAir(), "message: The stored structure data is invalid.");
	}
}
