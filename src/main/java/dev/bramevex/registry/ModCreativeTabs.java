/*
 * Registers one creative tab that lists the four container tiers, with the basic tier as its icon.
 */
package dev.bramevex.registry;

import dev.bramevex.BrameVex;

import java.util.function.Supplier;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class ModCreativeTabs {
	public static final DeferredRegister<CreativeModeTab> CREATIVE_MODE_TABS =
			DeferredRegister.create(Registries.CREATIVE_MODE_TAB, BrameVex.MOD_ID);

	/**
	 * Items are fetched through their suppliers inside lambdas that run only when the tab's icon
	 * or contents are built, so they are read after the item register has filled them.
	 */
	public static final Supplier<CreativeModeTab> PORTABLE_STRUCTURE_CONTAINERS = CREATIVE_MODE_TABS.register(
			"portable_structure_containers",
			() -> CreativeModeTab.builder()
					.title(Component.translatable("itemGroup.bramevex"))
					.icon(() -> new ItemStack(ModItems.PORTABLE_STRUCTURE_CONTAINER.get()))
					.displayItems((parameters, output) -> {
						// Listed in tier order, from the 3-block basic tier up to netherite.
						output.accept(ModItems.PORTABLE_STRUCTURE_CONTAINER.get());
						output.accept(ModItems.IRON_PORTABLE_STRUCTURE_CONTAINER.get());
						output.accept(ModItems.DIAMOND_PORTABLE_STRUCTURE_CONTAINER.get());
						output.accept(ModItems.NETHERITE_PORTABLE_STRUCTURE_CONTAINER.get());
					})
					.build()
	);

	private ModCreativeTabs() {
	}
}
