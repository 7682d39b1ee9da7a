// Stand-in for Bukkit's PotionEffect; its string starts with the type name and a colon.
package org.bukkit.potion;

public class PotionEffect {
	private final PotionEffectType type;
	private final int duration, amplifier;

	public PotionEffect(PotionEffectType type, int duration, int amplifier) {
		this.type = type;
		this.duration = duration;
		this.amplifier = amplifier;
	}

	public PotionEffectType getType() { return type; }
	public String toString() { return type.getName() + ":" + duration + "t-x" + amplifier; }
}
