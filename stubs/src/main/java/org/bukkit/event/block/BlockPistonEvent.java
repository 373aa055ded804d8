// Stand-in for the Bukkit API: a piston (the block) would move the blocks it lists.
package org.bukkit.event.block;

import java.util.List;

import org.bukkit.block.Block;

public class BlockPistonEvent extends BlockEvent {
	final List<Block> blocks;

	BlockPistonEvent(Block piston, List<Block> blocks) {
		super(piston);
		this.blocks = blocks;
	}

	public List<Block> getBlocks() {
		return blocks;
	}
}
