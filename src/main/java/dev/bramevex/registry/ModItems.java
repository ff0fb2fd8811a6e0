/*
 * Declares the four container tiers as deferred item registrations, each differing only in its
 * side limit.
 */
package dev.bramevex.registry;

import dev.bramevex.BrameVex;
import dev.bramevex.item.PortableStructureContainerItem;

import java.util.function.Supplier;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.Item;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class ModItems {
	public static final DeferredRegister<Item> ITEMS = DeferredRegister.create(BuiltInRegistries.ITEM, BrameVex.MOD_ID);

	/**
	 * Side limits grow 3, 5, 9, 11 across the tiers, so the netherite tier's full volume reaches
	 * 11 cubed.
	 */
	public static final Supplier<Item> PORTABLE_STRUCTURE_CONTAINER = register("portable_structure_container", 3);
	public static final Supplier<Item> IRON_PORTABLE_STRUCTURE_CONTAINER = register("iron_portable_structure_container", 5);
	public static final Supplier<Item> DIAMOND_PORTABLE_STRUCTURE_CONTAINER = register("diamond_portable_structure_container", 9);
	public static final Supplier<Item> NETHERITE_PORTABLE_STRUCTURE_CONTAINER = register("netherite_portable_structure_container", 11);

	private ModItems() {
	}

	private static Supplier<Item> register(String name, int maxSideLength) {
		// Each item is built lazily inside the supplier and stacks to one, so every stack is a
		// single container with its own stored state.
		return ITEMS.register(name, () -> new PortableStructureContainerItem(new Item.Properties().stacksTo(1), maxSideLength));
	}
}
