// Stand-in of the game's ResourceKey: a registry or dimension named by its id.
package net.minecraft.resources;

public record ResourceKey<T>(String location) {
}
