// Stand-in for Bukkit's MaterialData: the data of a block state.
package org.bukkit.material;

import org.bukkit.Material;

public class MaterialData {
	private final Material type;

	public MaterialData(Material type) { this.type = type; }

	public Material getItemType() { return type; }
}
