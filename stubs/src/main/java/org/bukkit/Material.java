// Stand-in for the Bukkit API: block and item types.
package org.bukkit;

public enum Material {
	AIR, STONE, WOOL, ENDER_PEARL
}
