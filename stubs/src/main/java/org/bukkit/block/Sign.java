// Stand-in for Bukkit's Sign state: a copy of the four lines, written back to the block by update.
package org.bukkit.block;

public class Sign extends BlockState {
	private final String[] lines;

	Sign(Block block) {
		super(block);
		lines = block.lines.clone();
	}

	public String getLine(int i) { return lines[i]; }
	public String[] getLines() { return lines.clone(); }
	public void setLine(int i, String line) { lines[i] = line == null ? "" : line; }

	public boolean update(boolean force) {
		if (block.getType() != getType()) {
			if (!force) return false;
			block.setType(getType(), false);
		}
		System.arraycopy(lines, 0, block.lines, 0, 4);
		return true;
	}
}
