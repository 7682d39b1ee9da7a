/*
 * Drives the plug-in through console lines and checks printed text, sign text and the saved
 * config.yml. Sign text reads as TYPE line1|line2|line3|line4, and each capture point record as
 * y/x/z/type/owner/world/reward, sometimes followed by a start and an end time, so the sign at 0
 * 65 5 saves as 65.0/0.0/5.0. Most tests build the shared scene and stage the sign with setup. Bob
 * of Red or Cat of Blue then clicks it, and the test advances server time with tick.
 */
package net.pririrel.blFCP;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * The listeners and timed checks of FactionsWG. 002_blFCP runs these against its own
 * FactionsWG too.
 */
public class FactionsWGTest extends ServerTest {

	@Test
	public void setupWritesSignRecordAndRegionFlags() throws Exception {
		scene();
		assertHas(setup("XP"), "Capture point setup completed.");
		// A plain XP setup saves reward 10 and owner none. It gives region cap priority 10, allows
		// building, denies creeper and TNT explosions, and sets a greeting and farewell that name
		// the region.
		assertHas(run("show 0 65 5", "regions"), "SIGN_POST [Capture]|XP point||", "cap -3,60,2 3,70,8 priority=10",
				"flags={creeper-explosion=DENY, tnt=DENY, build=ALLOW, greeting=Capture point cap, farewell=Leaving capture point cap}");
		assertHas(config(), "- 65.0/0.0/5.0/XP/none/world/10");
	}

	@Test
	public void setupStoresTheFourRecordLayouts() throws Exception {
		start();
		run("join Admin op");
		// Each pair maps /fcapture arguments to the record's tail. Without an amount, XP saves 10,
		// and a time window adds two more fields.
		String[][] layouts = { { "XP", "XP/none/world/10" }, { "Money 25", "Money/none/world/25" }, { "XP 1000 13000", "XP/none/world/10/1000/13000" },
				{ "Money 25 1000 13000", "Money/none/world/25/1000/13000" } };
		// Signs go to x = 0, 2, 4 and 6, so pass i = 1 expects 65.0/2.0/0.0. The trailing newline
		// proves that no field follows the layout.
		for (int i = 0; i < 4; i++) {
			run("block " + 2 * i + " 64 0 STONE", "block " + 2 * i + " 65 0 SIGN_POST", "Admin /fcapture " + layouts[i][0], "Admin click " + 2 * i + " 65 0");
			assertHas(config(), "- 65.0/" + 2 * i + ".0/0.0/" + layouts[i][1] + "\n");
		}
	}

	@Test
	public void onlyAnOpSetsUpASign() throws Exception {
		scene();
		// Bob holds fcapture.admin but is not op, so his click must leave the wall sign blank, as
		// the exact comparison shows.
		run("perm Bob fcapture.admin", "block 0 65 4 STONE", "block 0 65 5 WALL_SIGN", "Bob /fcapture XP");
		assertEquals("WALL_SIGN |||\n", run("Bob click 0 65 5", "show 0 65 5"));
	}

	@Test
	public void creativeLeftClickCancelsSetup() throws Exception {
		scene();
		// A left click in creative mode cancels the staged setup and also the click event itself.
		assertHas(run("Admin /fcapture XP", "Admin gamemode creative", "Admin click 0 65 5 left"), "Capture point setup cancelled.", "cancelled: PlayerInteractEvent");
		// Once the unchanged sign text is stripped, nothing may remain, so the later click printed
		// nothing and set nothing up.
		assertEquals("", run("Admin click 0 65 5", "show 0 65 5").replace("SIGN_POST |||\n", ""));
	}

	@Test
	public void regionCreationNeedsANameAndOpenGround() throws Exception {
		scene("Region-Creation: true");
		assertHas(setup("XP"), "You must define region name before trying to setup Capture Point");
		// The region is built around Admin, who stands at 0 64 0, six blocks each way: x and z
		// from -6 to 6, y from 58 to 70. Its name is lowercased.
		assertHas(run("Admin /fcapture region Base", "Admin click 0 65 5", "regions"), "Region Base created for Capture Point.", "Capture point setup completed.",
				"base -6,58,-6 6,70,6 priority=10");
		// Admin now stands at 0 64 4, inside both cap and base, so setting up the second sign is
		// refused.
		run("block 2 64 5 STONE", "block 2 65 5 SIGN_POST", "Admin move 0 64 4", "Admin /fcapture XP");
		assertHas(run("Admin click 2 65 5"), "Stand outside every region to set up a capture point");
	}

