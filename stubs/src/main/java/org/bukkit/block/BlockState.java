// Stand-in for the Bukkit API: a snapshot of a block's material data.
package org.bukkit.block;

import org.bukkit.material.MaterialData;

public class BlockState {
	final MaterialData data;

	BlockState(MaterialData data) {
		this.data = data;
	}

	public MaterialData getData() {
		return data;
	}
}
