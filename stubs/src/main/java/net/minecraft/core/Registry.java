// Stand-in of the game's Registry: ids to entries, in registration order.
package net.minecraft.core;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.ResourceKey;

public class Registry<T> {
	private final ResourceKey<Registry<T>> key;
	private final Map<String, T> entries = new LinkedHashMap<>();

	public Registry(ResourceKey<Registry<T>> key) {
		this.key = key;
	}

	public ResourceKey<Registry<T>> key() {
		return key;
	}

	public T register(String id, T value) {
		entries.put(id, value);
		return value;
	}

	/**
	 * Unknown ids give null here, while the game's item and block registries fall back to air.
	 */
	public T get(String id) {
		return entries.get(id);
	}

	public String getKey(T value) {
		return entries.entrySet().stream().filter(entry -> entry.getValue() == value).map(Map.Entry::getKey).findFirst().orElse(null);
	}

	public Collection<T> values() {
		return entries.values();
	}

	public Registry<T> asLookup() {
		return this;
	}
}
