// Stand-in for Bukkit's FixedMetadataValue: a value a plug-in stores on a player.
package org.bukkit.metadata;

import org.bukkit.plugin.java.JavaPlugin;

public class FixedMetadataValue extends MetadataValue {
	public FixedMetadataValue(JavaPlugin owner, Object value) { super(value); }
}
