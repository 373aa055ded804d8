// Stand-in for the Bukkit API: a player placed the item in hand as a block.
package org.bukkit.event.block;

import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class BlockPlaceEvent extends BlockEvent {
	final ItemStack item;
	final Player player;

	public BlockPlaceEvent(Block placed, ItemStack item, Player player) {
		super(placed);
		this.item = item;
		this.player = player;
	}

	public Block getBlockPlaced() {
		return block;
	}

	public ItemStack getItemInHand() {
		return item;
	}

	public Player getPlayer() {
		return player;
	}
}
