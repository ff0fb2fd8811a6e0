/*
 * A structure-moving item whose per-instance side limit sets its tier; world changes go through
 * StructureMover, and per-stack state is read and written through ContainerData. Using it on a
 * block places a held structure, sets the first corner, or closes the selection at the clicked
 * block. Using it in the air closes a pending selection at the looked-at block or retrieves the
 * last placement. Both handlers decide only on the server, and a held structure is checked before
 * any selection state.
 */
package dev.bramevex.item;

import dev.bramevex.structure.ContainerData;
import dev.bramevex.structure.StructureMover;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;

public final class PortableStructureContainerItem extends Item {
	/**
	 * Largest allowed side length, passed to every capture and retrieval call and shown in the
	 * tooltip.
	 */
	private final int maxSideLength;

	public PortableStructureContainerItem(Properties properties, int maxSideLength) {
		super(properties);
		this.maxSideLength = maxSideLength;
	}

	public int maxSideLength() {
		return this.maxSideLength;
	}

	@Override
	public boolean isFoil(ItemStack stack) {
		// The enchantment glint marks a stack that holds a structure.
		return ContainerData.hasCapturedStructure(stack) || super.isFoil(stack);
	}

	@Override
	public InteractionResult useOn(UseOnContext context) {
		Level level = context.getLevel();
		if (level.isClientSide()) {
			// The server does the actual work; the client only acknowledges
			// the interaction.
			return InteractionResult.SUCCESS;
		}
		Player player = context.getPlayer();
		// With no player in the context there is no one to place for or message, so the use
		// passes.
		if (player == null) {
			return InteractionResult.PASS;
		}

		ItemStack stack = context.getItemInHand();

		if (ContainerData.hasCapturedStructure(stack)) {
			BlockPos clicked = context.getClickedPos();
			// Much like the preview: an empty clicked block is the origin, otherwise the neighbour
			// on the clicked face.
			BlockPos origin = level.isEmptyBlock(clicked) ? clicked : clicked.relative(context.getClickedFace());
			boolean placed = StructureMover.place(level, player, stack, origin);
			return placed ? InteractionResult.SUCCESS : InteractionResult.FAIL;
		}

		// A stored selection referring to another dimension is stale: its
		// coordinates would be meaningless here, so drop it before resolving
		// this use as a fresh first-corner selection in the current level.
		if (ContainerData.hasFirstCorner(stack) && !ContainerData.selectionIsInDimension(stack, level)) {
			ContainerData.clearSelection(stack);
			player.displayClientMessage(Component.translatable("message.bramevex.selection_dimension_changed"), true);
			StructureMover.playDeclineHint(level, player); // a selection was lost: distinct from a valid first corner
		}

		if (!ContainerData.hasFirstCorner(stack)) {
			ContainerData.setFirstCorner(stack, level, context.getClickedPos());
			// Starting a new selection drops the last-placement record, so a later air use can no
			// longer retrieve the earlier placement.
			ContainerData.clearLastPlacement(stack);
			player.displayClientMessage(Component.translatable("message.bramevex.first_corner_set"), true);
			StructureMover.showFirstCornerFeedback(level, player, context.getClickedPos());
			return InteractionResult.SUCCESS;
		}

		// A first corner in this dimension is already set, so the clicked block becomes the
		// opposite corner, and the tier limit goes along with it.
		boolean captured = StructureMover.captureSelection(level, player, stack, this.maxSideLength, context.getClickedPos());
		return captured ? InteractionResult.SUCCESS : InteractionResult.FAIL;
	}

	@Override
	public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
		ItemStack stack = player.getItemInHand(hand);
		if (level.isClientSide()) {
			// Decisions are made on the server.
			return InteractionResultHolder.pass(stack);
		}

		if (ContainerData.hasCapturedStructure(stack)) {
			// Placement only happens by using the item on a block (useOn).
			return InteractionResultHolder.pass(stack);
		}

		// A pending selection is checked before retrieval, so an air use with a corner set never
		// retrieves.
		if (ContainerData.hasFirstCorner(stack)) {
			// Complete the selection at the block being looked at, if any.
			HitResult hitResult = player.pick(8.0D, 0.0F, false);
			if (hitResult.getType() == HitResult.Type.BLOCK) {
				BlockHitResult blockHitResult = (BlockHitResult) hitResult;
				BlockPos hitPos = blockHitResult.getBlockPos();
				boolean captured = StructureMover.captureSelection(level, player, stack, this.maxSideLength, hitPos);
				return captured ? InteractionResultHolder.success(stack)
						: InteractionResultHolder.fail(stack);
			}
			// Looking at air or an entity leaves the selection pending.
			return InteractionResultHolder.pass(stack);
		}

		if (ContainerData.hasLastPlacement(stack)) {
			// Reached only with nothing captured and no corner set.
			boolean retrieved = StructureMover.retrieveLastPlacement(level, player, stack, this.maxSideLength);
			return retrieved ? InteractionResultHolder.success(stack) : InteractionResultHolder.fail(stack);
		}
		return InteractionResultHolder.pass(stack);
	}

	@Override
	public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltip, TooltipFlag flag) {
		// The side length is passed three times, once per axis, so a tier of 5 reads as 5 by 5 by
		// 5.
		tooltip.add(Component.translatable("tooltip.bramevex.capacity", this.maxSideLength, this.maxSideLength, this.maxSideLength)
				.withStyle(ChatFormatting.GRAY));
		ContainerData.getCapturedStructure(stack).ifPresentOrElse(
				structure -> tooltip.add(Component.translatable(
						"tooltip.bramevex.captured",
						structure.sizeX(),
						structure.sizeY(),
						structure.sizeZ(),
						structure.blockCount()
				).withStyle(ChatFormatting.AQUA)),
				() -> {
					// Without a structure, a pending corner is reported ahead of a retrievable
					// placement, in the same order that use checks them.
					if (ContainerData.hasFirstCorner(stack)) {
						tooltip.add(Component.translatable("tooltip.bramevex.corner_set").withStyle(ChatFormatting.YELLOW));
					} else if (ContainerData.hasLastPlacement(stack)) {
						tooltip.add(Component.translatable("tooltip.bramevex.retrieve_hint").withStyle(ChatFormatting.GREEN));
					} else {
						tooltip.add(Component.translatable("tooltip.bramevex.empty_hint").withStyle(ChatFormatting.DARK_GRAY));
					}
				}
		);
	}
}
