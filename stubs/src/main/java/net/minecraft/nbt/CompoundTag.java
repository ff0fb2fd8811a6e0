// Stand-in of the game's CompoundTag: getters return empty values when a key is missing or of another type.
package net.minecraft.nbt;

import java.util.LinkedHashMap;
import java.util.Map;

public class CompoundTag implements Tag {
	private final Map<String, Object> values = new LinkedHashMap<>();

	@Override
	public byte getId() {
		return TAG_COMPOUND;
	}

	@Override
	public CompoundTag copy() {
		CompoundTag copy = new CompoundTag();
		values.forEach((key, value) -> copy.values.put(key, value instanceof Tag tag ? tag.copy() : value instanceof int[] ints ? ints.clone() : value));
		return copy;
	}

	/**
	 * Only an exact type id matches here, while the game's id 99 also matches any numeric tag.
	 */
	public boolean contains(String key, int type) {
		Object value = values.get(key);
		return value != null && typeOf(value) == type;
	}

	private static int typeOf(Object value) {
		return value instanceof Integer ? TAG_INT : value instanceof Long ? TAG_LONG : value instanceof String ? TAG_STRING
				: value instanceof int[] ? TAG_INT_ARRAY : ((Tag) value).getId();
	}

	public void put(String key, Tag tag) {
		values.put(key, tag);
	}

	public void putInt(String key, int value) {
		values.put(key, value);
	}

	public void putLong(String key, long value) {
		values.put(key, value);
	}

	public void putString(String key, String value) {
		values.put(key, value);
	}

	/**
	 * Cloned here, while the game's IntArrayTag keeps the caller's array.
	 */
	public void putIntArray(String key, int[] value) {
		values.put(key, value.clone());
	}

	public int getInt(String key) {
		return values.get(key) instanceof Integer value ? value : 0;
	}

	public long getLong(String key) {
		return values.get(key) instanceof Long value ? value : 0L;
	}

	public String getString(String key) {
		return values.get(key) instanceof String value ? value : "";
	}

	public int[] getIntArray(String key) {
		return values.get(key) instanceof int[] value ? value : new int[0];
	}

	public CompoundTag getCompound(String key) {
		return values.get(key) instanceof CompoundTag value ? value : new CompoundTag();
	}

	public ListTag getList(String key, int elementType) {
		return values.get(key) instanceof ListTag list && list.stream().allMatch(tag -> tag.getId() == elementType) ? list : new ListTag();
	}

	public void remove(String key) {
		values.remove(key);
	}
}