	@Test
	public void instantCaptureWithClaimLand() throws Exception {
		scene("Claim-Land: true");
		setup("XP 25");
		// With Claim-Land a click captures at once: the sign names the owner, the region members
		// become red and the greeting changes. A second faction's click takes the point over the
		// same way.
		assertHas(run("Bob click 0 65 5", "show 0 65 5", "regions"), "[broadcast] \u00a7aRed (Bob) captured cap!", "[Capture]|XP point|Owned by|\u00a75Red",
				"members=[red]", "greeting=cap is held by Red");
		assertHas(config(), "- 65.0/0.0/5.0/XP/Red/world/25");
		assertHas(run("Cat click 0 65 5", "regions"), "Blue (Cat) captured cap!", "members=[blue]");
	}

	@Test
	public void timedCaptureCompletesOnTheFourthWaitCheck() throws Exception {
		scene("Wait-Capture: true");
		setup("XP");
		run("Bob click 0 65 5", "Cat move 0 64 4");
		// Cat's attack needs 30 seconds. 600 ticks pass three 200-tick checks without a capture,
		// and the next 200 ticks reach the fourth check, which completes it.
		assertHas(run("Cat click 0 65 5"), "[Bob] \u00a7aYour point cap is under attack! Reclaim it within 30 seconds.", "[Cat] \u00a7aCapturing cap: hold it for 30 seconds.");
		assertLacks(run("tick 600"), "captured");
		assertHas(run("tick 200", "show 0 65 5"), "Blue captured cap!", "Owned by|\u00a75Blue");
		assertHas(config(), "- 65.0/0.0/5.0/XP/Blue/world/10");
	}

	@Test
	public void waitCheckCompletesEveryDueCaptureAndSavesBesideADrop() throws Exception {
		scene("Wait-Capture: true", "Move-Check: true");
		setup("XP");
		// A second point at 2 65 5 lies in the same region cap, and Bob takes both for Red.
		run("block 2 64 5 STONE", "block 2 65 5 SIGN_POST", "Admin /fcapture XP", "Admin click 2 65 5", "Bob click 0 65 5", "Bob click 2 65 5");
		// From 1 64 4, inside cap, Cat attacks both points, and by tick 800 both are Blue.
		run("Cat move 1 64 4", "Cat click 0 65 5", "Cat click 2 65 5", "tick 800");
		assertHas(config(), "- 65.0/0.0/5.0/XP/Blue/world/10", "- 65.0/2.0/5.0/XP/Blue/world/10");
		// Bob's attack on point 0 starts 200 ticks before Dan's attack on point 2. After 600 ticks
		// Dan quits, which under Move-Check drops his capture.
		run("join Dan", "faction Gold Dan", "Bob move 1 64 4", "Bob click 0 65 5", "tick 200", "Dan move 1 64 4", "Dan click 2 65 5", "tick 400", "quit Dan");
		// The next 200 ticks bring Bob's attack to 800. The save then holds Red on point 0 while
		// point 2 stays Blue.
		assertHas(run("tick 200"), "Red captured cap!");
		assertHas(config(), "- 65.0/0.0/5.0/XP/Red/world/10", "- 65.0/2.0/5.0/XP/Blue/world/10");
	}

	@Test
	public void ownerClickCancelsATimedCapture() throws Exception {
		scene("Wait-Capture: true");
		setup("XP");
		run("Bob click 0 65 5", "Cat move 0 64 4", "Cat click 0 65 5");
		// Bob, of the owning faction, clicks his own point and so cancels Cat's capture; even 800
		// ticks later Blue has taken nothing.
		assertHas(run("Bob click 0 65 5"), "[Bob] \u00a7aYou reclaimed your capture point.", "[Cat] \u00a7cThe capture was stopped by its owners.");
		assertLacks(run("tick 800"), "Blue captured");
	}

