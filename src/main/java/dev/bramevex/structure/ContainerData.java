/*
 * Keeps a tool item's state in its custom data component: a captured structure, a pending first
 * corner with its dimension, and the last placement (a dimension, an origin and a structure
 * snapshot). Every mutator reads a copy of the tag through root, edits it, then stores it back
 * through write. Readers return Optional.empty when a key is missing, has the wrong tag type, or
 * holds malformed structure data. Structures go through writeStructure and readStructure, and both
 * use the same key layout.
 */
package dev.bramevex.structure;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import dev.bramevex.structure.CapturedStructure.StoredBlock;
import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.nbt.Tag;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public final class ContainerData {
	/**
	 * These are key names inside the custom data tag; the LAST_PLACEMENT compound has its own
	 * sub-keys Dimension, Origin and Structure.
	 */
	private static final String CAPTURED_STRUCTURE = "CapturedStructure";
	private static final String SIZE = "Size";
	private static final String BLOCKS = "Blocks";
	private static final String RELATIVE_POS = "RelativePos";
	private static final String STATE = "State";
	private static final String BLOCK_ENTITY = "BlockEntity";
	private static final String FIRST_CORNER = "FirstCorner";
	private static final String SELECTION_DIMENSION = "SelectionDimension";
	private static final String LAST_PLACEMENT = "LastPlacement";
	private static final String PLACEMENT_DIMENSION = "Dimension";
	private static final String PLACEMENT_ORIGIN = "Origin";
	private static final String PLACED_STRUCTURE = "Structure";

	private ContainerData() {
	}

	public static boolean hasCapturedStructure(ItemStack stack) {
		// The type check means a key holding a non-compound value counts as absent.
		return root(stack).contains(CAPTURED_STRUCTURE, Tag.TAG_COMPOUND);
	}

	public static Optional<CapturedStructure> getCapturedStructure(ItemStack stack) {
		CompoundTag tag = root(stack);
		if (!tag.contains(CAPTURED_STRUCTURE, Tag.TAG_COMPOUND)) {
			return Optional.empty();
		}

		// A present key can still yield empty, because readStructure validates the contents.
		return readStructure(tag.getCompound(CAPTURED_STRUCTURE), stack);
	}

	public static void setCapturedStructure(ItemStack stack, CapturedStructure structure) {
		CompoundTag tag = root(stack);
		tag.put(CAPTURED_STRUCTURE, writeStructure(structure));
		// Storing a structure also discards the pending corner selection.
		clearSelection(tag);
		// root returns a copy, so without this write the change would be lost.
		write(stack, tag);
	}

	public static void clearCapturedStructure(ItemStack stack) {
		CompoundTag tag = root(stack);
		tag.remove(CAPTURED_STRUCTURE);
		write(stack, tag);
	}

	public static boolean hasFirstCorner(ItemStack stack) {
		return root(stack).contains(FIRST_CORNER, Tag.TAG_LONG);
	}

	public static Optional<BlockPos> getFirstCorner(ItemStack stack) {
		CompoundTag tag = root(stack);
		if (!tag.contains(FIRST_CORNER, Tag.TAG_LONG)) {
			return Optional.empty();
		}

		// Unpacks the long produced by BlockPos.asLong in setFirstCorner.
		return Optional.of(BlockPos.of(tag.getLong(FIRST_CORNER)));
	}

	public static boolean selectionIsInDimension(ItemStack stack, Level level) {
		CompoundTag tag = root(stack);
		// A missing dimension key gives false, and so does a corner recorded in another dimension.
		return tag.contains(SELECTION_DIMENSION, Tag.TAG_STRING)
			&& tag.getString(SELECTION_DIMENSION).equals(level.dimension().location().toString());
	}

	public static void setFirstCorner(ItemStack stack, Level level, BlockPos pos) {
		CompoundTag tag = root(stack);
		tag.putLong(FIRST_CORNER, pos.asLong());
		// The dimension is stored so that a corner set in one dimension can be detected and
		// rejected when used in another.
		tag.putString(SELECTION_DIMENSION, level.dimension().location().toString());
		write(stack, tag);
	}

	public static void clearSelection(ItemStack stack) {
		CompoundTag tag = root(stack);
		clearSelection(tag);
		write(stack, tag);
	}

	public static boolean hasLastPlacement(ItemStack stack) {
		return root(stack).contains(LAST_PLACEMENT, Tag.TAG_COMPOUND);
	}

	public static Optional<LastPlacement> getLastPlacement(ItemStack stack) {
		CompoundTag root = root(stack);
		if (!root.contains(LAST_PLACEMENT, Tag.TAG_COMPOUND)) {
			return Optional.empty();
		}

		CompoundTag placement = root.getCompound(LAST_PLACEMENT);
		// All three sub-entries must exist with the expected tag types, or no placement is
		// reported.
		if (!placement.contains(PLACEMENT_DIMENSION, Tag.TAG_STRING)
			|| !placement.contains(PLACEMENT_ORIGIN, Tag.TAG_LONG)
			|| !placement.contains(PLACED_STRUCTURE, Tag.TAG_COMPOUND)) {
			return Optional.empty();
		}

		// An invalid stored structure makes the whole placement empty.
		return readStructure(placement.getCompound(PLACED_STRUCTURE), stack)
			.map(structure -> new LastPlacement(
				placement.getString(PLACEMENT_DIMENSION),
				BlockPos.of(placement.getLong(PLACEMENT_ORIGIN)),
				structure));
	}

	public static void setLastPlacement(ItemStack stack, Level level, BlockPos origin, CapturedStructure structure) {
		CompoundTag root = root(stack);
		// A fresh compound replaces any earlier placement completely.
		CompoundTag placement = new CompoundTag();
		placement.putString(PLACEMENT_DIMENSION, level.dimension().location().toString());
		placement.putLong(PLACEMENT_ORIGIN, origin.asLong());
		placement.put(PLACED_STRUCTURE, writeStructure(structure));
		root.put(LAST_PLACEMENT, placement);
		write(stack, root);
	}

	public static void clearLastPlacement(ItemStack stack) {
		CompoundTag root = root(stack);
		root.remove(LAST_PLACEMENT);
		write(stack, root);
	}

	private static Optional<CapturedStructure> readStructure(CompoundTag tag, ItemStack stack) {
		// The size must be exactly three values, each at least 1, for example [4, 2, 3]. This
		// mirrors the CapturedStructure constructor, so the construction at the end cannot throw
		// for size reasons.
		int[] size = tag.getIntArray(SIZE);
		if (size.length != 3 || size[0] < 1 || size[1] < 1 || size[2] < 1) {
			return Optional.empty();
		}

		List<StoredBlock> blocks = new ArrayList<>();
		// If the list is empty, the result is a valid structure with zero blocks.
		ListTag serializedBlocks = tag.getList(BLOCKS, Tag.TAG_COMPOUND);
		for (int index = 0; index < serializedBlocks.size(); index++) {
			CompoundTag serializedBlock = serializedBlocks.getCompound(index);
			int[] relativePos = serializedBlock.getIntArray(RELATIVE_POS);
			// A single malformed entry rejects the whole structure rather than skipping that
			// entry.
			if (relativePos.length != 3 || !serializedBlock.contains(STATE, Tag.TAG_COMPOUND)) {
				return Optional.empty();
			}

			try {
				BlockState state = NbtUtils.readBlockState(BuiltInRegistries.BLOCK.asLookup(), serializedBlock.getCompound(STATE));
				// The tag is copied here so the result never shares this tag with the stack's
				// data.
				CompoundTag blockEntityData = serializedBlock.contains(BLOCK_ENTITY, Tag.TAG_COMPOUND)
					? serializedBlock.getCompound(BLOCK_ENTITY).copy()
					: null;
				// Positions are not checked against the size bounds.
				blocks.add(new StoredBlock(new BlockPos(relativePos[0], relativePos[1], relativePos[2]), state, blockEntityData));
			}
			catch (Exception ignored) {
				// Corrupt or incompatible data is treated as no structure instead of crashing.
				return Optional.empty();
			}
		}

		return Optional.of(new CapturedStructure(size[0], size[1], size[2], blocks));
	}

	private static CompoundTag writeStructure(CapturedStructure structure) {
		CompoundTag tag = new CompoundTag();
		// The X, Y, Z order must match the indices that readStructure uses.
		tag.putIntArray(SIZE, new int[] {
			structure.sizeX(),
			structure.sizeY(),
			structure.sizeZ()
		});

		ListTag blocks = new ListTag();
		for (StoredBlock block : structure.blocks()) {
			CompoundTag serializedBlock = new CompoundTag();
			serializedBlock.putIntArray(RELATIVE_POS, new int[] {
				block.relativePos().getX(),
				block.relativePos().getY(),
				block.relativePos().getZ()
			});
			serializedBlock.put(STATE, NbtUtils.writeBlockState(block.state()));
			// A null entity tag omits the key, and readStructure turns the absent key back into
			// null.
			if (block.blockEntityData() != null) {
				serializedBlock.put(BLOCK_ENTITY, block.blockEntityData().copy());
			}

			blocks.add(serializedBlock);
		}

		tag.put(BLOCKS, blocks);
		return tag;
	}

	private static CompoundTag root(ItemStack stack) {
		// A stack without custom data starts from an empty tag, and copyTag gives a mutable copy
		// that is detached from the stack.
		return stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag();
	}

	private static void write(ItemStack stack, CompoundTag tag) {
		stack.set(DataComponents.CUSTOM_DATA, CustomData.of(tag));
	}

	private static void clearSelection(CompoundTag tag) {
		// The corner and its dimension are removed together so neither is left without the other.
		tag.remove(FIRST_CORNER);
		tag.remove(SELECTION_DIMENSION);
	}

	public record LastPlacement(String dimension, BlockPos origin, CapturedStructure structure) {
		public boolean isInDimension(Level level) {
			// The stored string uses the same resource-location format that setLastPlacement
			// writes.
			return dimension.equals(level.dimension().location().toString());
		}
	}
}
