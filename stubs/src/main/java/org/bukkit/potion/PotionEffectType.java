// Stand-in for Bukkit's PotionEffectType: the effects, with the potion data value (low four bits) that gives each.
package org.bukkit.potion;

public enum PotionEffectType {
	REGENERATION(1), SPEED(2), FIRE_RESISTANCE(3), POISON(4), HEAL(5), NIGHT_VISION(6), WEAKNESS(8), INCREASE_DAMAGE(9),
	SLOW(10), HARM(12), WATER_BREATHING(13), INVISIBILITY(14);

	final int potionId;

	PotionEffectType(int potionId) { this.potionId = potionId; }

	public String getName() { return name(); }

	public static PotionEffectType getByName(String name) {
		for (PotionEffectType t : values()) if (t.name().equalsIgnoreCase(name)) return t;
		return null;
	}
}
