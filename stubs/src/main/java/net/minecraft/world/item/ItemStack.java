// Stand-in of the game's ItemStack: an item with data components; EMPTY holds an item that does nothing.
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.component.DataComponentType;

public final class ItemStack {
	public static final ItemStack EMPTY = new ItemStack(new Item(new Item.Properties()));
	private final Item item;
	private final Map<DataComponentType<?>, Object> components = new HashMap<>();

	public ItemStack(Item item) {
		this.item = item;
	}

	public Item getItem() {
		return item;
	}

	@SuppressWarnings("unchecked")
	public <T> T getOrDefault(DataComponentType<? extends T> type, T defaultValue) {
		return components.containsKey(type) ? (T) components.get(type) : defaultValue;
	}

	public <T> void set(DataComponentType<? super T> type, T value) {
		components.put(type, value);
	}
}
