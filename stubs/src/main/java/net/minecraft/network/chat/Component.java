// Stand-in of the game's Component: a translation key resolved through the lang file the host loaded.
package net.minecraft.network.chat;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.ChatFormatting;

public class Component {
	public static final Map<String, String> LANGUAGE = new HashMap<>();
	private final String key;
	private final Object[] args;

	private Component(String key, Object[] args) {
		this.key = key;
		this.args = args;
	}

	public static Component translatable(String key, Object... args) {
		return new Component(key, args);
	}

	public Component withStyle(ChatFormatting style) {
		return this;
	}

	public String getString() {
		return String.format(LANGUAGE.getOrDefault(key, key),
				Arrays.stream(args).map(arg -> arg instanceof Component component ? component.getString() : arg).toArray());
	}
}
