// Stand-in of the game's RegistryAccess: the stand-in's registries are global, so it carries nothing.
package net.minecraft.core;

public interface RegistryAccess {
	RegistryAccess EMPTY = new RegistryAccess() {
	};
}
