// Stand-in of the game's NBT Tag, with the game's type ids; CompoundTag keeps plain values for the other types.
package net.minecraft.nbt;

public interface Tag {
	int TAG_INT = 3;
	int TAG_LONG = 4;
	int TAG_STRING = 8;
	int TAG_LIST = 9;
	int TAG_COMPOUND = 10;
	int TAG_INT_ARRAY = 11;

	byte getId();

	Tag copy();
}
