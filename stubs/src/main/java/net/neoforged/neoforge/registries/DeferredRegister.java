// Stand-in of NeoForge's DeferredRegister: entries are created when the mod bus gets the RegisterEvent.
package net.neoforged.neoforge.registries;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.neoforged.bus.api.IEventBus;

public final class DeferredRegister<T> {
	private final Registry<T> registry;
	private final String namespace;
	private final Map<String, Supplier<? extends T>> entries = new LinkedHashMap<>();

	private DeferredRegister(Registry<T> registry, String namespace) {
		this.registry = registry;
		this.namespace = namespace;
	}

	public static <T> DeferredRegister<T> create(Registry<T> registry, String namespace) {
		return new DeferredRegister<>(registry, namespace);
	}

	public static <T> DeferredRegister<T> create(ResourceKey<? extends Registry<T>> key, String namespace) {
		return new DeferredRegister<>(BuiltInRegistries.byKey(key), namespace);
	}

	@SuppressWarnings("unchecked")
	public <I extends T> Supplier<I> register(String name, Supplier<? extends I> factory) {
		String id = namespace + ":" + name;
		entries.put(id, factory);
		return () -> {
			T value = registry.get(id);
			if (value == null) {
				throw new IllegalStateException("Not registered yet: " + id);
			}
			return (I) value;
		};
	}

	public void register(IEventBus modBus) {
		// Creates every entry on each RegisterEvent, while NeoForge's version acts only on the
		// event for its own registry.
		modBus.addListener(RegisterEvent.class, event -> entries.forEach((id, factory) -> registry.register(id, factory.get())));
	}
}
