package net.qualelix.elevators;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.Arrays;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerMoveEvent;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Runs the plug-in in the stand-in server, loaded from the test class path as the server loads a
 * jar, and drives it with console commands.
 */
public class ElevatorsTest {
	
	/**
	 * Drop line that World.dropItemNaturally prints for one elevator: type, data 14, name and lore
	 * from ItemStack.toString; tests append the block corner.
	 */
	static final String DROP = "drop WOOL 14 §rElevator [§r§8Jump to go up!, §r§8Sneak to go down!] at ";
	/**
	 * One ride up the shaft: a sound at steve's start y 2.0, the teleport to y 12.0 (one above the
	 * block at 11) and a sound where he lands.
	 */
	static final String UP = "sound ENTITY_GHAST_SHOOT at 0.5 2.0 0.5\nsteve teleported to 0.5 12.0 0.5\nsound ENTITY_GHAST_SHOOT at 0.5 12.0 0.5\n";
	
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	File folder;
	Server server;
	
	/** Starts a server in a new folder whose config.yml holds the given lines. */
	void start(String... config) throws Exception {
		// A new folder per call keeps worlds apart, since jumpIn starts several servers in one
		// test.
		folder = tmp.newFolder();
		File f = new File(folder, "plugins/Elevators/config.yml");
		f.getParentFile().mkdirs();
		Files.write(f.toPath(), Arrays.asList(config));
		server = new Server(folder);
		server.enable(getClass().getClassLoader());
	}
	
	/** Two red elevators at y 1 and 11 in column 0 0, with steve standing on the lower one. */
	void shaft(String... config) throws Exception {
		start(config);
		// place does not use up the held item, so one craft serves both placements; y 2 stands
		// steve on top of the block at y 1.
		run("perm steve easyelevators.craft", craft(14), "place steve 0 1 0", "place steve 0 11 0", "tp steve 0.5 2 0.5");
	}
	
	String jumpIn(String config, String... setup) throws Exception {
		shaft(config);
		run(setup);
		return run("jump steve");
	}
	
	/**
	 * Eight wool of the given data around an ender pearl, row by row: craft(14) gives 'WOOL:14 '
	 * four times, ENDER_PEARL, then four more.
	 */
	static String craft(int data) {
		String w = "WOOL:" + data + " ";
		return "craft steve " + w.repeat(4) + "ENDER_PEARL " + w.repeat(4);
	}
	
