/*
 * Exercises the /fcapture subcommands as players type them. It checks their replies, the saved
 * config.yml and messages.yml, the world and the regions. A staged setup such as /fcapture XP
 * stays pending until the sign is clicked, and a region name is only accepted after such a stage.
 */
package net.pririrel.blFCP;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;

/** The /fcapture command. */
public class cmdFCaptureTest extends ServerTest {

	@Test
	public void refusals() throws Exception {
		start();
		run("join Admin op", "join Bob");
		// Console use is refused. Non-op Bob and a bare /fcapture get no reply at all.
		assertHas(run("console /fcapture list"), "FCP does not support console commands, yet :(");
		assertEquals("", run("Bob /fcapture list"));
		assertEquals("", run("Admin /fcapture"));
		assertHas(run("Admin /fcapture bogus"), "Wrong usage!");
	}

	@Test
	public void togglesFlipAndSave() throws Exception {
		start();
		run("join Admin op");
		// Each key's starting value is read from the save, so the test holds with either default;
		// the second toggle must then flip it.
		for (String key : new String[] { "Protect-Signs", "Land-Protection", "Claim-Land", "Check-Updates", "Message-Updates", "Chest-Search", "Move-Check", "Wait-Capture", "Faction-Money" }) {
			run("Admin /fcapture " + key);
			boolean first = config().contains(key + ": true");
			assertTrue(key, first || config().contains(key + ": false"));
			run("Admin /fcapture " + key);
			assertHas(config(), key + ": " + !first);
		}
	}

	@Test
	public void uniqueModeNeedsTheFeatureNode() throws Exception {
		start("Permission-Mode: unique");
		run("join Bob", "perm Bob fcapture.admin");
		// In unique mode fcapture.admin alone is not enough. fcapture.land is the node that lets
		// Land-Protection through.
		assertHas(run("Bob /fcapture Protect-Signs"), "You lack the permission for /fcapture Protect-Signs.");
		assertHas(run("Bob /fcapture Claim-Land"), "no permission");
		run("perm Bob fcapture.land");
		assertHas(run("Bob /fcapture Land-Protection"), "Disabled faction capture land protection.");
		assertHas(config(), "Land-Protection: false");
		// Refused toggles save nothing, so their keys never appear in a config that started from a
		// single line.
		assertLacks(config(), "Protect-Signs", "Claim-Land");
	}

	@Test
	public void listsCapturePoints() throws Exception {
		scene();
		assertHas(run("Admin /fcapture list"), "No Capture Points found!");
		setup("XP 25");
		// Entry 0 lists the record's y/x/z, its type and its owner.
		assertHas(run("Admin /fcapture list"), "(0) 65.0/0.0/5.0 | type: XP | owner: none");
	}

	@Test
	public void teleportsToAPoint() throws Exception {
		scene();
		setup("XP");
		// A non-number, index 3 and index 1 each get their own message, although both indexes
		// exceed the one entry. Index 0 puts Admin on the sign's block, 0 65 5.
		assertHas(run("Admin /fcapture tp x"), "Use only numbers.");
		assertHas(run("Admin /fcapture tp 3"), "No Capture Points found, try /fcapture list to check.");
		assertHas(run("Admin /fcapture tp 1"), "No capture point found, check /fcapture list.");
		assertHas(run("Admin /fcapture tp 0", "status Admin"), "pos=0,65,5");
	}

	@Test
	public void deletesAPointAndItsSign() throws Exception {
		scene("Region-Remove: true");
		setup("XP");
		assertHas(run("Admin /fcapture delete 0", "show 0 65 5", "regions"), "Point removed", "AIR", "no regions");
		assertHas(config(), "Capture-Points: []");
	}

	@Test
	public void deleteWithRegionRemoveKeepsTheOuterRegion() throws Exception {
		start("Region-Remove: true");
		// Region cap is a child of outer, and deleting the point removes only cap.
		run("join Admin op", "block 0 64 5 STONE", "block 0 65 5 SIGN_POST", "region outer -9 50 -9 9 80 9", "region cap -3 60 2 3 70 8 world outer");
		setup("XP");
		String regions = run("Admin /fcapture delete 0", "regions");
		assertHas(regions, "outer -9,50,-9");
		assertLacks(regions, "cap -3,60,2");
	}

