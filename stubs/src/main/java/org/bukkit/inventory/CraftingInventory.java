// Stand-in for the Bukkit API: a crafting grid's result slot.
package org.bukkit.inventory;

public class CraftingInventory {
	ItemStack result;

	public CraftingInventory(ItemStack result) {
		this.result = result;
	}

	public ItemStack getResult() {
		return result;
	}

	public void setResult(ItemStack result) {
		this.result = result;
	}
}
