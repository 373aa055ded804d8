// Stand-in for the Bukkit API: a 3x3 recipe of ingredients by character, each with an optional data value.
package org.bukkit.inventory;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.Material;

public class ShapedRecipe {
	final ItemStack result;
	final Map<Character, String> ingredients = new HashMap<>();
	String[] rows;

	public ShapedRecipe(ItemStack result) {
		this.result = result;
	}

	public void shape(String... rows) {
		this.rows = rows;
	}

	public void setIngredient(char c, Material type) {
		setIngredient(c, type, -1);
	}

	public void setIngredient(char c, Material type, int data) {
		ingredients.put(c, type + ":" + data);
	}

	public ItemStack getResult() {
		return result;
	}

	/** Slots are MATERIAL[:DATA], row by row; a data value of -1 in the recipe takes any. */
	public boolean matches(String[] slots) {
		for (int i = 0; i < 9; i++) {
			String[] s = (slots[i] + ":0").split(":");
			String[] r = ingredients.getOrDefault(rows[i / 3].charAt(i % 3), "AIR:-1").split(":");
			if (Material.valueOf(s[0]) != Material.valueOf(r[0]) || !r[1].equals("-1") && Integer.parseInt(s[1]) != Integer.parseInt(r[1])) {
				return false;
			}
		}
		return true;
	}
}
