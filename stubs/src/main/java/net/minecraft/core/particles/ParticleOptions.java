// Stand-in of the game's ParticleOptions: a particle kind, named as the host prints it.
package net.minecraft.core.particles;

public class ParticleOptions {
	private final String name;

	public ParticleOptions(String name) {
		this.name = name;
	}

	@Override
	public String toString() {
		return name;
	}
}
