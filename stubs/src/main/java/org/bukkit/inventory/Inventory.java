// Stand-in for Bukkit's Inventory: numbered slots; added items join a stack of their kind or the first empty slot.
package org.bukkit.inventory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class Inventory {
	private final ItemStack[] slots;

	public Inventory(int size) { slots = new ItemStack[size]; }

	public ItemStack getItem(int i) { return slots[i]; }
	public void clear() { Arrays.fill(slots, null); }

	public HashMap<Integer, ItemStack> addItem(ItemStack... items) {
		HashMap<Integer, ItemStack> left = new HashMap<Integer, ItemStack>();
		for (ItemStack item : items) {
			ItemStack same = null;
			int free = -1;
			for (int i = 0; i < slots.length && same == null; i++) {
				if (slots[i] == null && free < 0) free = i;
				else if (slots[i] != null && slots[i].getType() == item.getType() && slots[i].getDurability() == item.getDurability()) same = slots[i];
			}
			// Stacks grow past the maximum stack size Bukkit applies, so nothing is split.
			if (same != null) same.setAmount(same.getAmount() + item.getAmount());
			else if (free >= 0) slots[free] = new ItemStack(item.getType(), item.getAmount(), item.getDurability());
			else left.put(left.size(), item);
		}
		// Keys count leftovers from 0, not the items' argument positions as in Bukkit.
		return left;
	}

	public String toString() {
		List<ItemStack> items = new ArrayList<ItemStack>();
		for (ItemStack s : slots) if (s != null) items.add(s);
		return items.toString();
	}
}
