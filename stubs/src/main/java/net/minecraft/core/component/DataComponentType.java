// Stand-in of the game's DataComponentType: a key of an item stack's components.
package net.minecraft.core.component;

public final class DataComponentType<T> {
}
