// Stand-in of the game's ParticleTypes.
package net.minecraft.core.particles;

public final class ParticleTypes {
	/**
	 * The game types these as SimpleParticleType.
	 */
	public static final ParticleOptions HAPPY_VILLAGER = new ParticleOptions("minecraft:happy_villager");
	public static final ParticleOptions WAX_ON = new ParticleOptions("minecraft:wax_on");
}
