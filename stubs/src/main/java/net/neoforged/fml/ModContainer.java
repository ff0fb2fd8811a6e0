// Stand-in of NeoForge's ModContainer: the host hands one to the mod's constructor.
package net.neoforged.fml;

public record ModContainer(String modId) {
}
