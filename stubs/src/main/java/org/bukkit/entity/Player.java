// Stand-in for the Bukkit API: a player with a place, flying state, game mode and held item.
package org.bukkit.entity;

import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.inventory.ItemStack;

public class Player extends HumanEntity {
	final String name;
	public Location location;
	public boolean flying;
	public GameMode gameMode = GameMode.SURVIVAL;
	public ItemStack item;

	public Player(String name, Location location) {
		this.name = name;
		this.location = location;
	}

	public Location getLocation() {
		return location.clone();
	}

	public boolean isFlying() {
		return flying;
	}

	public GameMode getGameMode() {
		return gameMode;
	}

	public void teleport(Location l) {
		location = l;
		System.out.println(name + " teleported to " + l);
	}
}
