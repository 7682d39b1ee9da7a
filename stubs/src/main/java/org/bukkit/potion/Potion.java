// Stand-in for Bukkit's Potion: the effect a POTION item's data value gives (bit 5 is level II).
package org.bukkit.potion;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;

public class Potion {
	private final int data;

	private Potion(int data) { this.data = data; }

	public static Potion fromItemStack(ItemStack item) {
		if (item.getType() != Material.POTION) throw new IllegalArgumentException("Item is not a potion: " + item);
		return new Potion(item.getDurability());
	}

	public Collection<PotionEffect> getEffects() {
		List<PotionEffect> effects = new ArrayList<PotionEffect>();
		for (PotionEffectType t : PotionEffectType.values()) {
			if (t.potionId == (data & 15)) effects.add(new PotionEffect(t, 3600, (data >> 5) & 1));
		}
		return effects;
	}
}
