// Stand-in of the game's LocalPlayer: the host's one player, on both sides.
package net.minecraft.client.player;

import java.util.function.Consumer;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class LocalPlayer extends Player {
	public LocalPlayer(Level level, Consumer<String> out) {
		super(level, out);
	}
}