	@Test
	public void moveCheckDropsTheCaptureOfWhoWalksAwayChangesWorldOrQuits() throws Exception {
		scene("Wait-Capture: true", "Move-Check: true");
		setup("XP");
		run("Bob click 0 65 5", "Cat move 0 64 4", "Cat click 0 65 5");
		// Region cap ends at z = 8, so Cat at z = 11 has left it, and the next check drops the
		// capture.
		assertHas(run("Cat move 0 64 11", "tick 200"), "[Bob] \u00a7aThe attackers left; your point is safe.", "[Cat] \u00a7aYou left the capture point; the capture failed.");
		// Standing at the same coordinates in the nether world still counts as leaving.
		run("world nether", "Cat move 0 64 4", "Cat click 0 65 5", "Cat move 0 64 4 nether");
		assertHas(run("tick 200"), "You left the capture point");
		// Quitting also drops the capture: 1000 ticks, more than the 800 a capture needs here,
		// leave the sign without Blue.
		run("Cat move 0 64 4", "Cat click 0 65 5", "quit Cat");
		assertLacks(run("tick 1000", "show 0 65 5"), "Blue");
	}

	@Test
	public void captureRefusals() throws Exception {
		scene("Only-EnemyCapture: true", "FactionMin-OnlinePlayers: 1");
		run("join Dan");
		setup("XP 25 1000 13000");
		// Times 1000 and 13000 are both refused while 1001 is allowed, so the window excludes both
		// of its ends.
		assertHas(run("time 1000", "Bob click 0 65 5"), "This point can be captured between 1000 and 13000; it is now 1000.");
		assertHas(run("time 13000", "Bob click 0 65 5"), "it is now 13000.");
		assertHas(run("time 1001", "Bob click 0 65 5"), "Red (Bob) captured cap!");
		// A repeat click by the owner and a click by factionless Dan both print nothing.
		assertEquals("", run("Bob click 0 65 5", "Dan click 0 65 5"));
		assertHas(run("Cat click 0 65 5"), "Only enemies of the owners can capture this point.");
		run("enemy Red Blue", "quit Bob");
		// After Bob quits, Red has no one online, which is below FactionMin-OnlinePlayers 1.
		assertHas(run("Cat click 0 65 5"), "Red needs 1 players online before its point can be captured.");
		assertHas(run("join Bob", "Cat click 0 65 5"), "Blue (Cat) captured cap!");
	}

	@Test
	public void factionCheckPaysXpPotionsCommandsAndChestItems() throws Exception {
		scene("Chest-Search: true");
		// Admin stands inside cap, so both the potion region and the command region attach to it.
		// The chest beside the sign holds three diamonds.
		run("Admin move 0 65 4", "Admin hold POTION 8194", "Admin /fcapture PR create 3 1", "Admin /fcapture CMD create say hi <player>", "block 1 65 5 CHEST",
				"chest 1 65 5 DIAMOND 3");
		setup("XP 25");
		run("Bob click 0 65 5");
		// One reward pass pays only Bob of Red: 25 XP, the speed effect, the command with <player>
		// replaced, and the diamonds. Cat of Blue gets nothing.
		assertHas(run("tick 200", "status Bob", "status Cat"), "[Bob] \u00a7aYou received 25 XP from your capture points.", "[console] ran: say hi Bob",
				"[broadcast] \u00a7aCapture point owners have been rewarded.", "Bob: world=world pos=0,64,0 exp=25 effects=[SPEED:600t-x1] inventory=[DIAMOND x 3]",
				"Cat: world=world pos=0,64,0 exp=0 effects=[] inventory=[]");
	}

