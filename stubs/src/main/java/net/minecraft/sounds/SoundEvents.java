// Stand-in of the game's SoundEvents.
package net.minecraft.sounds;

public final class SoundEvents {
	public static final SoundEvent NOTE_BLOCK_BASS = new SoundEvent("minecraft:block.note_block.bass");
	public static final SoundEvent NOTE_BLOCK_PLING = new SoundEvent("minecraft:block.note_block.pling");
	public static final SoundEvent BEEHIVE_ENTER = new SoundEvent("minecraft:block.beehive.enter");
	public static final SoundEvent BEEHIVE_EXIT = new SoundEvent("minecraft:block.beehive.exit");
}
