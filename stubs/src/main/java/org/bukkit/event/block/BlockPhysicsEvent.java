// Stand-in for Bukkit's BlockPhysicsEvent: a neighbouring block changed.
package org.bukkit.event.block;

import org.bukkit.block.Block;

public class BlockPhysicsEvent extends BlockEvent {
	public BlockPhysicsEvent(Block block) { super(block); }
}
