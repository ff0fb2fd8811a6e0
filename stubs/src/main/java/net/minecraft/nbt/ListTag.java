// Stand-in of the game's ListTag.
package net.minecraft.nbt;

import java.util.ArrayList;

public class ListTag extends ArrayList<Tag> implements Tag {
	@Override
	public byte getId() {
		return TAG_LIST;
	}

	@Override
	public ListTag copy() {
		ListTag copy = new ListTag();
		forEach(tag -> copy.add(tag.copy()));
		return copy;
	}

	/**
	 * Unlike the game's, an out-of-range index throws here.
	 */
	public CompoundTag getCompound(int index) {
		return get(index) instanceof CompoundTag tag ? tag : new CompoundTag();
	}
}
