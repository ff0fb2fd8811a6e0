// Stand-in of the game's ServerLevel: one dimension's blocks and block entities.
package net.minecraft.server.level;

import java.util.function.Consumer;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.world.level.Level;

public class ServerLevel extends Level {
	public ServerLevel(String dimension, Consumer<String> out) {
		super(dimension, out);
	}

	/**
	 * Returns count, while the game returns how many players received the particles.
	 */
	public int sendParticles(ParticleOptions particle, double x, double y, double z, int count, double xDist, double yDist, double zDist, double speed) {
		for (int i = 0; i < count; i++) {
			addParticle(particle, x, y, z, xDist, yDist, zDist);
		}
		return count;
	}
}
