// Stand-in for the Bukkit API: a named world with its folder, blocks and game rules.
package org.bukkit;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.block.Block;
import org.bukkit.inventory.ItemStack;

public class World {
	final File folder;
	final Map<List<Integer>, Block> blocks = new HashMap<>();
	final Map<String, String> rules = new HashMap<>(Map.of("doTileDrops", "true"));

	public World(File folder) {
		this.folder = folder;
		folder.mkdirs();
	}

	public File getWorldFolder() {
		return folder;
	}

	public Block getBlockAt(int x, int y, int z) {
		return blocks.computeIfAbsent(Arrays.asList(x, y, z), k -> new Block(this, x, y, z));
	}

	public String getGameRuleValue(String rule) {
		return rules.get(rule);
	}

	public void playSound(Location l, Sound sound, float volume, float pitch) {
		System.out.println("sound " + sound + " at " + l);
	}

	/**
	 * Only prints and returns nothing; Bukkit spawns an item entity and returns it.
	 */
	public void dropItemNaturally(Location l, ItemStack item) {
		System.out.println("drop " + item + " at " + l);
	}
}
