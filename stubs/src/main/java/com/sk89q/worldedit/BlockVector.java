// Stand-in for WorldEdit's BlockVector: a corner of a cuboid region.
package com.sk89q.worldedit;

public class BlockVector {
	private final int x, y, z;

	public BlockVector(double x, double y, double z) {
		this.x = (int) Math.floor(x);
		this.y = (int) Math.floor(y);
		this.z = (int) Math.floor(z);
	}

	public int getBlockX() { return x; }
	public int getBlockY() { return y; }
	public int getBlockZ() { return z; }
	public String toString() { return x + "," + y + "," + z; }
}
