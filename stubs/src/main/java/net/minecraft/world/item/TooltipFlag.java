// Stand-in of the game's TooltipFlag.
package net.minecraft.world.item;

public enum TooltipFlag {
	NORMAL
}
