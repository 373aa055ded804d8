// Stand-in for the Bukkit API: the 16x16 column a block stands in.
package org.bukkit;

public class Chunk {
	final int x, z;

	public Chunk(int x, int z) {
		this.x = x;
		this.z = z;
	}

	public int getX() {
		return x;
	}

	public int getZ() {
		return z;
	}
}
