// Stand-in of the game's Level: blocks and block entities in maps; sounds and particles go to the host.
package net.minecraft.world.level;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Consumer;

import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceKey;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BaseContainerBlockEntity;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.border.WorldBorder;

public abstract class Level {
	private final ResourceKey<Level> dimension;
	private final boolean clientSide;
	private final Map<BlockPos, BlockState> blocks;
	private final Map<BlockPos, BlockEntity> blockEntities;
	private final Consumer<String> out;
	private final WorldBorder worldBorder = new WorldBorder();

	protected Level(String dimension, Consumer<String> out) {
		this.dimension = new ResourceKey<>(dimension);
		this.clientSide = false;
		this.blocks = new HashMap<>();
		this.blockEntities = new HashMap<>();
		this.out = out;
	}

	protected Level(Level shared) {
		this.dimension = shared.dimension;
		this.clientSide = true;
		this.blocks = shared.blocks;
		this.blockEntities = shared.blockEntities;
		this.out = shared.out;
	}

	public boolean isClientSide() {
		return clientSide;
	}

	public ResourceKey<Level> dimension() {
		return dimension;
	}

	public RegistryAccess registryAccess() {
		return RegistryAccess.EMPTY;
	}

	public Map<BlockPos, BlockState> blocks() {
		return blocks;
	}

	public BlockState getBlockState(BlockPos pos) {
		return blocks.getOrDefault(pos, Blocks.AIR.defaultBlockState());
	}

	public boolean isEmptyBlock(BlockPos pos) {
		return getBlockState(pos).isAir();
	}

	/**
	 * The range is fixed at -64 to 319 for every dimension, while the game takes limits from each
	 * dimension type.
	 */
	public boolean isOutsideBuildHeight(BlockPos pos) {
		return pos.getY() < -64 || pos.getY() >= 320;
	}

	public boolean setBlock(BlockPos pos, BlockState state, int flags) {
		if (isOutsideBuildHeight(pos)) {
			return false;
		}
		if (state.isAir()) {
			blocks.remove(pos);
		} else {
			blocks.put(pos, state);
		}
		// Any block with a block entity gets a BaseContainerBlockEntity, and flags are ignored;
		// the game builds the block's own entity type.
		if (state.hasBlockEntity()) {
			blockEntities.put(pos, new BaseContainerBlockEntity(pos, state));
		} else {
			blockEntities.remove(pos);
		}
		return true;
	}

	public BlockEntity getBlockEntity(BlockPos pos) {
		return blockEntities.get(pos);
	}

	public void removeBlockEntity(BlockPos pos) {
		blockEntities.remove(pos);
	}

	public WorldBorder getWorldBorder() {
		return worldBorder;
	}

	public boolean hasChunkAt(BlockPos pos) {
		int chunkX = pos.getX() >> 4;
		int chunkZ = pos.getZ() >> 4;
		return chunkX >= -32 && chunkX <= 31 && chunkZ >= -32 && chunkZ <= 31;
	}

	/**
	 * Does nothing here, while the game sends the change on to clients.
	 */
	public void sendBlockUpdated(BlockPos pos, BlockState oldState, BlockState newState, int flags) {
	}

	public void updateNeighborsAt(BlockPos pos, Block block) {
	}

	public void playSound(Player except, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {
		out.accept("sound: " + sound.location());
	}

	public void playSound(Player except, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
		playSound(except, pos.getX() + 0.5D, pos.getY() + 0.5D, pos.getZ() + 0.5D, sound, source, volume, pitch);
	}

	public void addParticle(ParticleOptions particle, double x, double y, double z, double xSpeed, double ySpeed, double zSpeed) {
		out.accept("particle " + particle);
	}
}