	@Test
	public void factionCheckPaysMoneyToPlayersOrTheFactionBank() throws Exception {
		scene();
		setup("Money 40");
		run("Bob click 0 65 5");
		assertHas(run("tick 200", "balance Bob"), "[Bob] \u00a7aYou received 40 money from your capture points.", "balance Bob: 40.0");
		// After the toggle, the next payment goes to the account faction_red, and Bob's balance
		// stays at 40.
		run("Admin /fcapture Faction-Money");
		assertHas(run("tick 200", "balance Bob", "balance faction_red"), "balance Bob: 40.0", "balance faction_red: 40.0");
	}

	@Test
	public void factionCheckDropsPointsWhoseSignIsGone() throws Exception {
		scene("Region-Remove: true");
		setup("XP 25");
		run("block 2 64 5 STONE", "block 2 65 5 SIGN_POST", "Admin /fcapture XP 30", "Admin click 2 65 5", "Bob click 0 65 5", "Cat click 2 65 5");
		// Replacing sign 0 with stone drops that point at the next check. With Region-Remove on,
		// region cap goes too, even though sign 2 lies inside it. Only Cat's 30 XP is paid.
		assertHas(run("block 0 65 5 STONE", "tick 200", "regions", "status Bob", "status Cat"), "no regions", "Bob: world=world pos=0,64,0 exp=0 ", "Cat: world=world pos=0,64,0 exp=30 ");
		assertHas(config(), "Capture-Points:\n- 65.0/2.0/5.0/XP/Blue/world/30\n");
	}

	@Test
	public void disbandFreesThePointsAndKeepsTheirLayout() throws Exception {
		scene();
		setup("XP 1000 13000");
		run("time 5000", "Bob click 0 65 5");
		// Disbanding Red blanks the owner line and resets the record's owner to none, while the
		// window 1000 to 13000 is kept.
		assertHas(run("disband Red", "show 0 65 5"), "[Capture]|XP point|Owned by|\n");
		assertHas(config(), "- 65.0/0.0/5.0/XP/none/world/10/1000/13000");
	}

	@Test
	public void renameCarriesTheNewName() throws Exception {
		scene();
		setup("XP");
		run("Bob click 0 65 5");
		assertHas(run("rename Red Crimson", "show 0 65 5"), "Owned by|\u00a75Crimson");
		assertHas(config(), "- 65.0/0.0/5.0/XP/Crimson/world/10");
	}

	@Test
	public void losingTheSupportBlockRemovesThePoint() throws Exception {
		scene("Region-Remove: true");
		setup("XP");
		// Removing the stone under the sign takes the sign with it, and the point, its region and
		// its record all go.
		assertHas(run("block 0 64 5 AIR", "show 0 65 5", "regions"), "[blFCP] Capture point has been deleted since block attached to sign was destroyed.", "AIR", "no regions");
		assertHas(config(), "Capture-Points: []");
	}

	@Test
	public void breakingTheSignRemovesThePoint() throws Exception {
		scene("Region-Remove: true", "Claim-Land: true", "Protect-Signs: false");
		setup("XP");
		run("Bob click 0 65 5");
		// With Protect-Signs off, Bob may break the sign, and the message names the point by its
		// index 0.
		assertHas(run("Bob break 0 65 5", "regions"), "[blFCP] Capture Point 0 has been deleted since capture sign was removed by player.", "no regions");
		assertHas(config(), "Capture-Points: []");
	}

	@Test
	public void buildRulesInACapturedRegion() throws Exception {
		scene("Claim-Land: true", "Protect-Signs: false");
		setup("XP");
		run("Bob click 0 65 5", "block 2 65 5 CHEST");
		// Region cap now belongs to red. Cat's placement is cancelled and the block stays air,
		// while Bob may place dirt but not TNT.
		assertHas(run("Cat place 1 65 6 DIRT", "show 1 65 6"), "cancelled: BlockPlaceEvent", "AIR");
		assertEquals("", run("Bob place 1 65 6 DIRT"));
		assertHas(run("Bob place 1 69 5 TNT"), "cancelled: BlockPlaceEvent");
		assertEquals("", run("Bob place 1 69 6 CHEST"));
		// Bob may not break the chest at 2 65 5, placed before the capture, but he may break his
		// own dirt, which Cat may not.
		assertHas(run("Bob break 2 65 5"), "cancelled: BlockBreakEvent");
		assertHas(run("Cat break 1 65 6"), "cancelled: BlockBreakEvent");
		assertEquals("", run("Bob break 1 65 6"));
	}

