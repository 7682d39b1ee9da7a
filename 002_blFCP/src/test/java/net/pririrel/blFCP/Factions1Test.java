package net.pririrel.blFCP;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * This part's FactionsWG (Factions 1 API): the tests of 001_blFCP's
 * FactionsWGTest, which load this part's classes first, and the rules only this part has.
 */
public class Factions1Test extends FactionsWGTest {

	@Test
	public void invisiblePlayersCannotCapture() throws Exception {
		scene("Invisibility-Block: true");
		setup("XP");
		assertHas(run("Bob effect INVISIBILITY", "Bob click 0 65 5"), "[Bob] \u00a7cYou cannot capture while invisible.");
		assertHas(config(), "- 65.0/0.0/5.0/XP/none/world/10");
	}

	@Test
	public void protectSignsKeepsNonOpsFromBreakingNearCaptureSigns() throws Exception {
		start();
		run("join Admin op", "join Bob", "block 0 64 5 STONE", "block 0 65 5 SIGN_POST");
		setup("XP");
		assertHas(run("block 2 65 5 DIRT", "Bob break 2 65 5"), "cancelled: BlockBreakEvent");
		assertEquals("", run("block 3 65 5 DIRT", "Bob break 3 65 5"));
		assertHas(run("Admin break 0 65 5"), "Capture Point 0 has been deleted since capture sign was removed by player.");
	}
}
