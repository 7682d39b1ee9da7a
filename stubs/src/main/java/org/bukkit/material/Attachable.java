// Stand-in for Bukkit's Attachable: material data that hangs on a neighbouring block.
package org.bukkit.material;

import org.bukkit.block.BlockFace;

public interface Attachable {
	BlockFace getAttachedFace();
}
