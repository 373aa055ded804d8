// Stand-in for the Bukkit API: one position in a world.
package org.bukkit.block;

import org.bukkit.Chunk;
import org.bukkit.DyeColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.material.MaterialData;
import org.bukkit.material.Wool;

public class Block {
	final World world;
	final int x, y, z;
	Material type = Material.AIR;
	byte data;

	public Block(World world, int x, int y, int z) {
		this.world = world;
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public Material getType() {
		return type;
	}

	public void setType(Material type) {
		this.type = type;
		data = 0;
	}

	public byte getData() {
		return data;
	}

	public void setData(byte data) {
		this.data = data;
	}

	/**
	 * Adds only the face's y offset; Bukkit adds the x and z offsets too, which are 0 for UP and
	 * DOWN.
	 */
	public Block getRelative(BlockFace face) {
		return world.getBlockAt(x, y + face.modY, z);
	}

	public Chunk getChunk() {
		return new Chunk(x >> 4, z >> 4);
	}

	public BlockState getState() {
		return new BlockState(type == Material.WOOL ? new Wool(DyeColor.values()[data]) : new MaterialData());
	}

	public Location getLocation() {
		return new Location(world, x, y, z);
	}

	public World getWorld() {
		return world;
	}

	public int getX() {
		return x;
	}

	public int getY() {
		return y;
	}

	public int getZ() {
		return z;
	}
}
