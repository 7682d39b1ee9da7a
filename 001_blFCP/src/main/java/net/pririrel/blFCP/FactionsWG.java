/*
 * Runs capture points for Factions and WorldGuard. Each point is a sign whose first line equals
 * CaptureSign-First, stored in the plugin config list Capture-Points as a slash-joined record: Y,
 * X, Z, benefit, owning faction or none, world name, reward amount, and in the longer form a start
 * and end world time. Ops create points by clicking a sign while holding setup metadata. Players
 * capture a point either at once or, with Wait-Capture, through the static RunningCaptures map,
 * which WaitCheck advances, completes or drops on each call. FactionCheck pays online members of
 * owning factions and prunes points whose sign is gone, while the event handlers guard blocks,
 * commands, portals and chests near capture signs and keep records in step with faction disbands,
 * renames and sign removal. Every method reads the static plugin field set by the constructor, so
 * an instance must exist before the static methods run.
 */
package net.pririrel.blFCP;

import com.Acrobot.ChestShop.Configuration.Properties;
import com.massivecraft.factions.Rel;
import com.massivecraft.factions.entity.FactionColls;
import com.massivecraft.factions.entity.UPlayer;
import com.massivecraft.factions.event.FactionsEventDisband;
import com.massivecraft.factions.event.FactionsEventNameChange;
import com.sk89q.worldedit.BlockVector;
import com.sk89q.worldguard.bukkit.WorldGuardPlugin;
import com.sk89q.worldguard.protection.ApplicableRegionSet;
import com.sk89q.worldguard.protection.databases.ProtectionDatabaseException;
import com.sk89q.worldguard.protection.flags.DefaultFlag;
import com.sk89q.worldguard.protection.flags.StateFlag;
import com.sk89q.worldguard.protection.managers.RegionManager;
import com.sk89q.worldguard.protection.regions.ProtectedCuboidRegion;
import com.sk89q.worldguard.protection.regions.ProtectedRegion;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.logging.Logger;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.Chest;
import org.bukkit.block.Sign;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPhysicsEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.block.SignChangeEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerPortalEvent;
import org.bukkit.material.Attachable;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public class FactionsWG implements Listener{

	/**
	 * Shared plugin handle for config, message config and saving; it is static and assigned only
	 * by the constructor, so CheckBreak, FindRegion, WaitCheck and FactionCheck depend on an
	 * instance having been built first.
	 */
	static blFCP plugin;
	
	/**
	 * Stores the plugin in the static field, then looks up the economy; econ is assigned only
	 * inside setupEconomy.
	 */
	public FactionsWG(blFCP plugin) {
		FactionsWG.plugin = plugin;
		
        setupEconomy();
		
	}

	/**
	 * Timed captures in progress. Key is the sign's Y/X/Z/world joined by slashes, the same text
	 * as fields 0, 1, 2 and 5 of a Capture-Points record; value is
	 * count:recordLength:capturingFaction:playerName, e.g. "1:7:Raiders:PlayerOne" right after a
	 * click.
	 */
	static HashMap<String,String> RunningCaptures = new HashMap<String,String>();
	static String Faction;
	static String fcpInfo;
	/**
	 * Region id shown in the Wait-ReclaimWG and Wait-AttemptWG messages; CaptureSign sets it to
	 * the last region the set yields at the capturing player's location.
	 */
	static String reg;
	
	//Economy
	public static Economy econ = null;
	
	//Logger.
	static Logger log = Logger.getLogger("Minecraft");
	
	//Vault
	static boolean setupEconomy() {
        // Leaves econ null when Vault is missing or no Economy provider is registered. The money
        // reward in FactionCheck then pays and tells nothing.
        if (Bukkit.getServer().getPluginManager().getPlugin("Vault") == null) {
            return false;
        }
        // Looks up whichever plugin registered an Economy service with the Bukkit services
        // manager.
        RegisteredServiceProvider<Economy> rsp = Bukkit.getServer().getServicesManager().getRegistration(Economy.class);
        if (rsp == null) {
            return false;
        }
        econ = rsp.getProvider();
        // True only when a provider was found; the constructor ignores the result, so FactionCheck
        // tests econ for null instead.
        return econ != null;
    }
	
	//Faction disband.
	@EventHandler(priority = EventPriority.NORMAL)
	public void FactionDisband(FactionsEventDisband event)
	{
		// Logs a bare marker for every disband, whether or not the faction owned any point.
		log.info("disband");
		// Changes to this list reach the config file only through the set and saveConfig at the
		// end of the method.
		List<String> entries = plugin.getConfig().getStringList("Capture-Points");
		// Rewritten records collect here and are appended after the loop, so the backward walk
		// never revisits them; the disbanded faction's points end up at the end of the list with
		// owner none.
		List<String> rebuilt = new ArrayList<String>();
		// Walking from the end lets entries.remove(index) drop entries without shifting the ones not
		// yet visited.
		for (int index = entries.size() - 1; index > -1; index--) {
			String entry = entries.get(index);
			// Fields are Y/X/Z/benefit/owner/world/amount, optionally followed by start and end
			// world times at 7 and 8; field 4 is the owning faction or none.
			String[] fields = entry.split("\\/");
			
			//Check faction removal.
			if (fields[4].equalsIgnoreCase(event.getFaction().getName())){
				//To make sure 7 split fcp points don't get merged back to 6 split.
				if (fields.length < 8)
				{
					// Short form keeps seven fields with the owner replaced. Example:
					// "64.0/10.0/-5.0/Gold/Raiders/world/50" becomes
					// "64.0/10.0/-5.0/Gold/none/world/50".
					rebuilt.add(fields[0] + "/" + fields[1] + "/" + fields[2] + "/" + fields[3] + "/" + "none" + "/" + fields[5] + "/" + fields[6]);
				}
				//7 split points.
				if (fields.length > 7)
				{
					// Long form carries the time window in fields 7 and 8 over unchanged.
					rebuilt.add(fields[0] + "/" + fields[1] + "/" + fields[2] + "/" + fields[3] + "/" + "none" + "/" + fields[5] + "/" + fields[6] + "/" + fields[7] + "/" + fields[8]);
				}
				//Location relocate.
				Location signLoc = Bukkit.getWorld(Bukkit.getWorlds().get(0).getName()).getSpawnLocation();
				// Records store Y first, then X, then Z, so fields 0, 1 and 2 map to Y, X and Z.
				signLoc.setY(Double.parseDouble(fields[0]));
				signLoc.setX(Double.parseDouble(fields[1]));
				signLoc.setZ(Double.parseDouble(fields[2]));
				signLoc.setWorld(Bukkit.getWorld(fields[5]));
				//Sign blank.
				Sign sign = (Sign) signLoc.getBlock().getState();
				sign.setLine(3, null);
				// update(true) forces the state onto the block even if the block's type has
				// changed.
				sign.update(true);
				//Remove from the list.
				entries.remove(index);
			}
		}
		// Untouched records keep their order; the rewritten ones follow them.
		entries.addAll(rebuilt);
		plugin.getConfig().set("Capture-Points", entries);
		plugin.saveConfig();
	}
	
	//Faction name change.
	@EventHandler(priority = EventPriority.NORMAL)
	public void FactionRename(FactionsEventNameChange event)
	{
		//Faction check.
		List<String> entries = plugin.getConfig().getStringList("Capture-Points");
		List<String> rebuilt = new ArrayList<String>();
		for (int index = entries.size() - 1; index > -1; index--) {
			String entry = entries.get(index);
			String[] fields = entry.split("\\/");
			
			// Matches records against the name event.getFaction() reports when the event fires,
			// ignoring case.
			if (fields[4].equalsIgnoreCase(event.getFaction().getName())){
				//To make sure 7 split fcp points don't get merged back to 6 split.
				if (fields.length < 8)
				{
					rebuilt.add(fields[0] + "/" + fields[1] + "/" + fields[2] + "/" + fields[3] + "/" + event.getNewName() + "/" + fields[5] + "/" + fields[6]);
				}
				//7 split points.
				if (fields.length > 7)
				{
					rebuilt.add(fields[0] + "/" + fields[1] + "/" + fields[2] + "/" + fields[3] + "/" + event.getNewName() + "/" + fields[5] + "/" + fields[6] + "/" + fields[7] + "/" + fields[8]);
				}
				//Location relocate.
				Location signLoc = Bukkit.getWorld(Bukkit.getWorlds().get(0).getName()).getSpawnLocation();
				signLoc.setY(Double.parseDouble(fields[0]));
				signLoc.setX(Double.parseDouble(fields[1]));
				signLoc.setZ(Double.parseDouble(fields[2]));
				signLoc.setWorld(Bukkit.getWorld(fields[5]));
				//Sign rename.
				Sign sign = (Sign) signLoc.getBlock().getState();
				// Uses the same DARK_PURPLE prefix a capture writes, so the colour-stripped
				// comparisons elsewhere keep matching.
				sign.setLine(3, ChatColor.DARK_PURPLE + event.getNewName());
				sign.update(true);
				//Remove from the list.
				entries.remove(index);
			}
		}
		// Renamed records land at the end of the list.
		entries.addAll(rebuilt);
		plugin.getConfig().set("Capture-Points", entries);
		plugin.saveConfig();
	}
	
	//Block attach check.
	@EventHandler(priority = EventPriority.NORMAL)
	public static void CheckBreak(BlockPhysicsEvent event){
		// Fires on every physics update, so most calls leave at the Attachable test.
		Block b = event.getBlock();
		// Only attachable block data, such as signs, torches or levers, goes further.
		if (!(b.getState().getData() instanceof Attachable)) {
			return;
		}
		if (b.getState().getData() instanceof Attachable) {
			Attachable a = (Attachable) b.getState().getData();
			// The supporting block, found through the face the attachable hangs on.
			Block attachedBlock = b.getRelative(a.getAttachedFace());
			// Goes on only when the block the attachable hangs on is AIR.
			if (attachedBlock.getType() != Material.AIR) {
				return;
			}
			//Check for Sign class.
			if (a.getClass().toString().contains(".Sign"))
			{
				//Data drop store.
				Sign sign = (Sign)event.getBlock().getState();
				// Reached only for attachable data whose class name contains .Sign whose support
				// is now air. Block coordinates come back as whole-number doubles such as 64.0,
				// the form the setup branch writes into records.
				double Y = sign.getLocation().getY();
				double X = sign.getLocation().getX();
				double Z = sign.getLocation().getZ();
				
				//Get world.
				Location signLoc = event.getBlock().getWorld().getSpawnLocation();
				signLoc.setY(Y);
				signLoc.setX(X);
				signLoc.setZ(Z);
				signLoc.setWorld(signLoc.getWorld());
				
				//Read capture points from the config.
				List<String> entries = plugin.getConfig().getStringList("Capture-Points");
				for(int index = 0; index < entries.size(); index++) {
					String entry = entries.get(index);
					String[] fields = entry.split("\\/");
					// Keys join Y, X and Z with no separator. Example: a sign at Y 64, X -12, Z 30
					// gives "64.0-12.030.0", equal to the fields "64.0", "-12.0" and "30.0" joined
					// the same way.
					String blockKey=Double.toString(Y) + Double.toString(X) + Double.toString(Z);
					String entryKey=fields[0] + fields[1] + fields[2];
					
					if (blockKey.equalsIgnoreCase(entryKey))
					{
						// The region steps rely on a plugin registered under the name WorldGuard,
						// cast to WorldGuardPlugin.
						WorldGuardPlugin worldGuardPlugin = (WorldGuardPlugin) plugin.getServer().getPluginManager().getPlugin("WorldGuard");
						
						//Region check.
						RegionManager regionManager = worldGuardPlugin.getRegionManager(signLoc.getWorld());
						// Regions covering the sign's location.
						ApplicableRegionSet set = 
								regionManager.getApplicableRegions(signLoc);
						if (set.size() > 0) {
							// With Region-Remove on, every region covering the sign is deleted,
							// nested or not, and the manager is saved after each one.
							for(ProtectedRegion region : set) {
								//Global region check.
								if (plugin.getConfig().getBoolean("Region-Remove"))
								{
									worldGuardPlugin.getRegionManager(Bukkit.getServer().getWorld(signLoc.getWorld().getName())).removeRegion(region.getId());
									try {
										// Saves the manager of the block's world, the world the
										// region was removed from.
										worldGuardPlugin.getRegionManager(Bukkit.getServer().getWorld(event.getBlock().getWorld().getName())).save();
									} catch (ProtectionDatabaseException e) {
										// A failed save is only printed; the removal stays in the
										// region manager.
										e.printStackTrace();
									}
								}
							}
						}
						//Remove from capture list.
						entries.remove(index);
						//Save brutals.
						plugin.getConfig().set("Capture-Points", entries);
						// The list is saved after each match, and the log line below fires once
						// per matched record.
						plugin.saveConfig();
						//Information.
						log.info("[blFCP] Capture point has been deleted since block attached to sign was destroyed.");
					}
				}
			}
		}
	}
	
	/**
	 * Deletes one WorldGuard region at blFCP.SignLocation in world blFCP.SignWorld and saves; both
	 * inputs come from those static fields, so they must be set before the call.
	 */
	public static void FindRegion(Object object) {
		WorldGuardPlugin worldGuardPlugin = (WorldGuardPlugin) plugin.getServer().getPluginManager().getPlugin("WorldGuard");
		// Match region
		RegionManager regionManager = worldGuardPlugin.getRegionManager(Bukkit.getServer().getWorld(blFCP.SignWorld));
		ApplicableRegionSet set = regionManager.getApplicableRegions(blFCP.SignLocation);
		// Ids of every ancestor of every region at the spot.
		LinkedList<String> parentNames = new LinkedList<String>();
		LinkedList<String> regions = new LinkedList<String>();
		
		// No region at the spot: logs and returns without touching WorldGuard.
		if (set.size() < 1) {
			log.info("Something went fuzzy with WorldGuard.");
			return;
		}

		for (ProtectedRegion region : set) {
			String id = region.getId();
			regions.add(id);

			// Make a list of parent regions
			ProtectedRegion parent = region.getParent();
			// Walks the parent chain to its top, so grandparents are collected too.
			while (parent != null) {
				parentNames.add(parent.getId());
				parent = parent.getParent();
			}
		}
		// Drop parent regions, keep only the innermost ones
		for (String name : parentNames) {
			// Removing every ancestor id leaves only regions that no other region here claims as a
			// parent. Example: regions [arena, town, outer] with arena's parent town and town's
			// parent outer leave [arena].
			regions.remove(name);
		}
		// Of the remaining innermost ids, only the first in iteration order is removed.
		worldGuardPlugin.getRegionManager(Bukkit.getServer().getWorld(blFCP.SignWorld)).removeRegion(regions.getFirst());
		try {
			// Persists the removal; a failed save is only printed.
			worldGuardPlugin.getRegionManager(Bukkit.getServer().getWorld(blFCP.SignWorld)).save();
		} catch (ProtectionDatabaseException e) {
			e.printStackTrace();
		}
	}
	
	//Portal access forbidden.
	@EventHandler(priority = EventPriority.NORMAL)
	public void Portals(PlayerPortalEvent event)
	{
		// Faction wrapper of the player, whose faction name is compared with each nearby capture
		// sign's owner line.
		UPlayer fp = UPlayer.get(event.getPlayer());
		// Fixed radius of 4 blocks, a 9x9x9 cube of 729 blocks around the player's block,
		// independent of Protection-Radius.
		int radius = 4;
		Location pLoc = event.getPlayer().getLocation();
		for (int x = -radius; x <= radius; x++) {
			for (int y = -radius; y <= radius; y++) {
				for (int z = -radius; z <= radius; z++) {
					// Any block whose material name contains SIGN counts, standing or on a wall.
					if (pLoc.getBlock().getRelative(x, y, z).getType().toString().contains("SIGN"))	
					{
						Sign sign = (Sign)pLoc.getBlock().getRelative(x, y, z).getState();
						//If capture sign.	
						if (sign.getLine(0).equalsIgnoreCase(plugin.getmsgConfig().getString("CaptureSign-First"))){
							if (sign.getLine(3) != null)
							{
								// Colour codes are stripped on both sides before a
								// case-insensitive compare, so the DARK_PURPLE prefix does not
								// matter. Members of the owning faction pass; anyone else is
								// blocked by any capture sign in range, with the message sent once
								// per such sign.
								if (!ChatColor.stripColor(sign.getLine(3)).equalsIgnoreCase(ChatColor.stripColor(fp.getFaction().getName(fp)))){
									event.getPlayer().sendMessage(ChatColor.valueOf(plugin.getConfig().getString("Message-Color-Error")) + plugin.getmsgConfig().getString("Error-PortalAccess"));
									event.setCancelled(true);
								}
							}
						}
					}
				}
			}
		}
	}
	
	//Command block.
	@EventHandler(priority = EventPriority.NORMAL)
	public void BlockCommands(PlayerCommandPreprocessEvent event)
	{
		// Drops the leading slash and splits on runs of whitespace. Example: "/f home" gives ["f",
		// "home"] and "/spawn" gives ["spawn"].
		String[] cmd = event.getMessage().substring(1).split("\\s+");
		// Scans a cube of side 2*radius+1 around the player's block; radius 3 means 343 blocks per
		// command.
		int radius = plugin.getConfig().getInt("Protection-Radius");
		for (int x = -radius; x <= radius; x++) {
			for (int y = -radius; y <= radius; y++) {
				for (int z = -radius; z <= radius; z++){
					// Only the two sign materials count here, unlike the SIGN name test in
					// Portals.
					if (event.getPlayer().getLocation().getBlock().getRelative(x, y, z).getType() == Material.SIGN_POST || event.getPlayer().getLocation().getBlock().getRelative(x, y, z).getType() == Material.WALL_SIGN)
					{
						Sign sign = (Sign) event.getPlayer().getLocation().getBlock().getRelative(x, y, z).getState();
						//Match sign.
						if (sign.getLine(0).equalsIgnoreCase(plugin.getmsgConfig().getString("CaptureSign-First"))){
							// A single-word command is blocked when its lowercase form is in
							// Blocked-Commands, e.g. "spawn".
							if (cmd.length == 1 && plugin.getConfig().getStringList("Blocked-Commands").contains(cmd[0].toLowerCase())) {
								event.setCancelled(true);
								event.getPlayer().sendMessage(ChatColor.valueOf(plugin.getConfig().getString("Message-Color-Error")) + plugin.getmsgConfig().getString("Error-Command-Blocked"));
								return;
							}
							// f with exactly one argument matches a list entry such as "f home";
							// the first word must be exactly lowercase f for this test.
							if (cmd[0].equals("f") && cmd.length == 2 && plugin.getConfig().getStringList("Blocked-Commands").contains("f " + cmd[1].toLowerCase())) {
								event.setCancelled(true);
								event.getPlayer().sendMessage(ChatColor.valueOf(plugin.getConfig().getString("Message-Color-Error")) + plugin.getmsgConfig().getString("Error-Command-Blocked"));
								return;
							}
							// Any two-word command matches with both words lowercased, so "/F
							// HOME" is caught here through "f home". Commands of three or more
							// words match none of the three tests.
							if (cmd.length == 2 && plugin.getConfig().getStringList("Blocked-Commands").contains(cmd[0].toLowerCase() + " " + cmd[1].toLowerCase())) {
								event.setCancelled(true);
								event.getPlayer().sendMessage(ChatColor.valueOf(plugin.getConfig().getString("Message-Color-Error")) + plugin.getmsgConfig().getString("Error-Command-Blocked"));
								return;
							}
							
							// The first capture sign found ends the scan whether or not the
							// command was blocked.
							return;
						}
					}
				}
			}
		}
	}
	
	//Sign change.
	@EventHandler(priority = EventPriority.NORMAL)
	public void SignChange(SignChangeEvent event)
	{
		//Sign creation.
		if (event.getLine(0).equalsIgnoreCase(plugin.getmsgConfig().getString("CaptureSign-First")))
		{
			//Break sign!
			event.getBlock().breakNaturally();
			// Typing the capture header onto a sign by hand destroys the sign, dropping it as an
			// item, and cancels the text change; the setup branch of CaptureSign writes the header
			// through the block state instead.
			event.setCancelled(true);
			return;
		}
	}
	
	//Block placing near capture points.
	@EventHandler(priority = EventPriority.NORMAL)
	public void BlockPlace(BlockPlaceEvent event)
	{
		UPlayer fp = UPlayer.get(event.getPlayer());
		// A cancellation from an earlier handler is kept and nothing else runs.
		if (event.isCancelled()) {
			event.setCancelled(true);
			return;
		}
		WorldGuardPlugin worldGuardPlugin = (WorldGuardPlugin) plugin.getServer().getPluginManager().getPlugin("WorldGuard");
		RegionManager regionManager = worldGuardPlugin.getRegionManager(Bukkit.getServer().getWorld(event.getPlayer().getWorld().getName()));
		// Regions covering the placed block, not the player.
		ApplicableRegionSet set = regionManager.getApplicableRegions(event.getBlockPlaced().getLocation());
		//Capture region.
		if (set.size() > 0) {
			for(ProtectedRegion region : set) {
				//PriorityCheck
				if (region.getPriority() >=  plugin.getConfig().getInt("Region-Priority") && region.getPriority() <= plugin.getConfig().getInt("Region-Priority")){
				}
				else {
					// A region whose priority is not exactly Region-Priority ends the handler at
					// once, leaving the event as it stands and skipping the sign scan; the paired
					// >= and <= above amount to equality.
					return;
				}
				//Match and deny.
				if (!region.getMembers().contains(fp.getFactionName().toLowerCase())){
					// Regions taken by capture list the owning faction's name as a member; placers
					// whose lowercase faction name is not there are denied.
					event.setCancelled(true);
					return;
				}
				// Even members are stopped when the block's type is in Claim-Land-DenyPlace.
				if (region.getMembers().contains(fp.getFactionName().toLowerCase()) && plugin.getConfig().getIntegerList("Claim-Land-DenyPlace").contains(event.getBlock().getTypeId())){
					// Compared by numeric block type id from getTypeId, so Claim-Land-DenyPlace
					// holds integer ids.
					event.setCancelled(true);
					return;
				}
			}
		}
		//Check region.
		int radius = plugin.getConfig().getInt("Protection-Radius");
		// Sign scan around the placed block with Protection-Radius; it runs only when the region
		// loop did not return.
		for (int x = -radius; x <= radius; x++) {
			for (int y = -radius; y <= radius; y++) {
				for (int z = -radius; z <= radius; z++) {			
					if (event.getBlock().getRelative(x, y, z).getType() == Material.SIGN_POST || event.getBlock().getRelative(x, y, z).getType() == Material.WALL_SIGN)
					{
						Sign sign = (Sign)event.getBlock().getRelative(x, y, z).getState();
						//If capture sign.	
						if (sign.getLine(0).equalsIgnoreCase(plugin.getmsgConfig().getString("CaptureSign-First")) && event.getPlayer().isOp()){
							// Ops may place near any capture sign; the scan stops at the first
							// capture sign found while the player is op, and a cancel already set
							// for an earlier sign stays.
							return;
						}
						// Non-owners are cancelled near an owned capture sign; the scan goes on,
						// so several signs may each set the cancel.
						if (sign.getLine(0).equalsIgnoreCase(plugin.getmsgConfig().getString("CaptureSign-First")) && !ChatColor.stripColor(sign.getLine(3)).equalsIgnoreCase(ChatColor.stripColor(fp.getFaction().getName(fp)))){
							event.setCancelled(true);
						}
						// Owners may place, except block ids listed in Claim-Land-DenyPlace while
						// Claim-Land is on.
						if (sign.getLine(0).equalsIgnoreCase(plugin.getmsgConfig().getString("CaptureSign-First")) && ChatColor.stripColor(sign.getLine(3)).equalsIgnoreCase(ChatColor.stripColor(fp.getFaction().getName(fp)))){
							if (plugin.getConfig().getBoolean("Claim-Land") && plugin.getConfig().getIntegerList("Claim-Land-DenyPlace").contains(event.getBlock().getTypeId())){
								event.setCancelled(true);
							}
						}
					}
				}
			}
		}
	}
	
	//Sign breaking.
	@EventHandler(priority = EventPriority.NORMAL)
	public void BreakSign(BlockBreakEvent event)
	{
		UPlayer fp = UPlayer.get(event.getPlayer());
		//Do nothing if already cancelled.
		if (event.isCancelled()) {
			event.setCancelled(true);
			return;
		}
		WorldGuardPlugin worldGuardPlugin = (WorldGuardPlugin) plugin.getServer().getPluginManager().getPlugin("WorldGuard");
		RegionManager regionManager = worldGuardPlugin.getRegionManager(Bukkit.getServer().getWorld(event.getPlayer().getWorld().getName()));
		// Regions covering the broken block.
		ApplicableRegionSet set = regionManager.getApplicableRegions(event.getBlock().getLocation());
		//Capture region.
		if (set.size() > 0) {
			for(ProtectedRegion region : set) {
				//PriorityCheck
				if (region.getPriority() >=  plugin.getConfig().getInt("Region-Priority") && region.getPriority() <= plugin.getConfig().getInt("Region-Priority")){

				}
				else {
					// Same priority rule as BlockPlace: a region of another priority returns here
					// and also skips the capture point removal below; FactionCheck later drops the
					// record once it finds no sign at that spot.
					return;
				}	 	
				//Match and deny.
				if (!region.getMembers().contains(fp.getFactionName().toLowerCase())){
					// Breakers whose lowercase faction name is not a region member are denied.
					event.setCancelled(true);
					return;
				}
				// Members are still denied for block ids in Claim-Land-DenyBreak; no Claim-Land
				// switch is read here.
				if (region.getMembers().contains(fp.getFactionName().toLowerCase()) && plugin.getConfig().getIntegerList("Claim-Land-DenyBreak").contains(event.getBlock().getTypeId())){
					event.setCancelled(true);
					return;
				}
			}
		}
		
		//Block search location.
		double Y = event.getBlock().getLocation().getY();
		double X = event.getBlock().getLocation().getX();
		double Z = event.getBlock().getLocation().getZ();
		
		//First check if block is sign.
		if (event.getBlock().getType() == Material.SIGN_POST || event.getBlock().getType() == Material.WALL_SIGN)
		{
			// Reached for a sign block only when no region check above cancelled or returned.
			Sign sign = (Sign)event.getBlock().getState();
			//Match sign.
			if (sign.getLine(0).equalsIgnoreCase(plugin.getmsgConfig().getString("CaptureSign-First"))){
				//Region removal.
				if (set.size() > 0 && plugin.getConfig().getBoolean("Region-Remove")) {
					// With Region-Remove on, every region covering the sign is deleted, with a
					// save after each.
					for(ProtectedRegion region : set) {
						worldGuardPlugin.getRegionManager(Bukkit.getServer().getWorld(event.getPlayer().getWorld().getName())).removeRegion(region.getId());
						try {
							worldGuardPlugin.getRegionManager(Bukkit.getServer().getWorld(event.getPlayer().getWorld().getName())).save();
						} catch (ProtectionDatabaseException e) {
							e.printStackTrace();
						}		
					}
				}
				//Sign dimensions for removal from capture points.
				List<String> entries = plugin.getConfig().getStringList("Capture-Points");
				// Finds the record by the joined Y, X, Z key used across this class.
				for(int index = 0; index < entries.size(); index++) {
					String entry = entries.get(index);
					String[] fields = entry.split("\\/");
					String blockKey=Double.toString(Y) + Double.toString(X) + Double.toString(Z);
					String entryKey=fields[0] + fields[1] + fields[2];
					//Identify sign and remove it from list.
					if (blockKey.equalsIgnoreCase(entryKey)){
						//Remove saved capture point.
						entries.remove(index);
						//Save changes.
						plugin.getConfig().set("Capture-Points", entries);
						plugin.saveConfig();
						//Log.
						log.info("[blFCP] Capture Point "+ index + " has been deleted since capture sign was removed by player.");
						// Returns after the first match, so at most one record is removed per
						// break; index in the log is the record's position before removal.
						return;
					}
				}
			}
		}
	}
	
	//Capture sign interaction.
	@EventHandler(priority = EventPriority.NORMAL)
	public void CaptureSign(PlayerInteractEvent event)
	{
		//Variables.
		UPlayer fp = UPlayer.get(event.getPlayer());
		
		//Item and clicked block null check.
		if (event.getPlayer().getItemInHand() == null || event.getClickedBlock() == null)
		{
			// Clicks that hit no block, such as clicks on air, stop here.
			return;
		}
		
		//Deny chest access near capture signs.
		if (plugin.getConfig().getBoolean("Chest-Search") && event.getClickedBlock().getType() == Material.CHEST)
		{
			// Chest lock: a 5x5x5 cube around the clicked chest is searched for capture signs.
			int radius = 2;
			for (int x = -radius; x <= radius; x++) {
				for (int y = -radius; y <= radius; y++) {
					for (int z = -radius; z <= radius; z++){
						// Players with fcapture.admin skip the sign test and so may open such
						// chests.
						if (event.getClickedBlock().getRelative(x, y, z).getType().toString().contains("SIGN") && !event.getPlayer().hasPermission("fcapture.admin"))
						{
							Sign fcapture = (Sign) event.getClickedBlock().getRelative(x, y, z).getState();
							if (fcapture.getLine(0).equalsIgnoreCase(plugin.getmsgConfig().getString("CaptureSign-First"))) {
								// Anyone else is denied the chest, members of the owning faction
								// included.
								event.setCancelled(true);
								return;
							}
						}
					}
				}
			}
		}
		
		// The remaining logic only runs for clicks on sign blocks.
		if (event.getClickedBlock().getType() == Material.SIGN_POST || event.getClickedBlock().getType() == Material.WALL_SIGN)
		{
			//Event 'matched' sign.
			Sign fcapture = (Sign) event.getClickedBlock().getState();
			
			//ChestShop support.
			if (plugin.getConfig().getBoolean("ChestShop-Support"))
			{
				// A ChestShop admin shop sign near a capture sign owned by another faction sets
				// the shared flag blFCP.fcshop; the scan radius of 10 covers a 21x21x21 cube of
				// 9261 blocks, and this method only ever sets the flag to true.
				if(fcapture.getLine(0).equalsIgnoreCase(Properties.ADMIN_SHOP_NAME)){
					int radius = 10;
					for (int x = -radius; x <= radius; x++) {
						for (int y = -radius; y <= radius; y++) {
							for (int z = -radius; z <= radius; z++){
								if (event.getClickedBlock().getRelative(x, y, z).getType().toString().contains("SIGN"))
								{
									Sign sign = (Sign) event.getClickedBlock().getRelative(x, y, z).getState();
									if (sign.getLine(0).equalsIgnoreCase(plugin.getmsgConfig().getString("CaptureSign-First")) && !ChatColor.stripColor(sign.getLine(3)).equalsIgnoreCase(ChatColor.stripColor(fp.getFaction().getName(fp))))
									{
										blFCP.fcshop=true;
									}
								}
							}
						}
					}
					// Admin shop signs never reach the capture logic, whether or not a capture
					// sign was found.
					return;
				}
			}

			//First line check.
			if (fcapture.getLine(0).equalsIgnoreCase(plugin.getmsgConfig().getString("CaptureSign-First")))
			{
				//Players without faction can't capture unless in setup.
				if (!fp.hasFaction() && event.getPlayer().getMetadata("csetup").isEmpty())
				{
					// Factionless players go on only while holding csetup metadata; the capture
					// loop below still returns for them.
					return;
				}
				
				//Min amount of player check.
				if (fcapture.getLine(3).length() > 3)
				{
					if (FactionColls.get().getForUniverse(FactionColls.get().universeFromWorldName(event.getPlayer().getWorld().getName())).getByName(fcapture.getLine(3)).getOnlinePlayers().size() < plugin.getConfig().getInt("FactionMin-OnlinePlayers"))
					{
						String template = plugin.getmsgConfig().getString("Error-FactionPlayerLimit");
						// <faction> gets the colour-stripped owner and <amount> the configured
						// minimum.
						String message = template.replace("<faction>", ChatColor.stripColor(fcapture.getLine(3))).replace("<amount>", Integer.toString(plugin.getConfig().getInt("FactionMin-OnlinePlayers")));
						event.getPlayer().sendMessage(ChatColor.valueOf(plugin.getConfig().getString("Message-Color-Error")) + message);
						return;
					}
				}
				
				//Sign block search.
				double Y = event.getClickedBlock().getLocation().getY();
				double X = event.getClickedBlock().getLocation().getX();
				double Z = event.getClickedBlock().getLocation().getZ();
				//Get data.
				List<String> entries = plugin.getConfig().getStringList("Capture-Points");
				// Finds this sign's record by the joined Y, X, Z key; the first match decides and
				// every branch below returns.
				for(int index = 0; index < entries.size(); index++) {
					String entry = entries.get(index);
					String[] fields = entry.split("\\/");
					String blockKey=Double.toString(Y) + Double.toString(X) + Double.toString(Z);
					String entryKey=fields[0] + fields[1] + fields[2];
					if (blockKey.equalsIgnoreCase(entryKey))
					{
						String captureEntry;
						//Own point with no capture running, or no faction.
						if (!RunningCaptures.containsKey(fields[0] + "/" + fields[1] + "/" + fields[2] + "/" + fields[5]) && fields[4].equalsIgnoreCase(fp.getFaction().getName()) || !fp.hasFaction())
						{
							// && binds tighter than ||: returns when the player's faction owns the
							// point and no capture runs on it, or when the player has no faction
							// at all.
							return;
						}
						//Time protected check.
						if (fields.length > 7){
							// The window excludes both ends and uses the world's time of day.
							// Example: fields 7 and 8 of 1000 and 13000 allow a click at 5000 but
							// refuse one at 500 or 13000; a start above the end refuses every
							// time.
							boolean inTimeWindow = event.getPlayer().getWorld().getTime() > Integer.parseInt(fields[7]) && event.getPlayer().getWorld().getTime() < Integer.parseInt(fields[8]);
							if (inTimeWindow == false && fields.length > 7)
							{
								String template = plugin.getmsgConfig().getString("Sign-TimeProtected");
								// <stime> and <etime> show the window, <ctime> the current world
								// time.
								String message = template.replace("<stime>", fields[7]).replace("<etime>", fields[8]).replace("<ctime>", Long.toString(event.getPlayer().getWorld().getTime()));
								event.getPlayer().sendMessage(ChatColor.valueOf(plugin.getConfig().getString("Message-Color-Error")) + message);
								return;
							}
						}
						//Owner reclaims a point under capture.
						if (RunningCaptures.containsKey(fields[0] + "/" + fields[1] + "/" + fields[2] + "/" + fields[5]) && fields[4].equalsIgnoreCase(fp.getFactionName()))
						{
							// The owner clicked while another faction's capture runs: that capture
							// is cancelled.
							captureEntry = RunningCaptures.get(fields[0] + "/" + fields[1] + "/" + fields[2] + "/" + fields[5]);
							// captureFields holds the count, the field count, the capturing faction and
							// the capturing player.
							String[] captureFields = captureEntry.split("\\:");
							// The owning faction gets Claim-Stop-Reclaimed; the capturing faction
							// named in the map value gets Claim-Stop.
							FactionColls.get().getForUniverse(FactionColls.get().universeFromWorldName(event.getPlayer().getWorld().getName())).getByName(fp.getFaction().getName()).sendMessage(ChatColor.valueOf(plugin.getConfig().getString("Message-Color-Normal")) + plugin.getmsgConfig().getString("Claim-Stop-Reclaimed"));
							FactionColls.get().getForUniverse(FactionColls.get().universeFromWorldName(event.getPlayer().getWorld().getName())).getByName(captureFields[2]).sendMessage(ChatColor.valueOf(plugin.getConfig().getString("Message-Color-Error")) + plugin.getmsgConfig().getString("Claim-Stop"));
							// Removing the map entry stops WaitCheck from advancing or completing
							// it.
							RunningCaptures.remove(fields[0] + "/" + fields[1] + "/" + fields[2] + "/" + fields[5]);
							return;
						}
						//Check if sign is claimed by another faction.
						if (!fields[4].equals("none"))
						{
							// The relation is read from the player's faction toward the owning
							// faction's leader.
							UPlayer Leader = FactionColls.get().getForUniverse(FactionColls.get().universeFromWorldName(event.getPlayer().getWorld().getName())).getByName(fields[4]).getLeader();
							Boolean isEnemy = (fp.getFaction().getRelationTo(Leader).equals(Rel.ENEMY));
							// With Only-EnemyCapture, only a faction at ENEMY relation may capture
							// an owned point; unowned points skip this test.
							if (plugin.getConfig().getBoolean("Only-EnemyCapture") && isEnemy == false)
							{
								event.getPlayer().sendMessage(ChatColor.valueOf(plugin.getConfig().getString("Message-Color-Error")) + plugin.getmsgConfig().getString("Error-Claim-Enemy"));
								return;
							}
						}
						//Claim time check.
						if (!fields[4].equals("none") && plugin.getConfig().getBoolean("Wait-Capture") == true)
						{
							// A capture already running here blocks new attempts from anyone but
							// the owner, who was handled above.
							if (RunningCaptures.containsKey(fields[0] + "/" + fields[1] + "/" + fields[2] + "/" + fields[5]))
							{
								return;	
							}
							else
							{
								//Add capture point.
								Location SignLoc = event.getClickedBlock().getLocation();
								// The key is rebuilt from the clicked block, giving the same
								// Y/X/Z/world text as the record's fields 0, 1, 2 and 5. The value
								// starts at count 1 and records 7 or 9 so WaitCheck knows which
								// form to rebuild; a record of any other length is not registered.
								if (fields.length == 7)
								{
									RunningCaptures.put(SignLoc.getY() + "/" + SignLoc.getX() + "/" + SignLoc.getZ() + "/" + SignLoc.getWorld().getName(), "1:7:" + fp.getFactionName() + ":" + event.getPlayer().getName());
								}
								if (fields.length == 9)
								{
									RunningCaptures.put(SignLoc.getY() + "/" + SignLoc.getX() + "/" + SignLoc.getZ() + "/" + SignLoc.getWorld().getName(), "1:9:" + fp.getFactionName() + ":" + event.getPlayer().getName());
								}
								WorldGuardPlugin worldGuardPlugin = (WorldGuardPlugin) plugin.getServer().getPluginManager().getPlugin("WorldGuard");
								//Region check.
								RegionManager regionManager = worldGuardPlugin.getRegionManager(Bukkit.getServer().getWorld(event.getPlayer().getWorld().getName()));
								ApplicableRegionSet set = 
										regionManager.getApplicableRegions(event.getPlayer().getLocation());
								// Messages go out only when the player stands in a region; the
								// capture is registered either way.
								if (set.size() > 0) {
									for(ProtectedRegion region : set) {
										// Keeps the last id the set yields.
										reg = region.getId();
									}
									//Capturing sign message.
									String template = plugin.getmsgConfig().getString("Wait-ReclaimWG");
									// <Capture-Time> is Wait-CheckDelay times 30; a
									// Wait-CheckDelay of 4 shows 120.
									String message = template.replace("<region>", reg).replace("<Capture-Time>", Integer.toString(plugin.getConfig().getInt("Wait-CheckDelay") * 30));
									// The owning faction in field 4 is told its point is being
									// taken.
									FactionColls.get().getForUniverse(FactionColls.get().universeFromWorldName(event.getPlayer().getWorld().getName())).getByName(fields[4]).sendMessage(ChatColor.valueOf(plugin.getConfig().getString("Message-Color-Normal")) + message);
									//Attempt message.
									String attemptTemplate = plugin.getmsgConfig().getString("Wait-AttemptWG");
									String attemptMessage = attemptTemplate.replace("<region>", reg).replace("<Capture-Time>", Integer.toString(plugin.getConfig().getInt("Wait-CheckDelay") * 30));
									// The attacker's own faction gets the attempt notice.
									FactionColls.get().getForUniverse(FactionColls.get().universeFromWorldName(event.getPlayer().getWorld().getName())).getByName(fp.getFaction().getName()).sendMessage(ChatColor.valueOf(plugin.getConfig().getString("Message-Color-Normal")) + attemptMessage);
									return;
								}
								//No region at player location.
								else
								{
									// No region at the player: no messages, but the capture stays
									// in RunningCaptures.
									return;
								}
							}
						}
						//No capture time.
						else
						{
							//Remove from list.
							entries.remove(index);
							//Set new owner.
							if (fields.length < 8)
							{
								// The old record was removed at its index and the new one
								// appended, moving the point to the end of the list; the method
								// returns before the loop reads the shifted list.
								entries.add(fields[0] + "/" + fields[1] + "/" + fields[2] + "/" + fields[3] + "/" + fp.getFactionName() + "/" + fields[5] + "/" + fields[6]);
							}
							if (fields.length > 7)
							{
								// Long form parses fields 6, 7 and 8 as integers on the way back,
								// so plain integers keep their text, e.g. "50" stays "50".
								entries.add(fields[0] + "/" + fields[1] + "/" + fields[2] + "/" + fields[3] + "/" + fp.getFactionName() + "/" + fields[5] + "/" + Integer.parseInt(fields[6]) + "/" + Integer.parseInt(fields[7]) + "/" + Integer.parseInt(fields[8]));
							}
							//Save changes.
							plugin.getConfig().set("Capture-Points", entries);
							plugin.saveConfig();
							//Capture sign.
							fcpInfo = fcapture.getLine(3);
							fcapture.setLine(2, plugin.getmsgConfig().getString("CaptureSign-Third"));
							fcapture.setLine(3, ChatColor.DARK_PURPLE + fp.getFactionName());
							fcapture.update(true);
							WorldGuardPlugin worldGuardPlugin = (WorldGuardPlugin) plugin.getServer().getPluginManager().getPlugin("WorldGuard");
							//Region check.
							RegionManager regionManager = worldGuardPlugin.getRegionManager(Bukkit.getServer().getWorld(event.getPlayer().getWorld().getName()));
							ApplicableRegionSet set = 
									regionManager.getApplicableRegions(fcapture.getLocation());
							// Each region covering the sign gets a broadcast, an optional land
							// transfer and a new greeting, with a save per region; with no region
							// the capture still stands, only silently.
							for(ProtectedRegion region : set) {
								String template = plugin.getmsgConfig().getString("Sign-CapturedWG");
								String message = template.replace("<faction>", fp.getFactionName()).replace("<player>", event.getPlayer().getName()).replace("<region>", region.getId());
								
								Bukkit.broadcastMessage(ChatColor.valueOf(plugin.getConfig().getString("Message-Color-Normal")) + message);
								
								//Give the region to the capturing faction.
								if (plugin.getConfig().getBoolean("Claim-Land"))
								{
									// With Claim-Land, the region's member players are replaced by
									// the faction name alone; BlockPlace and BreakSign look that
									// name up to let members build.
									regionManager.getRegionExact(region.getId()).getMembers().getPlayers().clear();
									regionManager.getRegionExact(region.getId()).getMembers().addPlayer(fp.getFactionName());
								}
								//General info for region of captured.
								String Greet = plugin.getConfig().getString("Region-GreetingCaptured");
								String GreetMsg = Greet.replace("<region>", region.getId()).replace("<faction>", fp.getFactionName());
								// Greeting from Region-GreetingCaptured with <region> and
								// <faction> filled in.
								regionManager.getRegionExact(region.getId()).setFlag(DefaultFlag.GREET_MESSAGE,GreetMsg);
								
								try {
									worldGuardPlugin.getRegionManager(Bukkit.getServer().getWorld(event.getPlayer().getWorld().getName())).save();
								} catch (ProtectionDatabaseException e) {
									e.printStackTrace();
								}
							}
							fcpInfo = null; 
							return;
						}
					}
				}
				// A capture sign with no stored record: nothing happens.
				fcpInfo = null;
				return;			
			}
			//Capture point setup.
			if (event.getPlayer().isOp() && event.getPlayer().hasMetadata("csetup") && (event.getClickedBlock().getType() == Material.SIGN_POST || event.getClickedBlock().getType() == Material.WALL_SIGN))
			{
				// Setup branch: an op holding csetup metadata turns a clicked sign without the
				// capture header into a point; csetup's first value is the benefit text.
				if (event.getPlayer().getMetadata("csetup").isEmpty()) {
					return;
				}	
				//Info for op.
				if (event.getPlayer().getGameMode() == GameMode.CREATIVE && event.getAction() == Action.LEFT_CLICK_BLOCK){
					// A creative left click aborts setup: csetup, ctime and camount are dropped
					// and the click is cancelled, so setup has to be started again.
					event.getPlayer().sendMessage(ChatColor.valueOf(plugin.getConfig().getString("Message-Color-Error")) + plugin.getmsgConfig().getString("Error-WGSetup"));
					event.getPlayer().removeMetadata("csetup", plugin);
					event.getPlayer().removeMetadata("ctime", plugin);
					event.getPlayer().removeMetadata("camount", plugin);
					event.setCancelled(true);
					return;
				}
				WorldGuardPlugin worldGuardPlugin = (WorldGuardPlugin) plugin.getServer().getPluginManager().getPlugin("WorldGuard");
				
				//WG check.
				Location loc = event.getPlayer().getLocation();
				// Regions at the op's own position, not at the sign.
				Iterator<ProtectedRegion> regions = worldGuardPlugin.getRegionManager(loc.getWorld()).getApplicableRegions(loc).iterator();
				
				//Check if can setup region.
				if (plugin.getConfig().getBoolean("Region-Creation") && regions.hasNext())
				{
					ProtectedRegion region = regions.next();
					String regionName = region.getId();
					//Error.
					event.getPlayer().sendMessage(ChatColor.valueOf(plugin.getConfig().getString("Message-Color-Error")) +  plugin.getmsgConfig().getString("Error-WGRegion"));
					event.getPlayer().removeMetadata("csetup", plugin);
					event.getPlayer().removeMetadata("ctime", plugin);
					event.getPlayer().removeMetadata("camount", plugin);
					event.getPlayer().removeMetadata("region", plugin);
					event.setCancelled(true);
					return;
				}
				
				//Main WG region creation of denied explosions, tnt, and other settings!
				if (plugin.getConfig().getBoolean("Region-Creation"))
				{   		
					int radius = plugin.getConfig().getInt("Region-Radius");
					double x = event.getPlayer().getLocation().getX();
					double y = event.getPlayer().getLocation().getY();
					double z = event.getPlayer().getLocation().getZ();
					//Check if region name defined.
					if (event.getPlayer().getMetadata("region").isEmpty()){
						// Missing region name: the click is cancelled but csetup is kept, so a
						// later click can finish setup once the name is set.
						event.getPlayer().sendMessage(ChatColor.RED + "[FCP] You must define region name before trying to setup Capture Point, use /fcapture region (name) and then click sign to complete setup.");
						event.setCancelled(true);
						return;
					}
					if (!event.getPlayer().getMetadata("region").isEmpty()){
						String RegionName = event.getPlayer().getMetadata("region").get(0).asString();
						//Check if such region exists.
						Boolean regionExists = (worldGuardPlugin.getRegionManager(event.getPlayer().getWorld()).getRegions().keySet().contains(RegionName.toLowerCase()));
						if (regionExists)
						{
							event.getPlayer().sendMessage("There is already region with this name, please try another one");
							event.setCancelled(true);
							return;
						}
						//Set region dimensions.
						BlockVector b1 = new BlockVector(x + radius + 1, y + radius + 1, z + radius + 1);
						BlockVector b2 = new BlockVector(x - radius - 1, y - radius - 1, z - radius - 1);
						//Define region.
						RegionManager regionManager = worldGuardPlugin.getRegionManager(event.getPlayer().getWorld());
						ProtectedCuboidRegion FCPregion = new ProtectedCuboidRegion(RegionName, b1,b2);
						// The region is added and saved before its flags are set; the second save
						// below persists the flags, priority and messages.
						regionManager.addRegion(FCPregion);
						//Save brutals.
						try {
							regionManager.save();
						} catch (ProtectionDatabaseException e) {
							e.printStackTrace();
						}
						//Denied explosions, tnt, greeting, farewell.
						regionManager.getRegionExact(RegionName).setFlag(DefaultFlag.CREEPER_EXPLOSION, StateFlag.State.DENY);
						regionManager.getRegionExact(RegionName).setFlag(DefaultFlag.TNT, StateFlag.State.DENY);
						regionManager.getRegionExact(RegionName).setFlag(DefaultFlag.BUILD, StateFlag.State.ALLOW);
						// Region-Priority is the exact priority BlockPlace and BreakSign require
						// before enforcing membership.
						regionManager.getRegionExact(RegionName).setPriority(plugin.getConfig().getInt("Region-Priority"));
						
						String Greet = plugin.getConfig().getString("Region-GreetingSetup");
						String GreetMsg = Greet.replace("<region>", RegionName);
						regionManager.getRegionExact(RegionName).setFlag(DefaultFlag.GREET_MESSAGE, GreetMsg);
						
						String Farewell = plugin.getConfig().getString("Region-Farewell");
						String FarewellMsg = Farewell.replace("<region>", RegionName);
						regionManager.getRegionExact(RegionName).setFlag(DefaultFlag.FAREWELL_MESSAGE, FarewellMsg);
						
						//Information.
						event.getPlayer().sendMessage(ChatColor.valueOf(plugin.getConfig().getString("Message-Color-Normal")) + "Region " + RegionName + " created for Capture Point.");
						try {
							worldGuardPlugin.getRegionManager(Bukkit.getServer().getWorld(event.getPlayer().getWorld().getName())).save();
						} catch (ProtectionDatabaseException e) {
							e.printStackTrace();
						}
						// The region name is used up; the next setup needs a new one.
						event.getPlayer().removeMetadata("region", plugin);
					}
				}
				//Write.
				fcapture.setLine(0,  plugin.getmsgConfig().getString("CaptureSign-First"));
				String template = plugin.getmsgConfig().getString("CaptureSign-Second");
				String message = template.replace("<benefit>", event.getPlayer().getMetadata("csetup").get(0).asString());
				fcapture.setLine(1, message);
				fcapture.update(true);
				
				//Store the new capture point.
				List<String> newPoint = plugin.getConfig().getStringList("Capture-Points");
				// Coordinates are Location doubles such as 64.0, the same text later key
				// comparisons rebuild.
				double Y = event.getClickedBlock().getLocation().getY();
				double X = event.getClickedBlock().getLocation().getX();
				double Z = event.getClickedBlock().getLocation().getZ();
				// Four metadata combinations pick the record: the amount comes from cnormi unless
				// camount is set, and the ctime value follows when present. Example with neither:
				// "64.0/10.0/-5.0/Gold/none/world/50".
				if (event.getPlayer().getMetadata("ctime").isEmpty() && event.getPlayer().getMetadata("camount").isEmpty())
				{
					newPoint.add(Y + "/" + X + "/" +  Z + "/" + event.getPlayer().getMetadata("csetup").get(0).asString() + "/none" + "/" + event.getPlayer().getWorld().getName() + "/" + event.getPlayer().getMetadata("cnormi").get(0).asString());
					event.getPlayer().removeMetadata("cnormi", plugin);  
				}
				if (!event.getPlayer().getMetadata("ctime").isEmpty() && event.getPlayer().getMetadata("camount").isEmpty())
				{
					// The ctime text follows the amount; readers treat fields 7 and 8 as the start
					// and end of the time window.
					newPoint.add(Y + "/" + X + "/" +  Z + "/" + event.getPlayer().getMetadata("csetup").get(0).asString() + "/none" + "/" + event.getPlayer().getWorld().getName() + "/" + event.getPlayer().getMetadata("cnormi").get(0).asString() + "/" + event.getPlayer().getMetadata("ctime").get(0).asString());
					event.getPlayer().removeMetadata("cnormi", plugin);
					event.getPlayer().removeMetadata("ctime", plugin);
				}
				if (event.getPlayer().getMetadata("ctime").isEmpty() && !event.getPlayer().getMetadata("camount").isEmpty())
				{
					// camount takes the amount slot when it is set.
					newPoint.add(Y + "/" + X + "/" +  Z + "/" + event.getPlayer().getMetadata("csetup").get(0).asString() + "/none" + "/" + event.getPlayer().getWorld().getName() + "/" + event.getPlayer().getMetadata("camount").get(0).asString());
					event.getPlayer().removeMetadata("camount", plugin);
				}
				if (!event.getPlayer().getMetadata("ctime").isEmpty() && !event.getPlayer().getMetadata("camount").isEmpty())
				{
					newPoint.add(Y + "/" + X + "/" +  Z + "/" + event.getPlayer().getMetadata("csetup").get(0).asString() + "/none" + "/" + event.getPlayer().getWorld().getName() + "/" + event.getPlayer().getMetadata("camount").get(0).asString() + "/" + event.getPlayer().getMetadata("ctime").get(0).asString());
					event.getPlayer().removeMetadata("ctime", plugin);
					event.getPlayer().removeMetadata("camount", plugin);
				}
				
				//Save changes..
				plugin.getConfig().set("Capture-Points", newPoint);
				plugin.saveConfig();
				
				//Apply capture point flags to regions at the sign.
				worldGuardPlugin = (WorldGuardPlugin) plugin.getServer().getPluginManager().getPlugin("WorldGuard");
				
				// Flags go on every region covering the sign, including a region just created here
				// if it covers the sign: creeper and TNT denied, build allowed, Region-Priority
				// set, greeting and farewell filled in.
				RegionManager regionManager = worldGuardPlugin.getRegionManager(Bukkit.getServer().getWorld(event.getPlayer().getWorld().getName()));
				ApplicableRegionSet set = regionManager.getApplicableRegions(event.getClickedBlock().getLocation());
				if (set.size() > 0){
					for(ProtectedRegion region : set) {
						regionManager.getRegionExact(region.getId()).setFlag(DefaultFlag.CREEPER_EXPLOSION, StateFlag.State.DENY);
						regionManager.getRegionExact(region.getId()).setFlag(DefaultFlag.TNT, StateFlag.State.DENY);
						regionManager.getRegionExact(region.getId()).setFlag(DefaultFlag.BUILD, StateFlag.State.ALLOW);
						regionManager.getRegionExact(region.getId()).setPriority(plugin.getConfig().getInt("Region-Priority"));
						
						String Greet = plugin.getConfig().getString("Region-GreetingSetup");
						String GreetMsg = Greet.replace("<region>", region.getId());
						regionManager.getRegionExact(region.getId()).setFlag(DefaultFlag.GREET_MESSAGE, GreetMsg);
						
						String Farewell = plugin.getConfig().getString("Region-Farewell");
						String FarewellMsg = Farewell.replace("<region>", region.getId());
						regionManager.getRegionExact(region.getId()).setFlag(DefaultFlag.FAREWELL_MESSAGE, FarewellMsg);
						
						// Save changes.
						try {
							worldGuardPlugin.getRegionManager(Bukkit.getServer().getWorld(event.getPlayer().getWorld().getName())).save();
						} catch (ProtectionDatabaseException e) {
							e.printStackTrace();
						}
					}
				}
				
				//Some information for op.
				event.getPlayer().removeMetadata("csetup", plugin);
				// ctime, camount and cnormi are cleared by whichever record branch used them;
				// csetup is cleared here.
				event.getPlayer().sendMessage(ChatColor.valueOf(plugin.getConfig().getString("Message-Color-Normal")) + "Capture point setup completed.");
				return;
			}
			// Other signs are left alone.
			return;
		}
	}
	
	//Run check.
	public static void WaitCheck(Runnable runnable) {
		//grab list of capture signs.
		List<String> entries = plugin.getConfig().getStringList("Capture-Points");
		List<String> newPoint = new ArrayList<String>();
		for(int index = 0; index < entries.size(); index++) {
			String entry = entries.get(index);
			String[] fields = entry.split("\\/");
			
			//Capture point check.
			if (RunningCaptures.containsKey(fields[0] + "/" + fields[1] + "/" + fields[2] + "/" + fields[5]))
			{
				// Value parts: 0 is the count, 1 the record length 7 or 9, 2 the capturing
				// faction, 3 the capturing player.
				String captureEntry=RunningCaptures.get(fields[0] + "/" + fields[1] + "/" + fields[2] + "/" + fields[5]);
				String[] captureFields = captureEntry.split("\\:");
				int CaptureWait = Integer.parseInt(captureFields[0]);
				// A capture completes on the call that sees a count above 3. Example: a click
				// stores 1, later calls raise it to 2, 3 and 4, and the fourth call after the
				// click finds 4 and completes it.
				if (CaptureWait > 3)
				{
					//Caphash and locations.
					Location signLoc = Bukkit.getWorld(Bukkit.getWorlds().get(0).getName()).getSpawnLocation();
					signLoc.setY(Double.parseDouble(fields[0]));
					signLoc.setX(Double.parseDouble(fields[1]));
					signLoc.setZ(Double.parseDouble(fields[2]));
					signLoc.setWorld(Bukkit.getWorld(fields[5]));
					
					//Sign.
					Sign fcapture = (Sign) Bukkit.getServer().getWorld(fields[5]).getBlockAt(signLoc).getState();
					// The sign gets the same lines as an instant capture.
					fcapture.setLine(2, plugin.getmsgConfig().getString("CaptureSign-Third"));
					// captureFields[2] is the capturing faction, written with the same DARK_PURPLE
					// prefix as an instant capture.
					fcapture.setLine(3, ChatColor.DARK_PURPLE + captureFields[2]);
					fcapture.update(true);
					
					//Region modifying.
					WorldGuardPlugin worldGuardPlugin = (WorldGuardPlugin) plugin.getServer().getPluginManager().getPlugin("WorldGuard");
					RegionManager regionManager = worldGuardPlugin.getRegionManager(signLoc.getWorld());
					ApplicableRegionSet set = regionManager.getApplicableRegions(signLoc);
					// For each region at the sign: optional member transfer to the capturing
					// faction, a greeting update, a broadcast and a save.
					for (ProtectedRegion region : set){
						//Give the region to the capturing faction.
						if (plugin.getConfig().getBoolean("Claim-Land"))
						{
							regionManager.getRegionExact(region.getId()).getMembers().getPlayers().clear();
							regionManager.getRegionExact(region.getId()).getMembers().addPlayer(captureFields[2]);
						}
						
						//General info for region of captured.
						String Greet = plugin.getConfig().getString("Region-GreetingCaptured");
						String GreetMsg = Greet.replace("<region>", region.getId()).replace("<faction>", captureFields[2]);
						regionManager.getRegionExact(region.getId()).setFlag(DefaultFlag.GREET_MESSAGE, GreetMsg);
						//Captured alert.
						String template = plugin.getmsgConfig().getString("Sign-WaitCapturedWG");
						String message = template.replace("<region>", region.getId()).replace("<faction>", captureFields[2]);
						Bukkit.broadcastMessage(ChatColor.valueOf(plugin.getConfig().getString("Message-Color-Normal")) + message);
						
						try {
							worldGuardPlugin.getRegionManager(Bukkit.getServer().getWorld(signLoc.getWorld().getName())).save();
						} catch (ProtectionDatabaseException e) {
							e.printStackTrace();
						}
					}
					//Action list.
					RunningCaptures.remove(fields[0] + "/" + fields[1] + "/" + fields[2] + "/" + fields[5]);
					// The record is rebuilt with the capturing faction as owner, in the form
					// recorded at click time.
					if (Integer.parseInt(captureFields[1]) < 8)
					{
						newPoint.add(fields[0] + "/" + fields[1] + "/" + fields[2] + "/" + fields[3] + "/" + captureFields[2] + "/" + fields[5] + "/" + fields[6]);
					}
					if (Integer.parseInt(captureFields[1]) > 7)
					{
						newPoint.add(fields[0] + "/" + fields[1] + "/" + fields[2] + "/" + fields[3] + "/" + captureFields[2] + "/" + fields[5] + "/" + fields[6] + "/" + fields[7] + "/" + fields[8]);
					}
					// index-- keeps the loop on the record that shifted into this slot.
					entries.remove(index--);
				}
				//Movecheck logic!, remove and drop when capture or in process of capturing (attempt) if player moves from place.
				if (RunningCaptures.get(fields[0] + "/" + fields[1] + "/" + fields[2] + "/" + fields[5]) != null) {
					if (plugin.getConfig().getBoolean("Move-Check"))
					{
						//Disconnect.
						if (Bukkit.getServer().getPlayer(captureFields[3]) == null)
						{
							// Capturing player offline: the capture is dropped without messages.
							RunningCaptures.remove(fields[0] + "/" + fields[1] + "/" + fields[2] + "/" + fields[5]);
							continue;
						}
						//Capturing players location.
						Location disloc = Bukkit.getServer().getPlayer(captureFields[3]).getLocation();
						// disloc takes the player's Location object with its coordinates and world
						// replaced by the sign's.
						disloc.setY(Double.parseDouble(fields[0]));
						disloc.setX(Double.parseDouble(fields[1]));
						disloc.setZ(Double.parseDouble(fields[2]));
						disloc.setWorld(Bukkit.getWorld(fields[5]));
						//Different world check.
						if (disloc.getWorld() != Bukkit.getServer().getPlayer(captureFields[3]).getWorld())
						{
							// Player in another world: the capture is dropped, the owner gets
							// Claim-Move-Fail-Owner and the attacker Claim-Move-Fail-Enemy.
							RunningCaptures.remove(fields[0] + "/" + fields[1] + "/" + fields[2] + "/" + fields[5]);
							FactionColls.get().getForUniverse(FactionColls.get().universeFromWorldName(Bukkit.getServer().getPlayer(captureFields[3]).getWorld().getName())).getByName(fields[4]).sendMessage(ChatColor.valueOf(plugin.getConfig().getString("Message-Color-Normal")) + plugin.getmsgConfig().getString("Claim-Move-Fail-Owner"));
							FactionColls.get().getForUniverse(FactionColls.get().universeFromWorldName(Bukkit.getServer().getPlayer(captureFields[3]).getWorld().getName())).getByName(captureFields[2]).sendMessage(ChatColor.valueOf(plugin.getConfig().getString("Message-Color-Normal")) + plugin.getmsgConfig().getString("Claim-Move-Fail-Enemy"));
							continue;
						}
						
						//Distance check.
						if (Bukkit.getServer().getPlayer(captureFields[3]).getLocation().distance(disloc) > plugin.getConfig().getInt("Move-Check-Radius")){
							//Dropping.
							RunningCaptures.remove(fields[0] + "/" + fields[1] + "/" + fields[2] + "/" + fields[5]);
							// A straight-line distance above Move-Check-Radius drops the capture.
							// Example: radius 5, sign at (10, 64, 20) and player at (17, 64, 20)
							// are 7 apart, so it fails.
							FactionColls.get().getForUniverse(FactionColls.get().universeFromWorldName(Bukkit.getServer().getPlayer(captureFields[3]).getWorld().getName())).getByName(fields[4]).sendMessage(ChatColor.valueOf(plugin.getConfig().getString("Message-Color-Normal")) + plugin.getmsgConfig().getString("Claim-Move-Fail-Owner"));
							FactionColls.get().getForUniverse(FactionColls.get().universeFromWorldName(Bukkit.getServer().getPlayer(captureFields[3]).getWorld().getName())).getByName(captureFields[2]).sendMessage(ChatColor.valueOf(plugin.getConfig().getString("Message-Color-Normal")) + plugin.getmsgConfig().getString("Claim-Move-Fail-Enemy"));
							continue;
						}
					}	
					//Data store.
					int NextWait = CaptureWait + 1;  
					// The count goes up by one; the other value parts are kept.
					RunningCaptures.put(fields[0] + "/" + fields[1] + "/" + fields[2] + "/" + fields[5], (Integer.toString(NextWait) + ":" + captureFields[1] + ":" + captureFields[2] + ":" + captureFields[3]));
				}
			}
		}
		//Sign capture point storage.
		entries.addAll(newPoint);
		// Completed records go to the end with their new owner, and the list is saved on every
		// call, changed or not.
		plugin.getConfig().set("Capture-Points", entries);
		plugin.saveConfig();
	}
	
	//Run Check.
	public static void FactionCheck(Runnable runnable) {
		
		//Block checkings.
		List<String> entries = plugin.getConfig().getStringList("Capture-Points");
		// Walks every point once per call: prunes points whose sign is gone, then rewards online
		// members of the owning faction according to the benefit in field 3.
		for(int index = 0; index < entries.size(); index++) {
			String entry = entries.get(index);
			String[] fields = entry.split("\\/");			 
			//Check for sign break.
			Location SignSearch = Bukkit.getServer().getWorlds().get(0).getSpawnLocation();
			SignSearch.setY(Double.parseDouble(fields[0]));
			SignSearch.setX(Double.parseDouble(fields[1]));
			SignSearch.setZ(Double.parseDouble(fields[2]));
			SignSearch.setWorld(Bukkit.getWorld(fields[5]));
			// Any material whose name contains SIGN counts as the sign still standing.
			boolean signStands = (SignSearch.getBlock().getType().toString().contains("SIGN"));
			if (!signStands)
			{
				//Region removal.
				WorldGuardPlugin worldGuardPlugin = (WorldGuardPlugin) plugin.getServer().getPluginManager().getPlugin("WorldGuard");
				
				//Region check.
				RegionManager regionManager = worldGuardPlugin.getRegionManager(SignSearch.getWorld());
				ApplicableRegionSet set = 
						regionManager.getApplicableRegions(SignSearch);
				// With the sign gone, regions there are removed when Region-Remove is on, with a
				// save per region.
				if (set.size() > 0 && plugin.getConfig().getBoolean("Region-Remove")) {
					for(ProtectedRegion region : set) {
						worldGuardPlugin.getRegionManager(Bukkit.getServer().getWorld(SignSearch.getWorld().getName())).removeRegion(region.getId());
						try {
							worldGuardPlugin.getRegionManager(Bukkit.getServer().getWorld(SignSearch.getWorld().getName())).save();
						} catch (ProtectionDatabaseException e) {
							e.printStackTrace();
						}
					}
				}
				//Remove it from the list.
				entries.remove(index--);
				// index was stepped back when the record was removed, so the next record is not
				// skipped.
				continue;
			}
			
			//Experience reward.
			for (Player player : Bukkit.getOnlinePlayers()) {
				// XP points: each online player whose faction name equals the owner gets the
				// rewards below on every call.
				if (fields[3].equalsIgnoreCase(plugin.getConfig().getString("CaptureSign-XP")) && fields[4].equalsIgnoreCase(UPlayer.get(player).getFactionName())) {
					
					//Region give potion support, if region match and corresspoding potion for captured sign capture.
					List<String> BuffRegions = plugin.getConfig().getStringList("Potion-Regions");
					// Potion-Regions entries are region/effect/multiplier/amplifier, with the
					// duration in ticks the multiplier times 200. Example: "arena/SPEED/3/1" gives
					// SPEED for 600 ticks at amplifier 1 when the sign stands in region arena.
					for (int buffIndex = 0; buffIndex < BuffRegions.size(); buffIndex++) {
						String regionEntry = BuffRegions.get(buffIndex);
						String[] regionFields = regionEntry.split("\\/");
						// Sets SignSearch to the sign's position again before each region lookup.
						SignSearch.setY(Double.parseDouble(fields[0]));
						SignSearch.setX(Double.parseDouble(fields[1]));
						SignSearch.setZ(Double.parseDouble(fields[2]));
						SignSearch.setWorld(Bukkit.getWorld(fields[5]));
						WorldGuardPlugin worldGuardPlugin = (WorldGuardPlugin) plugin.getServer().getPluginManager().getPlugin("WorldGuard");		
						
						//Region check.
						RegionManager regionManager = worldGuardPlugin.getRegionManager(SignSearch.getWorld());
						ApplicableRegionSet set = 
								regionManager.getApplicableRegions(SignSearch);
						if (set.size() > 0) {
							for(ProtectedRegion region : set) {
								if (regionFields[0].equalsIgnoreCase(region.getId()))
								{
									// Only regions covering the sign match, compared by id
									// ignoring case.
									player.addPotionEffect(new PotionEffect(PotionEffectType.getByName(regionFields[1]), 200*Integer.parseInt(regionFields[2]), Integer.parseInt(regionFields[3])));
								}
							}
						}
					}
					
					//Region push support, if region match run corresspoding command for captured sign XP capture eg. warp.
					List<String> CommandRegions = plugin.getConfig().getStringList("Command-Regions");
					// Command-Regions entries are region/command; <player> is replaced and the
					// command runs from the console. Any text after a second slash is cut off by
					// the split.
					for (int cmdIndex = 0; cmdIndex < CommandRegions.size(); cmdIndex++) {
						String regionEntry = CommandRegions.get(cmdIndex);
						String[] regionFields = regionEntry.split("\\/");
						SignSearch.setY(Double.parseDouble(fields[0]));
						SignSearch.setX(Double.parseDouble(fields[1]));
						SignSearch.setZ(Double.parseDouble(fields[2]));
						SignSearch.setWorld(Bukkit.getWorld(fields[5]));
						WorldGuardPlugin worldGuardPlugin = (WorldGuardPlugin) plugin.getServer().getPluginManager().getPlugin("WorldGuard");		
						
						//Region check.
						RegionManager regionManager = worldGuardPlugin.getRegionManager(SignSearch.getWorld());
						ApplicableRegionSet set = 
								regionManager.getApplicableRegions(SignSearch);
						if (set.size() > 0) {
							for(ProtectedRegion region : set) {
								if (regionFields[0].equalsIgnoreCase(region.getId()))
								{
									String commandTemplate = regionFields[1];
									String command  = commandTemplate.replace("<player>", player.getName());
									// Runs with console rights, once per matching region, player
									// and call.
									Bukkit.getServer().dispatchCommand(Bukkit.getConsoleSender(), command);
								}
							}
						}
					}
					
					//Chest search.
					if (plugin.getConfig().getBoolean("Chest-Search"))
					{
						// A Chest-Search-Radius cube around the sign is searched for chests.
						int radius = plugin.getConfig().getInt("Chest-Search-Radius");
						Location chestLoc = player.getLocation();
						chestLoc.setY(Double.parseDouble(fields[0]));
						chestLoc.setX(Double.parseDouble(fields[1]));
						chestLoc.setZ(Double.parseDouble(fields[2]));
						chestLoc.setWorld(Bukkit.getWorld(fields[5]));
						for (int x = -radius; x <= radius; x++) {
							for (int y = -radius; y <= radius; y++) {
								for (int z = -radius; z <= radius; z++) {
									if (chestLoc.getBlock().getRelative(x, y, z).getType() == Material.CHEST)
									{
										Chest chest = (Chest)chestLoc.getBlock().getRelative(x, y, z).getState(); 
										//Give items from first party chest.
										int slots = 27;
										// Only slots 0 to 26 are read, the first 27 of each chest
										// found.
										for (int slot = 0; slots > slot; slot++)
										{
											// Each non-empty stack is handed to the player's
											// addItem.
											if (chest.getInventory().getItem(slot) != null){
												//Give it one by one.
												player.getInventory().addItem(chest.getInventory().getItem(slot));
											}
										}
									}
								}
							}
						}
					}
					// Optional message with <xp-amount> taken from field 6.
					if (plugin.getConfig().getBoolean("Send-CaptureReward-Messages"))
					{
						String template = plugin.getmsgConfig().getString("Received-XP");
						String message = template.replace("<xp-amount>", fields[6]);
						player.sendMessage(ChatColor.valueOf(plugin.getConfig().getString("Message-Color-Normal")) + message);
					}
					// Field 6 is the XP amount, parsed as an integer.
					player.giveExp(Integer.parseInt(fields[6]));
				}
			}
			
			//Money reward.
			for (Player player : Bukkit.getOnlinePlayers()) {
				// Money points: the same potion, command and chest steps, then a deposit.
				if (fields[3].equalsIgnoreCase(plugin.getConfig().getString("CaptureSign-Money")) && fields[4].equalsIgnoreCase(UPlayer.get(player).getFactionName())) {
					
					//Region give potion support, if region match and corresspoding potion for captured sign capture.
					List<String> BuffRegions = plugin.getConfig().getStringList("Potion-Regions");
					for (int buffIndex = 0; buffIndex < BuffRegions.size(); buffIndex++) {
						String regionEntry = BuffRegions.get(buffIndex);
						String[] regionFields = regionEntry.split("\\/");
						SignSearch.setY(Double.parseDouble(fields[0]));
						SignSearch.setX(Double.parseDouble(fields[1]));
						SignSearch.setZ(Double.parseDouble(fields[2]));
						SignSearch.setWorld(Bukkit.getWorld(fields[5]));
						WorldGuardPlugin worldGuardPlugin = (WorldGuardPlugin) plugin.getServer().getPluginManager().getPlugin("WorldGuard");	
						
						//Region check.
						RegionManager regionManager = worldGuardPlugin.getRegionManager(SignSearch.getWorld());
						ApplicableRegionSet set = 
								regionManager.getApplicableRegions(SignSearch);
						if (set.size() > 0) {
							for(ProtectedRegion region : set) {
								if (regionFields[0].equalsIgnoreCase(region.getId()))
								{
									player.addPotionEffect(new PotionEffect(PotionEffectType.getByName(regionFields[1]), 200*Integer.parseInt(regionFields[2]), Integer.parseInt(regionFields[3])));
								}
							}
						}
					}
					
					//Region push support, if region match run corresspoding command for captured sign capture eg. warp.
					List<String> CommandRegions = plugin.getConfig().getStringList("Command-Regions");
					for (int cmdIndex = 0; cmdIndex < CommandRegions.size(); cmdIndex++) {
						String regionEntry = CommandRegions.get(cmdIndex);
						String[] regionFields = regionEntry.split("\\/");
						SignSearch.setY(Double.parseDouble(fields[0]));
						SignSearch.setX(Double.parseDouble(fields[1]));
						SignSearch.setZ(Double.parseDouble(fields[2]));
						SignSearch.setWorld(Bukkit.getWorld(fields[5]));
						WorldGuardPlugin worldGuardPlugin = (WorldGuardPlugin) plugin.getServer().getPluginManager().getPlugin("WorldGuard");			
						
						//Region check.
						RegionManager regionManager = worldGuardPlugin.getRegionManager(SignSearch.getWorld());
						ApplicableRegionSet set = 
								regionManager.getApplicableRegions(SignSearch);
						if (set.size() > 0) {
							for(ProtectedRegion region : set) {
								if (regionFields[0].equalsIgnoreCase(region.getId()))
								{
									String commandTemplate = regionFields[1];
									String command  = commandTemplate.replace("<player>", player.getName());
									Bukkit.getServer().dispatchCommand(Bukkit.getConsoleSender(), command);
								}	
							}
						}
					}
					
					//Chest search.
					if (plugin.getConfig().getBoolean("Chest-Search"))
					{
						int radius = plugin.getConfig().getInt("Chest-Search-Radius");
						Location chestLoc = player.getLocation();
						chestLoc.setY(Double.parseDouble(fields[0]));
						chestLoc.setX(Double.parseDouble(fields[1]));
						chestLoc.setZ(Double.parseDouble(fields[2]));
						chestLoc.setWorld(Bukkit.getWorld(fields[5]));
						for (int x = -radius; x <= radius; x++) {
							for (int y = -radius; y <= radius; y++) {
								for (int z = -radius; z <= radius; z++) {
									if (chestLoc.getBlock().getRelative(x, y, z).getType() == Material.CHEST)
									{
										Chest chest = (Chest)chestLoc.getBlock().getRelative(x, y, z).getState(); 
										//Give items from first party chest.
										int slots = 27;
										for (int slot = 0; slots > slot; slot++)
										{
											if (chest.getInventory().getItem(slot) != null){
												//Give it one by one.
												player.getInventory().addItem(chest.getInventory().getItem(slot));
											}
										}
									}
								}
							}
						}
					}
					// The message is sent only when an economy is present.
					if (plugin.getConfig().getBoolean("Send-CaptureReward-Messages") && econ != null)
					{
						String template = plugin.getmsgConfig().getString("Received-Money");
						String message = template.replace("<money-amount>", fields[6]);
						player.sendMessage(ChatColor.valueOf(plugin.getConfig().getString("Message-Color-Normal")) + message);
					}
					
					if (!plugin.getConfig().getBoolean("Faction-Money") && econ != null)
					{
						// Without Faction-Money the player's own account gets the amount in field
						// 6.
						econ.depositPlayer(player.getName(), Integer.parseInt(fields[6]));
					}
					if (plugin.getConfig().getBoolean("Faction-Money") && econ != null)
					{
						// With Faction-Money, field 6 goes to the account "faction_" plus the
						// faction id, once for each online member.
						econ.depositPlayer("faction_" + UPlayer.get(player).getFactionId(), Integer.parseInt(fields[6]));
					}
				}
			}
		}
		// Reloads the config from disk before writing the pruned list back, so any unsaved
		// in-memory config change is discarded; only Capture-Points is replaced.
		plugin.reloadConfig();
		plugin.getConfig().set("Capture-Points", entries);
		plugin.saveConfig();
		// Broadcast after each call when enabled and at least one point remains.
		if (plugin.getConfig().getBoolean("Broadcast-CaptureChecks") && !entries.isEmpty())
		{
			Bukkit.broadcastMessage(ChatColor.valueOf(plugin.getConfig().getString("Message-Color-Normal")) + plugin.getmsgConfig().getString("Broadcast-Reward"));
		}
	} 
}
