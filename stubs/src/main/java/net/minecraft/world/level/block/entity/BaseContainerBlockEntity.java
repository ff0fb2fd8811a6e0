// Stand-in of the game's BaseContainerBlockEntity: a chest's item stacks, saved under Items.
package net.minecraft.world.level.block.entity;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;

public class BaseContainerBlockEntity extends BlockEntity {
	public final List<ItemStack> items = new ArrayList<>();

	public BaseContainerBlockEntity(BlockPos pos, BlockState state) {
		super(pos, state);
	}

	@Override
	public CompoundTag saveWithFullMetadata(RegistryAccess registries) {
		CompoundTag tag = super.saveWithFullMetadata(registries);
		ListTag list = new ListTag();
		for (ItemStack stack : items) {
			// Saves only each stack's id; the game also writes its slot and count.
			CompoundTag item = new CompoundTag();
			item.putString("id", BuiltInRegistries.ITEM.getKey(stack.getItem()));
			list.add(item);
		}
		tag.put("Items", list);
		return tag;
	}

	@Override
	public void loadWithComponents(CompoundTag tag, RegistryAccess registries) {
		items.clear();
		ListTag list = tag.getList("Items", Tag.TAG_COMPOUND);
		for (int i = 0; i < list.size(); i++) {
			items.add(new ItemStack(BuiltInRegistries.ITEM.get(list.getCompound(i).getString("id"))));
		}
	}

	public void clearContent() {
		items.clear();
	}
}
