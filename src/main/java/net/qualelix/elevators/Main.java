/*
 * Plugin entry point that loads settings into public fields which ElevatorHandler reads at event
 * time, makes sure each loaded world has an Elevators.json file, and registers sixteen recipes.
 * elevator(int) builds the tagged wool item whose lore ElevatorHandler.isElevator compares
 * against, so the two lore strings must stay identical in both places.
 */
package net.qualelix.elevators;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.ShapedRecipe;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

public class Main extends JavaPlugin{
	
	public int MaxDistance = 64;
	public boolean ObstructionValid = false;
	public boolean PlaySound = true;
	public boolean Permissions = false;
	public boolean DestroyedByExplosion = true;
	
	/**
	 * The argument becomes the wool data value, i.e. its colour, 0 to 15 in the recipe loop.
	 */
	public ItemStack elevator(int i){
		ItemStack elevator = new ItemStack(Material.WOOL);
		elevator.setDurability((short) i);
		ItemMeta meta = elevator.getItemMeta();
		meta.setDisplayName(ChatColor.RESET + "Elevator");
		meta.setLore(Arrays.asList(ChatColor.RESET + "" + ChatColor.DARK_GRAY + "Jump to go up!", ChatColor.RESET + "" + ChatColor.DARK_GRAY + "Sneak to go down!"));
		elevator.setItemMeta(meta);
		return elevator;
	}
	
	public void onEnable(){

		final FileConfiguration config = this.getConfig();
		config.addDefault("MaxDistance", 64);
		config.addDefault("ObstructionValid", false);
		config.addDefault("PlaySound", true);
		config.addDefault("Permissions", false);
		config.addDefault("DestroyedByExplosion", true);
		config.options().copyDefaults(true);
		saveConfig();
		PluginManager pm = getServer().getPluginManager();
		pm.registerEvents(new ElevatorHandler(this), this);
		
		// MaxDistance is clamped to 3..255, e.g. 1 becomes 3 and 300 becomes 255; the clamp runs
		// after saveConfig, so it takes effect in memory for this run.
		if (config.getInt("MaxDistance") < 3) {
			config.set("MaxDistance", 3);
		} if (config.getInt("MaxDistance") > 255) {
			config.set("MaxDistance", 255);
		}
		MaxDistance = config.getInt("MaxDistance");	
		ObstructionValid = config.getBoolean("ObstructionValid");
		PlaySound = config.getBoolean("PlaySound");
		Permissions = config.getBoolean("Permissions");
		DestroyedByExplosion = config.getBoolean("DestroyedByExplosion");

		// Missing files are created empty, and ElevatorHandler reads an empty file as "{}".
		for (World w : Bukkit.getWorlds()) {
			File f = new File(w.getWorldFolder().getAbsolutePath() + File.separator + "Elevators.json");
			if (!f.exists() || f.isDirectory()) {
				try {
					f.createNewFile();
				} catch (IOException ex) {
					ex.printStackTrace();
				}
			}
		}
		
		// Eight wool of colour i around an ender pearl give an elevator of that same colour i.
		for (int i = 0; i < 16; i++) {
			ShapedRecipe elerec = new ShapedRecipe(elevator(i));
			elerec.shape("***","*%*","***");
			elerec.setIngredient('%', Material.ENDER_PEARL);
			elerec.setIngredient('*', Material.WOOL, i);
			getServer().addRecipe(elerec);
		}
		
	}
		
}
