/*
 * Turns specially tagged wool blocks into elevators. Placed ones are recorded per world in an
 * Elevators.json file, and a jump or sneak on one teleports the player to the nearest recorded
 * block of the same wool data straight above or below. The file holds one JSON object on a single
 * line, whose keys are "chunkX|chunkZ" and whose values are arrays of [x, y, z] arrays.
 * getElevators and setElevators read and rewrite it whole, and each handler parses it afresh.
 * Place and break handlers keep the list in step with the world, while piston, burn and explosion
 * handlers guard or unregister listed blocks.
 */
package net.qualelix.elevators;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Type;
import java.math.RoundingMode;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.DecimalFormat;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.entity.HumanEntity;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockBurnEvent;
import org.bukkit.event.block.BlockPistonExtendEvent;
import org.bukkit.event.block.BlockPistonRetractEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.entity.EntityExplodeEvent;
import org.bukkit.event.inventory.PrepareItemCraftEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerToggleSneakEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.material.Wool;

public class ElevatorHandler implements Listener {
	
	Main plugin;
	/**
	 * Null until the first playWoosh call probes which sound name this server knows; after that it
	 * is true for the older name and false for the newer one.
	 */
	Boolean oldSound;
	
	public ElevatorHandler(Main instance) {
		plugin = instance;
	}
	
	public void playWoosh(Location l) {
		if (oldSound == null) {
			oldSound = false;
			// Sound.valueOf throws when the name is not a constant on this server, so the newer
			// name is tried first and the older one as fallback; if both fail, sound is switched
			// off plugin-wide through plugin.PlaySound.
			try {
				l.getWorld().playSound(l, Sound.valueOf("ENTITY_GHAST_SHOOT"), 1.0f, 1.5f);
			} catch (Exception e) {
				oldSound = true;
				try {
					l.getWorld().playSound(l, Sound.valueOf("GHAST_FIREBALL"), 1.0f, 1.5f);
				} catch (Exception e1) {
					plugin.PlaySound = false;
				}
			}
		} else {
			if (oldSound) {
				l.getWorld().playSound(l, Sound.valueOf("GHAST_FIREBALL"), 1.0f, 1.5f);
			} else {
				l.getWorld().playSound(l, Sound.valueOf("ENTITY_GHAST_SHOOT"), 1.0f, 1.5f);
			}
		}
	}
	
	/**
	 * Returns only the first line of the world's Elevators.json, or null when the file is missing,
	 * is a directory or cannot be read; callers treat null or blank text as "{}".
	 */
	public String getElevators(World w) {
		File f = new File(w.getWorldFolder().getAbsolutePath() + File.separator + "Elevators.json");
		if (!f.exists() || f.isDirectory()) return null;
		try {
			BufferedReader br = new BufferedReader(new FileReader(f));
			String l = br.readLine();
			br.close();
			return l;
		} catch (IOException e) {
			return null;
		}
	}
	