	/** Runs console lines and returns what they printed, errors included. */
	String run(String... lines) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		PrintStream old = System.out, oldErr = System.err;
		System.setOut(new PrintStream(out));
		// Must follow setOut so that errors, such as a handler's stack trace, land in the same
		// buffer.
		System.setErr(System.out);
		try {
			for (String l : lines) server.command(l);
		} finally {
			System.setOut(old);
			System.setErr(oldErr);
		}
		return out.toString();
	}
	
	String file(String path) throws Exception {
		return new String(Files.readAllBytes(new File(folder, path).toPath())).trim();
	}
	
	@Test
	public void startWritesDefaultsAndAnEmptyStoreAndAddsSixteenRecipes() throws Exception {
		start();
		assertEquals("MaxDistance: 64\nObstructionValid: false\nPlaySound: true\nPermissions: false\nDestroyedByExplosion: true", file("plugins/Elevators/config.yml"));
		assertEquals("", file("world/Elevators.json"));
		for (int i = 0; i < 16; i++) {
			assertTrue(run(craft(i)).startsWith("result WOOL " + i + " §rElevator"));
		}
	}
	
	@Test
	public void maxDistanceBelowThreeActsAsThree() throws Exception {
		start("MaxDistance: 1");
		// The blocks are three apart (y 1 and 4), so even with MaxDistance 1 a ride happens and
		// lands at y 5.
		run(craft(14), "place steve 0 1 0", "place steve 0 4 0", "tp steve 0.5 2 0.5");
		assertTrue(run("jump steve").contains("steve teleported to 0.5 5.0 0.5"));
	}
	
	@Test
	public void craftNeedsTheCraftNodeWithPermissionsOn() throws Exception {
		start("Permissions: true");
		assertEquals("result null\n", run("craft steve" + " STONE".repeat(9)));
		// Without the node, the result becomes an AIR item with no name or lore.
		assertEquals("result AIR 0 null null\n", run(craft(14)));
		run("perm steve easyelevators.craft");
		assertEquals("result WOOL 14 §rElevator [§r§8Jump to go up!, §r§8Sneak to go down!]\n", run(craft(14)));
	}
	
	@Test
	public void placeStoresAnElevatorOnceUnderItsChunk() throws Exception {
		start();
		run(craft(14), "place steve -17 1 40", "place steve -17 1 40", "give steve WOOL 14", "place steve -17 2 40");
		// The key is the chunk: x -17 >> 4 = -2 and z 40 >> 4 = 2.
		assertEquals("{\"-2|2\":[[-17,1,40]]}", file("world/Elevators.json"));
	}
	
	@Test
	public void jumpRidesUpWithAWooshAtBothEnds() throws Exception {
		shaft();
		assertEquals(UP, run("jump steve"));
	}
	
	@Test
	public void sneakRidesDown() throws Exception {
		shaft();
		run("tp steve 0.5 12 0.5");
		assertEquals("sound ENTITY_GHAST_SHOOT at 0.5 12.0 0.5\nsteve teleported to 0.5 2.0 0.5\nsound ENTITY_GHAST_SHOOT at 0.5 2.0 0.5\n", run("sneak steve"));
	}
	
	@Test
	public void breakDropsTheElevatorExceptInCreative() throws Exception {
		shaft();
		assertEquals(DROP + "0.0 11.0 0.0\n", run("break steve 0 11 0"));
		assertEquals("{\"0|0\":[[0,1,0]]}", file("world/Elevators.json"));
		// In creative nothing drops, and removing the last entry leaves an empty JSON object, not
		// an empty file.
		assertEquals("", run("gamemode steve CREATIVE", "break steve 0 1 0"));
		assertEquals("{}", file("world/Elevators.json"));
		assertEquals("AIR 0\n", run("block 0 1 0"));
	}
	
	@Test
	public void pistonsDoNotMoveElevators() throws Exception {
		shaft();
		// Extending at y 0 would push the elevator at y 1, and retracting at y 9 would pull the
		// one at y 11.
		assertEquals("piston cancelled\npiston cancelled\n", run("piston extend 0 0 0", "piston retract 0 9 0"));
		assertEquals("piston extended\nSTONE 0\n", run("setblock 5 1 5 STONE", "piston extend 5 0 5", "block 5 2 5"));
	}
	
	@Test
	public void explosionDestroysElevatorsAndDropsWhileTileDropsIsOn() throws Exception {
		shaft();
		// Only the elevator is solid in the 3x3x3 cube around 0 11 0, so one block goes and one
		// item drops.
		assertEquals(DROP + "0.0 11.0 0.0\nexplosion destroyed 1 blocks\n", run("explode 0 11 0"));
		assertEquals("explosion destroyed 1 blocks\n", run("gamerule doTileDrops false", "explode 0 1 0"));
		assertEquals("{}", file("world/Elevators.json"));
	}
	
	@Test
	public void explosionSparesElevatorsWithDestroyedByExplosionOff() throws Exception {
		shaft("DestroyedByExplosion: false");
		// The elevator is taken out of the explosion's block list, so the count is 0 and the wool
		// stays.
		assertEquals("explosion destroyed 0 blocks\nWOOL 14\n", run("explode 0 11 0", "block 0 11 0"));
	}
	
	@Test
	public void fireBurnsPlainWoolOnly() throws Exception {
		shaft();
		assertEquals("WOOL 14\nAIR 0\n", run("give steve WOOL 14", "place steve 3 1 3", "burn 0 1 0", "burn 3 1 3", "block 0 1 0", "block 3 1 3"));
	}
	
	@Test
	public void ridesFollowTheShaftRules() throws Exception {
		// A brown elevator (data 11) at y 6 is passed over; steve still lands above y 11.
		assertEquals(UP, jumpIn("PlaySound: true", craft(11), "place steve 0 6 0"));
		// The blocks are ten apart, more than 9, so there is no ride.
		assertEquals("", jumpIn("MaxDistance: 9"));
		// Stone at y 13, in the space above the upper elevator, stops the ride unless
		// ObstructionValid is true.
		assertEquals("", jumpIn("PlaySound: true", "setblock 0 13 0 STONE"));
		assertEquals(UP, jumpIn("ObstructionValid: true", "setblock 0 13 0 STONE"));
		assertEquals("", jumpIn("PlaySound: true", "fly steve true"));
		// With Permissions on, riding needs the node for the elevator's colour, here
		// easyelevators.use.red.
		assertEquals("", jumpIn("Permissions: true"));
		assertEquals(UP, jumpIn("Permissions: true", "perm steve easyelevators.use.red"));
		assertEquals("steve teleported to 0.5 12.0 0.5\n", jumpIn("PlaySound: false"));
		Player alex = new Player("alex", new Location(Bukkit.getWorlds().get(0), 0.5, 2, 0.5));
		// A rise of 0.5, unlike the jump command's 0.42, leaves alex at y 2.
		server.getPluginManager().callEvent(new PlayerMoveEvent(alex, alex.getLocation(), alex.getLocation().add(0, 0.5, 0)));
		assertEquals(2, alex.getLocation().getY(), 0);
	}
}
