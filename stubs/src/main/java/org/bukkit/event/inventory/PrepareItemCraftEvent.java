// Stand-in for the Bukkit API: a crafting grid shows its result to its viewers.
package org.bukkit.event.inventory;

import java.util.List;

import org.bukkit.entity.HumanEntity;
import org.bukkit.event.Event;
import org.bukkit.inventory.CraftingInventory;

public class PrepareItemCraftEvent extends Event {
	final CraftingInventory inventory;
	final List<HumanEntity> viewers;

	public PrepareItemCraftEvent(CraftingInventory inventory, List<HumanEntity> viewers) {
		this.inventory = inventory;
		this.viewers = viewers;
	}

	public CraftingInventory getInventory() {
		return inventory;
	}

	public List<HumanEntity> getViewers() {
		return viewers;
	}
}
