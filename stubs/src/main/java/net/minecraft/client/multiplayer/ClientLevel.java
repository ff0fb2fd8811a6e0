// Stand-in of the game's ClientLevel: shares the storage of its dimension's server level.
package net.minecraft.client.multiplayer;

import net.minecraft.world.level.Level;

public class ClientLevel extends Level {
	public ClientLevel(Level serverLevel) {
		super(serverLevel);
	}
}
