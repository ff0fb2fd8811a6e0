// Stand-in of the game's Player: eye position, look direction, main hand, a ray-cast pick and messages to the host.
package net.minecraft.world.entity.player;

import java.util.function.Consumer;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;

public class Player {
	private static final double EYE_HEIGHT = 1.62D;
	private final Consumer<String> out;
	private Level level;
	private ItemStack mainHand = ItemStack.EMPTY;
	private double eyeX;
	private double eyeY;
	private double eyeZ;
	private double lookX;
	private double lookY;
	private double lookZ = 1.0D;

	public Player(Level level, Consumer<String> out) {
		this.level = level;
		this.out = out;
	}

	public Level level() {
		return level;
	}

	public void setLevel(Level level) {
		this.level = level;
	}

	public void lookAt(double x, double y, double z, double targetX, double targetY, double targetZ) {
		double length = Math.sqrt((targetX - x) * (targetX - x) + (targetY - y) * (targetY - y) + (targetZ - z) * (targetZ - z));
		eyeX = x;
		eyeY = y;
		eyeZ = z;
		lookX = (targetX - x) / length;
		lookY = (targetY - y) / length;
		lookZ = (targetZ - z) / length;
	}

	public double getX() {
		return eyeX;
	}

	public double getY() {
		return eyeY - EYE_HEIGHT;
	}

	public double getZ() {
		return eyeZ;
	}

	public ItemStack getItemInHand(InteractionHand hand) {
		return mainHand;
	}

	public ItemStack getMainHandItem() {
		return mainHand;
	}

	public void setItemInHand(InteractionHand hand, ItemStack stack) {
		mainHand = stack;
	}

	// Walks the ray in small steps; every non-air block is a full cube.
	public HitResult pick(double distance, float partialTicks, boolean includeFluids) {
		// partialTicks and includeFluids are ignored here, while the game's pick interpolates the
		// view between ticks and can stop on fluids.
		BlockPos previous = cellAt(0.0D);
		for (double travelled = 0.0D; travelled <= distance; travelled += 0.005D) {
			BlockPos cell = cellAt(travelled);
			if (cell.equals(previous)) {
				continue;
			}
			if (!level.getBlockState(cell).isAir()) {
				Direction face = previous.getX() != cell.getX() ? (previous.getX() > cell.getX() ? Direction.EAST : Direction.WEST)
						: previous.getY() != cell.getY() ? (previous.getY() > cell.getY() ? Direction.UP : Direction.DOWN)
						: previous.getZ() > cell.getZ() ? Direction.SOUTH : Direction.NORTH;
				return new BlockHitResult(cell, face, false);
			}
			previous = cell;
		}
		return new BlockHitResult(previous, Direction.UP, true);
	}

	private BlockPos cellAt(double travelled) {
		return new BlockPos(Mth.floor(eyeX + lookX * travelled), Mth.floor(eyeY + lookY * travelled), Mth.floor(eyeZ + lookZ * travelled));
	}

	/**
	 * The actionBar flag is ignored here and every message goes to the host, while the game shows
	 * action-bar messages above the hotbar instead of in chat.
	 */
	public void displayClientMessage(Component message, boolean actionBar) {
		out.accept("message: " + message.getString());
	}
}
