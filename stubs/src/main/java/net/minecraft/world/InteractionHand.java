// Stand-in of the game's InteractionHand: the stand-in player has a main hand only.
package net.minecraft.world;

public enum InteractionHand {
	MAIN_HAND
}
