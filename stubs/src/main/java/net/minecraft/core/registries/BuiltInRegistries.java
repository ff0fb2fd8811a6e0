// Stand-in of the game's built-in registries.
package net.minecraft.core.registries;

import java.util.stream.Stream;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;

public final class BuiltInRegistries {
	public static final Registry<Item> ITEM = new Registry<>(new ResourceKey<>("minecraft:item"));
	public static final Registry<Block> BLOCK = new Registry<>(new ResourceKey<>("minecraft:block"));
	public static final Registry<CreativeModeTab> CREATIVE_MODE_TAB = new Registry<>(Registries.CREATIVE_MODE_TAB);

	@SuppressWarnings("unchecked")
	public static <T> Registry<T> byKey(ResourceKey<? extends Registry<T>> key) {
		// Only these three registries resolve here, and any other key throws
		// NoSuchElementException.
		return (Registry<T>) Stream.of(ITEM, BLOCK, CREATIVE_MODE_TAB).filter(registry -> registry.key().equals(key)).findFirst().orElseThrow();
	}
}
