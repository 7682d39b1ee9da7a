// Stand-in for Bukkit's ItemStack: a type, an amount and a data value.
package org.bukkit.inventory;

import org.bukkit.Material;

public class ItemStack {
	private final Material type;
	private final short durability;
	private int amount;

	public ItemStack(Material type, int amount) { this(type, amount, (short) 0); }

	public ItemStack(Material type, int amount, short durability) {
		this.type = type;
		this.amount = amount;
		this.durability = durability;
	}

	public Material getType() { return type; }
	public int getAmount() { return amount; }
	public void setAmount(int amount) { this.amount = amount; }
	public short getDurability() { return durability; }
	/**
	 * Bukkit prints ItemStack{TYPE x N...}; this stub prints TYPE[:data] x N.
	 */
	public String toString() { return type + (durability != 0 ? ":" + durability : "") + " x " + amount; }
}
