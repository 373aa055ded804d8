// Stand-in for the Bukkit API: the material data of wool, its colour.
package org.bukkit.material;

import org.bukkit.DyeColor;

public class Wool extends MaterialData {
	final DyeColor color;

	public Wool(DyeColor color) {
		this.color = color;
	}

	public DyeColor getColor() {
		return color;
	}
}
