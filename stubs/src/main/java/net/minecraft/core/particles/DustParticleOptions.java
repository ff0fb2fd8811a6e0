// Stand-in of the game's DustParticleOptions: named with its colour.
package net.minecraft.core.particles;

import org.joml.Vector3f;

public class DustParticleOptions extends ParticleOptions {
	public DustParticleOptions(Vector3f color, float scale) {
		super("dust(" + color.x + ", " + color.y + ", " + color.z + ")");
	}
}
