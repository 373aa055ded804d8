// Stand-in for a Minecraft server: loads the plug-ins in plugins/, then runs console commands from standard input.
package org.bukkit;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.entity.HumanEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockBurnEvent;
import org.bukkit.event.block.BlockPistonExtendEvent;
import org.bukkit.event.block.BlockPistonRetractEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.entity.EntityExplodeEvent;
import org.bukkit.event.inventory.PrepareItemCraftEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerToggleSneakEvent;
import org.bukkit.inventory.CraftingInventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.ShapedRecipe;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class Server {
	static final String USAGE = "usage: setblock, block, tp, give, craft, place, break, jump, sneak, fly, gamemode, perm, piston, explode, burn, gamerule or stop (see README.md)";
	final File folder;
	final PluginManager pluginManager = new PluginManager();
	final List<World> worlds = new ArrayList<>();
	final List<ShapedRecipe> recipes = new ArrayList<>();
	final Map<String, Player> players = new HashMap<>();

	public Server(File folder) {
		this.folder = folder;
		Bukkit.server = this;
		worlds.add(new World(new File(folder, "world")));
	}

	public PluginManager getPluginManager() {
		return pluginManager;
	}

	/**
	 * Returns nothing, unlike Bukkit's addRecipe, which returns whether the recipe was added.
	 */
	public void addRecipe(ShapedRecipe recipe) {
		recipes.add(recipe);
	}

	public List<World> getWorlds() {
		return worlds;
	}

	/** Creates the main class that the loader's plugin.yml names, with its data folder plugins/NAME, and enables it. */
	public void enable(ClassLoader loader) throws Exception {
		Map<String, Object> yml = new Yaml().load(loader.getResourceAsStream("plugin.yml"));
		JavaPlugin plugin = (JavaPlugin) loader.loadClass((String) yml.get("main")).getDeclaredConstructor().newInstance();
		plugin.init(this, new File(folder, "plugins/" + yml.get("name")));
		plugin.onEnable();
		System.out.println("Enabled " + yml.get("name") + " " + yml.get("version"));
	}

	public static void main(String[] args) throws Exception {
		Server server = new Server(new File("."));
		File[] jars = new File("plugins").listFiles((dir, name) -> name.endsWith(".jar"));
		for (File jar : jars == null ? new File[0] : jars) {
			server.enable(new URLClassLoader(new URL[] {jar.toURI().toURL()}, Server.class.getClassLoader()));
		}
		Scanner in = new Scanner(System.in);
		for (String line; in.hasNextLine() && !(line = in.nextLine().trim()).equals("stop");) {
			if (!line.isEmpty()) server.command(line);
		}
	}

	Player player(String name) {
		return players.computeIfAbsent(name, n -> new Player(n, new Location(worlds.get(0), 0.5, 1, 0.5)));
	}

	Block block(String[] a, int i) {
		return worlds.get(0).getBlockAt(Integer.parseInt(a[i]), Integer.parseInt(a[i + 1]), Integer.parseInt(a[i + 2]));
	}

	void call(Event e) {
		pluginManager.callEvent(e);
	}

	/** Runs one console line; a bad or unknown one prints the usage line. */
	public void command(String line) {
		String[] a = line.split("\\s+");
		try {
			World w = worlds.get(0);
			switch (a[0]) {
			case "setblock": {
				Block b = block(a, 1);
				b.setType(Material.valueOf(a[4]));
				b.setData(a.length > 5 ? Byte.parseByte(a[5]) : 0);
				break;
			}
			case "block":
				System.out.println(block(a, 1).getType() + " " + block(a, 1).getData());
				break;
			case "tp":
				player(a[1]).location = new Location(w, Double.parseDouble(a[2]), Double.parseDouble(a[3]), Double.parseDouble(a[4]));
				break;
			case "give":
				player(a[1]).item = new ItemStack(Material.valueOf(a[2]));
				player(a[1]).item.setDurability(a.length > 3 ? Short.parseShort(a[3]) : 0);
				break;
			case "craft": {
				String[] slots = Arrays.copyOfRange(a, 2, 11);
				ShapedRecipe recipe = recipes.stream().filter(r -> r.matches(slots)).findFirst().orElse(null);
				CraftingInventory inv = new CraftingInventory(recipe == null ? null : recipe.getResult());
				call(new PrepareItemCraftEvent(inv, List.<HumanEntity>of(player(a[1]))));
				System.out.println("result " + inv.getResult());
				if (inv.getResult() != null && inv.getResult().getType() != Material.AIR) player(a[1]).item = inv.getResult();
				break;
			}
			case "place": {
				Block b = block(a, 2);
				ItemStack item = player(a[1]).item;
				Material oldType = b.getType();
				byte oldData = b.getData();
				b.setType(item.getType());
				b.setData((byte) item.getDurability());
				BlockPlaceEvent e = new BlockPlaceEvent(b, item, player(a[1]));
				call(e);
				if (e.isCancelled()) {
					b.setType(oldType);
					b.setData(oldData);
				}
				break;
			}
			case "break": {
				BlockBreakEvent e = new BlockBreakEvent(block(a, 2), player(a[1]));
				call(e);
				// Only sets air and drops nothing, unlike a Bukkit server, which drops the block's
				// items itself after an uncancelled break; any drop seen in tests comes from
				// handlers.
				if (!e.isCancelled()) block(a, 2).setType(Material.AIR);
				break;
			}
			case "jump": {
				Player p = player(a[1]);
				// Nothing here moves the player to the event's destination, unlike a Bukkit
				// server; only a handler's teleport changes the stored location.
				call(new PlayerMoveEvent(p, p.getLocation(), p.getLocation().add(0, 0.42, 0)));
				break;
			}
			case "sneak":
				call(new PlayerToggleSneakEvent(player(a[1]), true));
				break;
			case "fly":
				player(a[1]).flying = Boolean.parseBoolean(a[2]);
				break;
			case "gamemode":
				player(a[1]).gameMode = GameMode.valueOf(a[2]);
				break;
			case "perm":
				player(a[1]).permissions.add(a[2]);
				break;
			case "piston":
				if (!a[1].matches("extend|retract")) throw new IllegalArgumentException();
				piston(a[1].equals("extend"), block(a, 2));
				break;
			case "explode": {
				Block c = block(a, 1);
				List<Block> blocks = new ArrayList<>();
				for (int x = -1; x <= 1; x++) for (int y = -1; y <= 1; y++) for (int z = -1; z <= 1; z++) {
					Block b = w.getBlockAt(c.getX() + x, c.getY() + y, c.getZ() + z);
					if (b.getType() != Material.AIR) blocks.add(b);
				}
				call(new EntityExplodeEvent(c.getLocation(), blocks));
				// Removes the listed blocks even if a handler cancelled the event, and drops
				// nothing; in Bukkit, cancelling spares them all and uncancelled blocks drop
				// according to the event's yield.
				for (Block b : blocks) b.setType(Material.AIR);
				System.out.println("explosion destroyed " + blocks.size() + " blocks");
				break;
			}
			case "burn": {
				BlockBurnEvent e = new BlockBurnEvent(block(a, 1));
				call(e);
				if (!e.isCancelled()) block(a, 1).setType(Material.AIR);
				break;
			}
			case "gamerule":
				w.rules.put(a[1], String.valueOf(Boolean.parseBoolean(a[2])));
				break;
			default:
				System.out.println(USAGE);
			}
		} catch (RuntimeException e) {
			System.out.println(USAGE);
		}
	}

	/** A piston facing up: extending pushes up to 12 blocks above it one up, retracting pulls the block two above it one down. */
	void piston(boolean extend, Block piston) {
		List<Block> moved = new ArrayList<>();
		Block b = piston.getRelative(BlockFace.UP);
		if (extend) {
			for (; b.getType() != Material.AIR && moved.size() < 12; b = b.getRelative(BlockFace.UP)) moved.add(b);
		} else if (b.getRelative(BlockFace.UP).getType() != Material.AIR) {
			moved.add(b.getRelative(BlockFace.UP));
		}
		Event e = extend ? new BlockPistonExtendEvent(piston, moved) : new BlockPistonRetractEvent(piston, moved);
		call(e);
		if (e.isCancelled()) {
			System.out.println("piston cancelled");
			return;
		}
		if (extend) Collections.reverse(moved);
		for (Block m : moved) {
			Block to = m.getRelative(extend ? BlockFace.UP : BlockFace.DOWN);
			to.setType(m.getType());
			to.setData(m.getData());
			m.setType(Material.AIR);
		}
		System.out.println("piston " + (extend ? "extended" : "retracted"));
	}
}
