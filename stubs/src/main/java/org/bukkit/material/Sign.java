// Stand-in for Bukkit's sign material data: a SIGN_POST rests on the block below, a WALL_SIGN hangs on the
// block north of it.
package org.bukkit.material;

import org.bukkit.Material;
import org.bukkit.block.BlockFace;

public class Sign extends MaterialData implements Attachable {
	public Sign(Material type) { super(type); }

	public BlockFace getAttachedFace() { return getItemType() == Material.WALL_SIGN ? BlockFace.NORTH : BlockFace.DOWN; }
}