	@Test
	public void placingNearAnotherFactionsSignIsRefusedWithinTheRadius() throws Exception {
		scene();
		// This sign stands at 10 65 5, outside region cap, so only the radius around the sign
		// applies.
		run("block 10 64 5 STONE", "block 10 65 5 SIGN_POST", "Admin /fcapture XP", "Admin click 10 65 5", "Bob click 10 65 5");
		// Three blocks from the sign, Cat is refused. At four blocks Cat may place, and Bob, as
		// owner, may place at three.
		assertHas(run("Cat place 10 65 8 DIRT"), "cancelled: BlockPlaceEvent");
		assertEquals("", run("Cat place 10 65 9 DIRT", "Bob place 10 65 8 DIRT"));
	}

	@Test
	public void blockedCommandsNearACaptureSign() throws Exception {
		scene();
		setup("XP");
		// Cat stands three blocks from a sign that no faction owns.
		run("Cat move 0 65 8");
		assertHas(run("Cat /home"), "cancelled: PlayerCommandPreprocessEvent", "[Cat] \u00a7cThat command is blocked near a capture point.");
		// Matching ignores case, so /F Home is blocked too. /f show passes through, and so does
		// /home four blocks away.
		assertHas(run("Cat /F Home"), "That command is blocked");
		assertEquals("[Cat] Unknown command.\n", run("Cat /f show"));
		assertEquals("[Cat] Unknown command.\n", run("Cat move 0 65 9", "Cat /home"));
	}

	@Test
	public void portalsNearAnotherFactionsSign() throws Exception {
		scene();
		setup("XP");
		// Cat and Bob both stand four blocks from the sign along z and one block below it.
		run("Bob click 0 65 5", "Cat move 0 64 1", "Bob move 0 64 1");
		assertHas(run("Cat portal"), "cancelled: PlayerPortalEvent", "[Cat] \u00a7cPortals near another faction's capture point are closed to you.");
		// The owner may use the portal there, and Cat may use one five blocks away.
		assertEquals("", run("Bob portal", "Cat move 0 64 0", "Cat portal"));
	}

	@Test
	public void handWrittenCaptureHeaderBreaksTheSign() throws Exception {
		scene();
		// A hand-written header matches regardless of case, and the sign is removed. Other text is
		// kept.
		assertHas(run("block 2 64 5 STONE", "block 2 65 5 SIGN_POST", "Bob write 2 65 5 [capture]|XP point", "show 2 65 5"), "cancelled: SignChangeEvent", "AIR");
		assertEquals("SIGN_POST Hello|||\n", run("block 2 65 5 SIGN_POST", "Bob write 2 65 5 Hello", "show 2 65 5"));
	}

	@Test
	public void chestsNearCaptureSignsAreLocked() throws Exception {
		scene("Chest-Search: true");
		setup("XP");
		run("block 2 65 5 CHEST", "block 3 65 8 CHEST");
		// The chest two blocks from the sign is locked for Bob. The chest three blocks away on
		// both x and z opens, and op Admin can open the locked one.
		assertHas(run("Bob click 2 65 5"), "cancelled: PlayerInteractEvent");
		assertEquals("", run("Bob click 3 65 8", "Admin click 2 65 5"));
	}

	@Test
	public void adminShopNearAnotherFactionsSignIsClosed() throws Exception {
		scene("ChestShop-Support: true");
		setup("XP");
		run("Bob click 0 65 5", "block 2 64 5 STONE", "block 2 65 5 SIGN_POST", "Admin write 2 65 5 Admin Shop|1|B 5|STONE");
		// A sign reading Admin Shop near Red's point is closed to Cat of Blue and open to Bob of
		// Red.
		assertHas(run("Cat click 2 65 5"), "cancelled: PlayerInteractEvent", "[Cat] \u00a7cThis shop is closed to you near another faction's capture point.");
		assertEquals("", run("Bob click 2 65 5"));
	}
}
