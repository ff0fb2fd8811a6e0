// Stand-in of the game's Mth.
package net.minecraft.util;

public final class Mth {
	public static int floor(double value) {
		return (int) Math.floor(value);
	}

	public static int ceil(double value) {
		return (int) Math.ceil(value);
	}

	public static double lerp(double delta, double start, double end) {
		return start + delta * (end - start);
	}
}