	/**
	 * Overwrites the file with the whole JSON text as one line, matching the single-line read in
	 * getElevators; write errors are printed and otherwise ignored.
	 */
	public void setElevators(World w, String j) {
		List<String> lines = Arrays.asList(j);
		Path file = Paths.get(w.getWorldFolder().getAbsolutePath() + File.separator + "Elevators.json");
		try {
			Files.write(file, lines, Charset.forName("UTF-8"));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * True only for wool whose lore equals exactly the two lines that Main.elevator writes, so
	 * plain or merely renamed wool does not count.
	 */
	public boolean isElevator(ItemStack i) {
		if (i != null && i.getType() != null && i.getType().equals(Material.WOOL) &&
				i.getItemMeta().hasLore() && i.getItemMeta().getLore().equals(
						Arrays.asList(ChatColor.RESET + "" + ChatColor.DARK_GRAY + "Jump to go up!",
									  ChatColor.RESET + "" + ChatColor.DARK_GRAY + "Sneak to go down!"))) {
			return true;
		}
		return false;
	}
	
	/**
	 * Returns the signed vertical offset from b to the nearest registered block in the same column
	 * with the same data value, or null when b itself is unregistered or no match exists. Example:
	 * b at y=64 with a matching elevator at y=70 gives 6, and a downward search from 64 to a match
	 * at 58 gives -6. Only coordinates under b's own chunk key are checked, which covers the whole
	 * column since x and z stay fixed.
	 */
	public Integer getElevation(Block b, boolean up) {
		Gson gson = new Gson();
		String j = getElevators(b.getWorld());
		String c = b.getChunk().getX() + "|" + b.getChunk().getZ();
		if (j == null || j.trim().isEmpty()) {
			j = "{}";
		}
		JsonElement js = new JsonParser().parse(j);
		JsonObject jo = js.getAsJsonObject();
		if (jo.has(c)) {
			JsonArray chunk = jo.getAsJsonArray(c);
			int[] co = {b.getX(), b.getY(), b.getZ()};
			JsonElement coord = new JsonParser().parse(gson.toJson(co));
			if (arrayContains(chunk, coord)) {
				if (up) {
					// The upward scan stops below 256; the downward scan stops before reaching 0.
					for (int i = b.getY()+1; i < 256; i++) {
						int[] c2 = {b.getX(), i, b.getZ()};
						JsonElement coo2 = new JsonParser().parse(gson.toJson(c2));
						if (arrayContains(chunk, coo2)) {
							Block b2 = new Location(b.getWorld(),b.getX(),i,b.getZ()).getBlock();
							// The data value is the wool colour, so only elevators of the same
							// colour link; a registered block of another colour in between is
							// skipped and the scan continues.
							if (b2.getData() == b.getData()) {
								return i - b.getY();
							} 
						} 
					}
					return null;
				} else {
					for (int i = b.getY()-1; i > 0; i--) {
						int[] c2 = {b.getX(), i, b.getZ()};
						JsonElement coo2 = new JsonParser().parse(gson.toJson(c2));
						if (arrayContains(chunk, coo2)) {
							Block b2 = new Location(b.getWorld(),b.getX(),i,b.getZ()).getBlock();
							if (b2.getData() == b.getData()) {
								return i - b.getY();
							}
						} 
					}
					return null;
				}
			}
		}
		
		return null;
	}
	
	/**
	 * Returns early when the sum of x, y and z is the same before and after the move.
	 */
	@EventHandler
	public void onMove(PlayerMoveEvent e) {
		if (e.getFrom().getX() + e.getFrom().getY() + e.getFrom().getZ() == e.getTo().getX() + e.getTo().getY() + e.getTo().getZ()) return;
		

		DecimalFormat df = new DecimalFormat("#.####");
		df.setRoundingMode(RoundingMode.CEILING);
		// The vertical change is rounded up to four decimals; replaceAll turns a locale decimal
		// separator such as a comma into a dot so parseDouble accepts it, e.g. "0,4167" becomes
		// 0.4167.
		Double inc = Double.parseDouble(df.format(e.getTo().getY()-e.getFrom().getY()).replaceAll("[^\\d.-]", "."));
		// an upward move counts as a jump unless it matches one of these fixed step heights
		if (inc > 0.05 && inc != 0.0625 && inc != 0.1875 && inc != 0.3125 & inc != 0.375 & inc != 0.5 && !e.getPlayer().isFlying()) {
			// The block beneath where the player stood is the one that must be a registered
			// elevator.
			Integer elevation = getElevation(e.getFrom().getBlock().getRelative(BlockFace.DOWN), true);
			if (elevation == null || Math.abs(elevation) > plugin.MaxDistance) {
				return;
			} else {
				// Centres the player on the block and lifts by the offset: with elevation 6, a
				// player at block y=65 above an elevator at 64 lands at y=71, on top of the
				// elevator at 70.
				Location newlo = e.getPlayer().getLocation().getBlock().getLocation().clone().add(0.5,elevation,0.5);
				
				// With permissions on, the node names the colour of the destination elevator, e.g.
				// easyelevators.use.red for red wool below the arrival point.
				if (plugin.Permissions && !e.getPlayer().hasPermission("easyelevators.use." + ((Wool) newlo.getBlock().getRelative(BlockFace.DOWN).getState().getData()).getColor().name().toLowerCase())) {
					return;
				} else {
					newlo.setDirection(e.getTo().getDirection());
					// The destination feet and head blocks must both be air unless
					// ObstructionValid allows teleporting into blocks.
					if (!(newlo.getBlock().getRelative(BlockFace.UP).getType().equals(Material.AIR) && newlo.getBlock().getType().equals(Material.AIR))) {
						if (!plugin.ObstructionValid) return;
					}
					// Sound plays at departure and arrival; if the first playWoosh finds no usable
					// sound it turns PlaySound off, which also skips the second call.
					if (plugin.PlaySound) playWoosh(e.getPlayer().getLocation());
					e.getPlayer().teleport(newlo);
					if (plugin.PlaySound) playWoosh(newlo);
				}
				
			}
		} else {
			return;
		}
	}
	
	/**
	 * Only the start of sneaking triggers a descent; releasing sneak fires with isSneaking false
	 * and is ignored.
	 */
	@EventHandler
	public void onSneak(PlayerToggleSneakEvent e) {
		if (e.isSneaking() && !e.getPlayer().isFlying()) {
			Integer elevation = getElevation(e.getPlayer().getLocation().getBlock().getRelative(BlockFace.DOWN), false);
			if (elevation == null || Math.abs(elevation) > plugin.MaxDistance) {
				return;
			} else {
				Location newlo = e.getPlayer().getLocation().getBlock().getLocation().clone().add(0.5,elevation,0.5);
				
				if (plugin.Permissions && !e.getPlayer().hasPermission("easyelevators.use." + ((Wool) newlo.getBlock().getRelative(BlockFace.DOWN).getState().getData()).getColor().name().toLowerCase())) {
					return;
				} else {
					newlo.setDirection(e.getPlayer().getLocation().getDirection());
					if (!(newlo.getBlock().getRelative(BlockFace.UP).getType().equals(Material.AIR) && newlo.getBlock().getType().equals(Material.AIR))) {
						if (!plugin.ObstructionValid) return;
					}
					if (plugin.PlaySound) playWoosh(e.getPlayer().getLocation());
					e.getPlayer().teleport(newlo);
					if (plugin.PlaySound) playWoosh(newlo);
				}
			}
		}
	}

	/**
	 * Linear scan using JsonElement.equals, which compares structure, so a freshly parsed [x, y,
	 * z] matches a stored array holding the same numbers.
	 */
	public static boolean arrayContains(JsonArray array, JsonElement element) {
		Iterator<JsonElement> iterator = array.iterator();
        while (iterator.hasNext()) {
            if (iterator.next().equals(element)) {
                return true;
            }
        }
        return false;
	}
	
	/**
	 * MONITOR priority with ignoreCancelled means a placement cancelled by another listener is
	 * never recorded.
	 */
	@EventHandler(ignoreCancelled = true, priority = EventPriority.MONITOR)
	public void onPlace(BlockPlaceEvent e) {
		if (isElevator(e.getItemInHand())) {
			Gson gson = new Gson();
				
				String c = e.getBlockPlaced().getChunk().getX() + "|" + e.getBlockPlaced().getChunk().getZ();
				String j = getElevators(e.getBlockPlaced().getWorld());
				if (j == null || j.trim().isEmpty()) {
					j = "{}";
				}
				JsonElement js = new JsonParser().parse(j);
				JsonObject jo = js.getAsJsonObject();
				if (jo.has(c)) {
					JsonArray chunk = jo.getAsJsonArray(c);
					int[] co = {e.getBlockPlaced().getX(), e.getBlockPlaced().getY(), e.getBlockPlaced().getZ()};
					JsonElement coord = new JsonParser().parse(gson.toJson(co));
					// Existing coordinates are not added again, so the list holds no duplicates.
					if (!arrayContains(chunk, coord)) {
						JsonArray coo = coord.getAsJsonArray();
						chunk.add(coo);
						setElevators(e.getBlockPlaced().getWorld(), gson.toJson(jo));
					} 
				} else {
					int[] co = {e.getBlockPlaced().getX(), e.getBlockPlaced().getY(), e.getBlockPlaced().getZ()};
					JsonElement coord = new JsonParser().parse(gson.toJson(co));
					JsonArray coo = coord.getAsJsonArray();
					JsonArray array = new JsonArray();
					array.add(coo);
					jo.add(c, array);
					setElevators(e.getBlockPlaced().getWorld(), gson.toJson(jo));
				}
		}
	}
	
	/**
	 * Only registered blocks are handled: the coordinate is removed, an emptied chunk key is
	 * deleted and the file is rewritten.
	 */
	@EventHandler(ignoreCancelled = true, priority = EventPriority.MONITOR)
	public void onBreak(BlockBreakEvent e) {
		Gson gson = new Gson();
		String c = e.getBlock().getChunk().getX() + "|" + e.getBlock().getChunk().getZ();
		String j = getElevators(e.getBlock().getWorld());
		if (j == null || j.trim().isEmpty()) {
			j = "{}";
		}
		JsonElement js = new JsonParser().parse(j);
		JsonObject jo = js.getAsJsonObject();
		if (jo.has(c)) {
			JsonArray chunk = jo.getAsJsonArray(c);
			int[] co = {e.getBlock().getX(), e.getBlock().getY(), e.getBlock().getZ()};
			JsonElement coord = new JsonParser().parse(gson.toJson(co));

			if (chunk != null && arrayContains(chunk, coord)) {
				Type listType = new TypeToken<List<JsonArray>>(){}.getType();
				List<JsonArray> clist = new Gson().fromJson(chunk, listType);
				clist.remove(coord);
				JsonElement elechunk = new JsonParser().parse(gson.toJson(clist));
				JsonArray newchunk = elechunk.getAsJsonArray();
				jo.remove(gson.toJson(chunk));
				jo.add(c, newchunk);
				if (clist.size() == 0) {
					jo.remove(c);
				}
				setElevators(e.getBlock().getWorld(), gson.toJson(jo));
				
				// The break is cancelled and the block cleared by hand so that, outside creative
				// mode, the drop is a tagged elevator item of the same colour rather than plain
				// wool; the data is read before setType clears the block.
				e.setCancelled(true);
				int data = e.getBlock().getData();
				e.getBlock().setType(Material.AIR);
				if (!e.getPlayer().getGameMode().equals(GameMode.CREATIVE)) {
					e.getBlock().getWorld().dropItemNaturally(e.getBlock().getLocation(), plugin.elevator(data));
				}
				
			}
		}
	}
	
	/**
	 * Cancels the whole push if any moved block is a registered elevator, since a moved block
	 * would no longer sit at its stored coordinates.
	 */
	@EventHandler
	public void onPistonExtend(BlockPistonExtendEvent e) {
		Gson gson = new Gson();
		String j = getElevators(e.getBlock().getWorld());
		if (j == null || j.trim().isEmpty()) {
			j = "{}";
		}
		JsonElement js = new JsonParser().parse(j);
		JsonObject jo = js.getAsJsonObject();
		for (Block b : e.getBlocks()) {
			
			String c = b.getChunk().getX() + "|" + b.getChunk().getZ();
			
			JsonArray chunk = jo.getAsJsonArray(c);
			
			int[] co = {b.getX(), b.getY(), b.getZ()};
			JsonElement coord = new JsonParser().parse(gson.toJson(co));
			if (chunk != null && arrayContains(chunk, coord)) {
				e.setCancelled(true);
				break;
			}
			
		}
	}
	
	/**
	 * Applies the same check to retracting pistons, which pull sticky-attached blocks.
	 */
	@EventHandler
	public void onPistonRetract(BlockPistonRetractEvent e) {
		Gson gson = new Gson();
		String j = getElevators(e.getBlock().getWorld());
		if (j == null || j.trim().isEmpty()) {
			j = "{}";
		}
		JsonElement js = new JsonParser().parse(j);
		JsonObject jo = js.getAsJsonObject();
		for (Block b : e.getBlocks()) {
			
			String c = b.getChunk().getX() + "|" + b.getChunk().getZ();
			
			JsonArray chunk = jo.getAsJsonArray(c);
			
			int[] co = {b.getX(), b.getY(), b.getZ()};
			JsonElement coord = new JsonParser().parse(gson.toJson(co));
			
			if (chunk != null && arrayContains(chunk, coord)) {
				e.setCancelled(true);
				break;
			}
			
		}
	}
	
	/**
	 * For each registered block in the blast list: with DestroyedByExplosion on, it is
	 * unregistered, cleared and dropped as an elevator item when the doTileDrops game rule reads
	 * "true"; otherwise removing it from the event's block list spares it. The file is rewritten
	 * once per registered block hit.
	 */
	@EventHandler
	public void onExplode(EntityExplodeEvent e) {
		List<Block> destroyed = e.blockList();
		Gson gson = new Gson();
		String j = getElevators(e.getLocation().getWorld());
		if (j == null || j.trim().isEmpty()) {
			j = "{}";
		}
		JsonElement js = new JsonParser().parse(j);
		JsonObject jo = js.getAsJsonObject();
		for (Iterator<Block> it = destroyed.iterator(); it.hasNext();) {
			Block b = it.next();
			String c = b.getChunk().getX() + "|" + b.getChunk().getZ();
			
			JsonArray chunk = jo.getAsJsonArray(c);
			
			int[] co = {b.getX(), b.getY(), b.getZ()};
			JsonElement coord = new JsonParser().parse(gson.toJson(co));

			if (chunk != null && arrayContains(chunk, coord)) {
				if (plugin.DestroyedByExplosion) {
					
					int data = b.getData();
					Type listType = new TypeToken<List<JsonArray>>(){}.getType();
					List<JsonArray> clist = new Gson().fromJson(chunk, listType);
					clist.remove(coord);
					JsonElement elechunk = new JsonParser().parse(gson.toJson(clist));
					JsonArray newchunk = elechunk.getAsJsonArray();
					jo.remove(gson.toJson(chunk));
					jo.add(c, newchunk);
					if (clist.size() == 0) {
						jo.remove(c);
					}
					setElevators(b.getWorld(), gson.toJson(jo));
					
					b.setType(Material.AIR);
					
					if ("true".equals(b.getWorld().getGameRuleValue("doTileDrops"))) {
						b.getWorld().dropItemNaturally(b.getLocation(), plugin.elevator(data));
					}
					
				} else {
					it.remove();
				}
			}
			
		}
	}
	
	/**
	 * Burning is cancelled for any registered block, so fire does not remove an elevator.
	 */
	@EventHandler
	public void onBurn(BlockBurnEvent e) {
		Gson gson = new Gson();
		String j = getElevators(e.getBlock().getWorld());
		if (j == null || j.trim().isEmpty()) {
			j = "{}";
		}
		Block b = e.getBlock();
		JsonElement js = new JsonParser().parse(j);
		JsonObject jo = js.getAsJsonObject();
		String c = b.getChunk().getX() + "|" + b.getChunk().getZ();
		
		JsonArray chunk = jo.getAsJsonArray(c);
		
		int[] co = {b.getX(), b.getY(), b.getZ()};
		JsonElement coord = new JsonParser().parse(gson.toJson(co));
		if (chunk != null && arrayContains(chunk, coord)) {
			e.setCancelled(true);
			
		}
		
	}
	
	/**
	 * With permissions on, the elevator result is blanked for everyone viewing the grid if any
	 * single viewer lacks easyelevators.craft.
	 */
	@EventHandler
	public void onCraft(PrepareItemCraftEvent e) {
		if (isElevator(e.getInventory().getResult()) && plugin.Permissions) {
			for (HumanEntity h : e.getViewers()) {
				if (!h.hasPermission("easyelevators.craft")) {
					e.getInventory().setResult(new ItemStack(Material.AIR));
					return;
				}
			}
		}
	}
}
