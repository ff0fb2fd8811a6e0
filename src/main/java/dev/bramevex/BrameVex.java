/*
 * Mod entry point, built by the loader with the mod event bus; it hooks the item and creative-tab
 * deferred registers onto that bus so their entries get registered.
 */
package dev.bramevex;

import dev.bramevex.registry.ModCreativeTabs;
import dev.bramevex.registry.ModItems;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;

@Mod(BrameVex.MOD_ID)
public final class BrameVex {
	public static final String MOD_ID = "bramevex";

	public BrameVex(IEventBus modBus, ModContainer modContainer) {
		ModItems.ITEMS.register(modBus);
		ModCreativeTabs.CREATIVE_MODE_TABS.register(modBus);
	}
}