	@Test
	public void deleteWithTheSignGoneDropsOnlyTheEntry() throws Exception {
		scene();
		setup("XP");
		// With the sign replaced by stone, delete drops the record and leaves the stone in place.
		run("block 0 65 5 STONE");
		assertHas(run("Admin /fcapture delete 0", "show 0 65 5"), "Capture point sign was missing, removing Capture Point entry.", "STONE");
		assertHas(config(), "Capture-Points: []");
	}

	@Test
	public void fixSetsRegionPriority() throws Exception {
		start();
		run("join Admin op", "block 0 64 5 STONE", "block 0 65 5 SIGN_POST");
		setup("XP");
		// Region late, made after setup, starts at priority 0 until fix raises it to 10.
		run("region late 0 60 0 5 70 5");
		assertHas(run("regions"), "priority=0");
		assertHas(run("Admin /fcapture fix", "regions"), "Fixed region late capture point priority settings.", "priority=10");
	}

	@Test
	public void potionRegions() throws Exception {
		scene();
		assertHas(run("Admin /fcapture PR list"), "No Potion Regions found!");
		run("Admin move 0 65 4", "Admin hold POTION 8194", "Admin /fcapture PR create 3 1");
		// Potion regions save as region/effect followed by the two create arguments. The region is
		// cap because Admin stands inside it.
		assertHas(config(), "- cap/SPEED/3/1");
		assertHas(run("Admin /fcapture PR list"), "(0)  cap | SPEED | 3 | 1");
		assertHas(run("Admin /fcapture PR delete 0"), "Point removed");
		assertHas(config(), "Potion-Regions: []");
	}

	@Test
	public void commandRegions() throws Exception {
		scene();
		run("Admin move 0 65 4", "Admin /fcapture CMD create say hi <player>");
		// Command regions save as region/command, with <player> kept as typed.
		assertHas(config(), "- cap/say hi <player>");
		assertHas(run("Admin /fcapture CMD list"), "(0)  cap | say hi <player>");
		assertHas(run("Admin /fcapture CMD delete 0"), "Command Region removed");
		assertHas(run("Admin /fcapture CMD list"), "No Command Regions found!");
	}

	@Test
	public void reloadRereadsBothFiles() throws Exception {
		start();
		run("join Admin op");
		File dir = new File(folder.getRoot(), "plugins/blFCP");
		// Both files are overwritten directly. Reload must pick up the new point at y 65, x 1, z 2
		// and the new sign header.
		Files.write(new File(dir, "config.yml").toPath(), Arrays.asList("Capture-Points: [65.0/1.0/2.0/XP/none/world/5]"));
		Files.write(new File(dir, "messages.yml").toPath(), Arrays.asList("CaptureSign-First: '[Hold]'"));
		assertHas(run("Admin /fcapture reload", "Admin /fcapture list"), "Faction Capture configure file reloaded.", "(0) 65.0/1.0/2.0 | type: XP");
		run("block 0 65 5 SIGN_POST");
		assertHas(setup("XP") + run("show 0 65 5"), "SIGN_POST [Hold]|XP point");
	}

	@Test
	public void regionNameOnlyAfterASetupCommand() throws Exception {
		start();
		run("join Admin op");
		assertHas(run("Admin /fcapture region Base"), "Use /fcapture region AFTER you have done sign setup command");
		assertHas(run("Admin /fcapture XP", "Admin /fcapture region Base"), "Region defined.");
	}

	@Test
	public void setupStagingRefusesNonNumbers() throws Exception {
		scene();
		// A refused amount stages nothing, so the region command still asks for a setup first.
		assertHas(run("Admin /fcapture Money 1x"), "Error, use only numbers!");
		assertHas(run("Admin /fcapture region Base"), "Use /fcapture region AFTER");
		// The amount and the window reach the record after the click.
		assertHas(run("Admin /fcapture Money 40 1000 13000"), "Click sign to setup Money capture point.");
		run("Admin click 0 65 5");
		assertHas(config(), "65.0/0.0/5.0/Money/none/world/40/1000/13000");
	}
}
