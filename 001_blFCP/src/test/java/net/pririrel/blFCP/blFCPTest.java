/*
 * Starts the plug-in with different sets of other plug-ins loaded, and checks what enabling
 * writes, registers and schedules.
 */
package net.pririrel.blFCP;

import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Test;

/** Enabling the plug-in. */
public class blFCPTest extends ServerTest {

	@Test
	public void enableWritesFilesRegistersCommandAndSchedulesChecks() throws Exception {
		assertHas(start(), "[blFCP] Factions mode enabled.");
		assertTrue(new File(folder.getRoot(), "plugins/blFCP/config.yml").exists());
		assertTrue(new File(folder.getRoot(), "plugins/blFCP/messages.yml").exists());
		assertHas(run("join Admin op", "Admin /fcapture list"), "No Capture Points found!");
		// FactionCheck runs every 200 ticks: it rewards the owner of a point.
		run("join Bob", "faction Red Bob", "block 0 64 5 STONE", "block 0 65 5 SIGN_POST");
		// A reward of 7 makes the payment recognisable as exp=7.
		setup("XP 7");
		run("Bob click 0 65 5");
		assertLacks(run("tick 199"), "rewarded");
		assertHas(run("tick 1", "status Bob"), "Capture point owners have been rewarded.", "exp=7");
	}

	@Test
	public void withoutWorldGuardItDisablesItself() throws Exception {
		// Without WorldGuard the plug-in disables itself, so /fcapture is never registered.
		assertHas(startWith(new String[] { "Vault", "Essentials" }), "blFCP requires WorldGuard plugin, disabling blFCP.");
		assertHas(run("join Admin op", "Admin /fcapture list"), "Unknown command.");
	}

	@Test
	public void factionMoneyWithoutEssentialsIsSwitchedOff() throws Exception {
		// Without Essentials, a Faction-Money set to true is forced to false and saved back to
		// config.yml, and enabling goes on.
		String log = startWith(new String[] { "WorldGuard", "Vault" }, "Faction-Money: true");
		assertHas(log, "Disabling Faction Bank Rewards", "[blFCP] Factions mode enabled.");
		assertHas(config(), "Faction-Money: false");
	}
}
