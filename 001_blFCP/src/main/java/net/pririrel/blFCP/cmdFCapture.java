/*
 * Handles the admin /fcapture command for players. Each first argument selects a branch that flips
 * a boolean setting, edits one of three index-addressed string lists in the plugin config
 * (Capture-Points, Potion-Regions, Command-Regions), adjusts WorldGuard regions, reloads the
 * config files or starts sign setup. Each branch that changes the config does so through the
 * shared plugin instance and then calls saveConfig, so the file follows each edit. List entries
 * are slash-separated strings, and their position in the list is the index that the list, tp and
 * delete forms print and accept. Sign setup is not finished here: it leaves metadata (csetup,
 * cnormi, camount, ctime, region) on the player and tells the player to click a sign to complete
 * it.
 */
package net.pririrel.blFCP;

import com.google.common.base.Joiner;
import com.sk89q.worldguard.bukkit.WorldGuardPlugin;
import com.sk89q.worldguard.protection.ApplicableRegionSet;
import com.sk89q.worldguard.protection.databases.ProtectionDatabaseException;
import com.sk89q.worldguard.protection.managers.RegionManager;
import com.sk89q.worldguard.protection.regions.ProtectedRegion;

import java.util.List;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Sign;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.Listener;
import org.bukkit.metadata.FixedMetadataValue;
import org.bukkit.potion.Potion;

/**
 * Holds no per-call state in fields. Anything that must outlast one command goes into the plugin
 * config or into metadata on the player.
 */
public class cmdFCapture implements CommandExecutor, Listener {
	
	/**
	 * Main plugin instance. It supplies both config files and their save and reload calls, and it
	 * is recorded as the owner of each metadata value set here.
	 */
	private final blFCP plugin;
	public cmdFCapture(blFCP plugin) {
		this.plugin = plugin;
	}
	
	/**
	 * JDK logger named FCP. In this class it only records console senders that are turned away.
	 */
	Logger log = Logger.getLogger("FCP");
	/**
	 * Every return in this method is true, so Bukkit never prints the command's usage text and
	 * errors reach the player as chat messages instead. Branches are tried top to bottom and each
	 * match returns, so an earlier test hides a later one, and a request that no branch takes ends
	 * at the Wrong usage reply.
	 */
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {		

		// Console senders are refused because most branches below cast the sender to Player.
		if (!(sender instanceof Player)) {
	    	log.info("FCP does not support console commands, yet :(");
	      return true;
	    }
		
		
		// A sender without fcapture.admin gets no reply at all. This node gates every subcommand,
		// and when Permission-Mode is unique a branch also asks for its own node.
		if (!((Player) sender).hasPermission("fcapture.admin")) {	
			return true;
		}

		// With no arguments nothing happens and nothing is sent. This return also keeps the
		// args[0] reads below in bounds.
		if (args.length == 0) {		
			return true;
		}
		
		





		// Each setting is flipped by a pair of blocks: this one runs while the value is true and
		// sets it false, and the next runs only while it is false. Because this block returns, one
		// call can never flip a value twice. Permission-Mode is read with getString and compared
		// directly, so that key has to be present in the config.
		if (cmd.getName().equalsIgnoreCase("fcapture") && args[0].equalsIgnoreCase("Protect-Signs") && plugin.getConfig().getBoolean("Protect-Signs") == true)
		{
			if (plugin.getConfig().getString("Permission-Mode").equalsIgnoreCase("unique") && !((Player) sender).hasPermission("fcapture.sign")) {
				// The error text comes from the message config, and its <cmd> placeholder becomes
				// the typed command, e.g. /fcapture Protect-Signs. The colour comes from
				// ChatColor.valueOf, so Message-Color-Error must be an exact enum constant name
				// such as RED, otherwise an IllegalArgumentException is thrown.
				String template = plugin.getmsgConfig().getString("Error-Permissions");
				String message = template.replace("<cmd>", "/fcapture "+args[0]);
				sender.sendMessage(ChatColor.valueOf(plugin.getConfig().getString("Message-Color-Error"))+message);
			return true;
			}
			// set changes only the in-memory config; saveConfig then writes it to the config file.
			plugin.getConfig().set("Protect-Signs",(false));
			sender.sendMessage(ChatColor.RED + "Disabled faction capture Sign protection.");
			plugin.saveConfig();
			return true;
		}
		
		
		// Reached only while Protect-Signs is false, because the true case returned above; this
		// path switches it on.
		if (cmd.getName().equalsIgnoreCase("fcapture") && args[0].equalsIgnoreCase("Protect-Signs") && plugin.getConfig().getBoolean("Protect-Signs") == false)
		{
			if (plugin.getConfig().getString("Permission-Mode").equalsIgnoreCase("unique") && !((Player) sender).hasPermission("fcapture.sign")) {
				String template = plugin.getmsgConfig().getString("Error-Permissions");
				String message = template.replace("<cmd>", "/fcapture "+args[0]);
				sender.sendMessage(ChatColor.valueOf(plugin.getConfig().getString("Message-Color-Error"))+message);
			return true;
			}
			plugin.getConfig().set("Protect-Signs",(true));
			sender.sendMessage(ChatColor.GREEN + "Enabled faction capture Sign protection.");
			plugin.saveConfig();
			return true;
		}
		
		// Land-Protection uses the same pair pattern and message-config error as Protect-Signs,
		// under the fcapture.land node.
		if (cmd.getName().equalsIgnoreCase("fcapture") && args[0].equalsIgnoreCase("Land-Protection") && plugin.getConfig().getBoolean("Land-Protection") == true)
		{
			if (plugin.getConfig().getString("Permission-Mode").equalsIgnoreCase("unique") && !((Player) sender).hasPermission("fcapture.land")) {
				String template = plugin.getmsgConfig().getString("Error-Permissions");
				String message = template.replace("<cmd>", "/fcapture "+args[0]);
				sender.sendMessage(ChatColor.valueOf(plugin.getConfig().getString("Message-Color-Error"))+message);
			return true;
			}
			plugin.getConfig().set("Land-Protection",(false));
			sender.sendMessage(ChatColor.RED + "Disabled faction capture land protection.");
			plugin.saveConfig();
			return true;
		}
		
		
		if (cmd.getName().equalsIgnoreCase("fcapture") && args[0].equalsIgnoreCase("Land-Protection") && plugin.getConfig().getBoolean("Land-Protection") == false)
		{
			if (plugin.getConfig().getString("Permission-Mode").equalsIgnoreCase("unique") && !((Player) sender).hasPermission("fcapture.land")) {
				String template = plugin.getmsgConfig().getString("Error-Permissions");
				String message = template.replace("<cmd>", "/fcapture "+args[0]);
				sender.sendMessage(ChatColor.valueOf(plugin.getConfig().getString("Message-Color-Error"))+message);
			return true;
			}
			plugin.getConfig().set("Land-Protection",(true));
			sender.sendMessage(ChatColor.GREEN + "Enabled faction capture land protection.");
			plugin.saveConfig();
			return true;
		}
		
		
		
		
		// From here on, the toggle pairs answer a missing node with a plain "no permission" text
		// instead of the message-config template.
		if (cmd.getName().equalsIgnoreCase("fcapture") && args[0].equalsIgnoreCase("Claim-Land") && plugin.getConfig().getBoolean("Claim-Land") == true)
		{
			if (plugin.getConfig().getString("Permission-Mode").equalsIgnoreCase("unique") && !((Player) sender).hasPermission("fcapture.claim")) {
				sender.sendMessage("no permission");
			return true;
			}
			plugin.getConfig().set("Claim-Land",(false));
			sender.sendMessage(ChatColor.RED + "Disabled faction capture land claiming.");
			plugin.saveConfig();
			return true;
		}
		
		
		if (cmd.getName().equalsIgnoreCase("fcapture") && args[0].equalsIgnoreCase("Claim-Land") && plugin.getConfig().getBoolean("Claim-Land") == false)
		{
			if (plugin.getConfig().getString("Permission-Mode").equalsIgnoreCase("unique") && !((Player) sender).hasPermission("fcapture.claim")) {
				sender.sendMessage("no permission");
			return true;
			}
			plugin.getConfig().set("Claim-Land",(true));
			sender.sendMessage(ChatColor.GREEN + "Enabled faction capture land claiming.");
			plugin.saveConfig();
			return true;
		}

		
		// Check-Updates and Message-Updates both check fcapture.update, so one node grants both
		// toggles.
		if (cmd.getName().equalsIgnoreCase("fcapture") && args[0].equalsIgnoreCase("Check-Updates") && plugin.getConfig().getBoolean("Check-Updates") == true)
		{
			if (plugin.getConfig().getString("Permission-Mode").equalsIgnoreCase("unique") && !((Player) sender).hasPermission("fcapture.update")) {
				sender.sendMessage("no permission");
			return true;
			}
			plugin.getConfig().set("Check-Updates",(false));
			sender.sendMessage(ChatColor.RED + "Disabled automatic update checks.");
			plugin.saveConfig();
			return true;
		}
		
		
		if (cmd.getName().equalsIgnoreCase("fcapture") && args[0].equalsIgnoreCase("Check-Updates") && plugin.getConfig().getBoolean("Check-Updates") == false)
		{
			if (plugin.getConfig().getString("Permission-Mode").equalsIgnoreCase("unique") && !((Player) sender).hasPermission("fcapture.update")) {
				sender.sendMessage("no permission");
			return true;
			}
			plugin.getConfig().set("Check-Updates",(true));
			sender.sendMessage(ChatColor.GREEN + "Enabled automatic update checks.");
			plugin.saveConfig();
			return true;
		}
		
		
		if (cmd.getName().equalsIgnoreCase("fcapture") && args[0].equalsIgnoreCase("Message-Updates") && plugin.getConfig().getBoolean("Message-Updates") == true)
		{
			if (plugin.getConfig().getString("Permission-Mode").equalsIgnoreCase("unique") && !((Player) sender).hasPermission("fcapture.update")) {
				sender.sendMessage("no permission");
			return true;
			}
			plugin.getConfig().set("Message-Updates",(false));
			sender.sendMessage(ChatColor.RED + "Disabled in-game update messages.");
			plugin.saveConfig();
			return true;
		}
		
		
		if (cmd.getName().equalsIgnoreCase("fcapture") && args[0].equalsIgnoreCase("Message-Updates") && plugin.getConfig().getBoolean("Message-Updates") == false)
		{
			if (plugin.getConfig().getString("Permission-Mode").equalsIgnoreCase("unique") && !((Player) sender).hasPermission("fcapture.update")) {
				sender.sendMessage("no permission");
			return true;
			}
			plugin.getConfig().set("Message-Updates",(true));
			sender.sendMessage(ChatColor.GREEN + "Enabled in-game update messages.");
			plugin.saveConfig();
			return true;
		}
		
		// Chest-Search, Move-Check and Wait-Capture below follow the same pair pattern, each with
		// its own node.
		if (cmd.getName().equalsIgnoreCase("fcapture") && args[0].equalsIgnoreCase("Chest-Search") && plugin.getConfig().getBoolean("Chest-Search") == true)
		{
			if (plugin.getConfig().getString("Permission-Mode").equalsIgnoreCase("unique") && !((Player) sender).hasPermission("fcapture.chest")) {
				sender.sendMessage("no permission");
			return true;
			}
			plugin.getConfig().set("Chest-Search",(false));
			sender.sendMessage(ChatColor.RED + "Disabled chest search features.");
			plugin.saveConfig();
			return true;
		}
		
		
		if (cmd.getName().equalsIgnoreCase("fcapture") && args[0].equalsIgnoreCase("Chest-Search") && plugin.getConfig().getBoolean("Chest-Search") == false)
		{
			if (plugin.getConfig().getString("Permission-Mode").equalsIgnoreCase("unique") && !((Player) sender).hasPermission("fcapture.chest")) {
				sender.sendMessage("no permission");
			return true;
			}
			plugin.getConfig().set("Chest-Search",(true));
			sender.sendMessage(ChatColor.GREEN + "Enabled chest search feature.");
			plugin.saveConfig();
			return true;
		}
		
		if (cmd.getName().equalsIgnoreCase("fcapture") && args[0].equalsIgnoreCase("Move-Check") && plugin.getConfig().getBoolean("Move-Check") == true)
		{
			if (plugin.getConfig().getString("Permission-Mode").equalsIgnoreCase("unique") && !((Player) sender).hasPermission("fcapture.move")) {
				sender.sendMessage("no permission");
			return true;
			}
			plugin.getConfig().set("Move-Check",(false));
			sender.sendMessage(ChatColor.RED + "Disabled  move check feature.");
			plugin.saveConfig();
			return true;
		}
		
		
		if (cmd.getName().equalsIgnoreCase("fcapture") && args[0].equalsIgnoreCase("Move-Check") && plugin.getConfig().getBoolean("Move-Check") == false)
		{
			if (plugin.getConfig().getString("Permission-Mode").equalsIgnoreCase("unique") && !((Player) sender).hasPermission("fcapture.move")) {
				sender.sendMessage("no permission");
			return true;
			}
			plugin.getConfig().set("Move-Check",(true));
			sender.sendMessage(ChatColor.GREEN + "Enabled move check feature.");
			plugin.saveConfig();
			return true;
		}
		
		if (cmd.getName().equalsIgnoreCase("fcapture") && args[0].equalsIgnoreCase("Wait-Capture") && plugin.getConfig().getBoolean("Wait-Capture") == true)
		{
			if (plugin.getConfig().getString("Permission-Mode").equalsIgnoreCase("unique") && !((Player) sender).hasPermission("fcapture.wait")) {
				sender.sendMessage("no permission");
			return true;
			}
			plugin.getConfig().set("Wait-Capture",(false));
			sender.sendMessage(ChatColor.RED + "Disabled Wait to Capture feature.");
			plugin.saveConfig();
			return true;
		}
		
		if (cmd.getName().equalsIgnoreCase("fcapture") && args[0].equalsIgnoreCase("Wait-Capture") && plugin.getConfig().getBoolean("Wait-Capture") == false)
		{
			if (plugin.getConfig().getString("Permission-Mode").equalsIgnoreCase("unique") && !((Player) sender).hasPermission("fcapture.wait")) {
				sender.sendMessage("no permission");
			return true;
			}
			plugin.getConfig().set("Wait-Capture",(true));
			sender.sendMessage(ChatColor.GREEN + "Enabled Wait to Capture feature.");
			plugin.saveConfig();
			return true;
		}
		
		// Faction-Money chooses where money rewards go: true means faction banks and false means
		// players, as the replies state.
		if (cmd.getName().equalsIgnoreCase("fcapture") && args[0].equalsIgnoreCase("Faction-Money") && plugin.getConfig().getBoolean("Faction-Money") == true)
		{
			if (plugin.getConfig().getString("Permission-Mode").equalsIgnoreCase("unique") && !((Player) sender).hasPermission("fcapture.fmoney")) {
				sender.sendMessage("no permission");
			return true;
			}
			plugin.getConfig().set("Faction-Money",(false));
			sender.sendMessage(ChatColor.RED + "Changed money rewards to go for players.");
			plugin.saveConfig();
			return true;
		}
		
		if (cmd.getName().equalsIgnoreCase("fcapture") && args[0].equalsIgnoreCase("Faction-Money") && plugin.getConfig().getBoolean("Faction-Money") == false)
		{
			if (plugin.getConfig().getString("Permission-Mode").equalsIgnoreCase("unique") && !((Player) sender).hasPermission("fcapture.fmoney")) {
				sender.sendMessage("no permission");
			return true;
			}
			plugin.getConfig().set("Faction-Money",(true));
			sender.sendMessage(ChatColor.GREEN + "Changed money rewards to go into Faction Banks.");
			plugin.saveConfig();
			return true;
		}
		
		// Lists Capture-Points with the index that tp and delete expect. This code reads each
		// entry as Y/X/Z/type/owner/world: fields 0 to 2 are the coordinates in that order, 3 and
		// 4 are printed as type and owner, and 5 is the world name used by tp, fix and delete. For
		// example, an entry 64/100/-20/XP/Red/world at position 0 prints "(0) 64/100/-20 | type:
		// XP | owner: Red".
		if (cmd.getName().equalsIgnoreCase("fcapture") && args[0].equalsIgnoreCase("list")) {
			if (plugin.getConfig().getString("Permission-Mode").equalsIgnoreCase("unique") && !((Player) sender).hasPermission("fcapture.list")) {
				sender.sendMessage("no permission");
			return true;
			}
			List<String> entries = plugin.getConfig().getStringList("Capture-Points");
			// A missing Capture-Points key also yields an empty list from getStringList and lands
			// here.
			if (entries.isEmpty()) {		
				sender.sendMessage(ChatColor.RED + "No Capture Points found!");
				return true;
			}
			for(int index=0; index<entries.size(); index++ ) 
			{					

				String entry = entries.get(index);
				String[] fields = entry.split("\\/");
				

				// An entry with fewer than five slash fields makes this line throw
				// ArrayIndexOutOfBoundsException.
				sender.sendMessage(ChatColor.GREEN + "(" + index + ") " + fields[0]+"/"+fields[1]+"/"+fields[2] + " | type: " + fields[3] + " | owner: " + fields[4]);
				
			}
			return true;
		}
		
		
		// tp moves the player to a capture point chosen by list index. It needs exactly two
		// arguments; any other count drops through to the later branches.
		if (cmd.getName().equalsIgnoreCase("fcapture") && args[0].equalsIgnoreCase("tp") && args.length == 2)  {
			if (plugin.getConfig().getString("Permission-Mode").equalsIgnoreCase("unique") && !((Player) sender).hasPermission("fcapture.tp")) {
				sender.sendMessage("no permission");
			return true;
			}
			
			// Only digits are accepted, so signs and negative numbers are refused before parseInt
			// runs. A digit string too long for an int still reaches parseInt, which then throws
			// NumberFormatException.
			for(int i = 0; i < args[1].length(); i++) {
	            char ch = args[1].charAt(i);
	            if (!Character.isDigit(ch)) {
	                sender.sendMessage(ChatColor.RED + "Use only numbers.");
	                return true;
	            }
	        }
			
			List<String> entries = plugin.getConfig().getStringList("Capture-Points");
			
			if (entries.isEmpty()) {
				sender.sendMessage(ChatColor.RED + "No Capture Points found, try /fcapture list to check.");
				return true;
			}
			// Rejects indexes past the end. An index equal to the size still passes this test:
			// with 3 entries, 3 < 3 is false, so index 3 is caught by the get below instead.
			if (entries.size() < Integer.parseInt(args[1])) {
				sender.sendMessage(ChatColor.RED + "No Capture Points found, try /fcapture list to check.");
				return true;
			}
			// For index == size, get throws IndexOutOfBoundsException, and the catch turns that
			// into a message. The result of length() is not used.
			try {
				entries.get(Integer.parseInt(args[1])).length();
			} catch (Exception e) {
				sender.sendMessage(ChatColor.RED + "No capture point found, check /fcapture list.");
				return true;
			}			
			
			String entry = entries.get(Integer.parseInt(args[1]));
			String[] fields = entry.split("\\/");
			
			// Starts from the player's own location, so the facing (yaw and pitch) is kept and
			// only the coordinates and world come from the entry.
			Location fLoc = ((Player) sender).getLocation();
			
			
			// Field 0 is Y and field 1 is X, matching the order the list form prints.
			fLoc.setY(Double.parseDouble(fields[0]));
			fLoc.setX(Double.parseDouble(fields[1]));
			fLoc.setZ(Double.parseDouble(fields[2]));
			// Bukkit.getWorld returns null when no world of that name is loaded.
			fLoc.setWorld(Bukkit.getWorld(fields[5]));
			
			
			
			((Player) sender).teleport(fLoc);				
			
			
			return true;
		}
		
		
		
		/*
		 * FIX
		 */

		
		if (cmd.getName().equalsIgnoreCase("fcapture") && args[0].equalsIgnoreCase("fix")){
			// fix sets every WorldGuard region that contains a capture point to the
			// Region-Priority value and saves the region data. It has no unique-mode node check,
			// so fcapture.admin alone is enough.
			List<String> entries = plugin.getConfig().getStringList("Capture-Points");
			WorldGuardPlugin worldGuardPlugin = null;
			ApplicableRegionSet set;
			RegionManager regionManager;
			if (entries.isEmpty()) {
				sender.sendMessage(ChatColor.RED + "No Capture Points found, try /fcapture list to check.");
				return true;
			}
			// Walks the list from the last index down to 0, so the messages come out in reverse
			// list order. Nothing is removed from the list.
			for(int index=entries.size()-1; index>-1; index-- ) 
			{
				String entry = entries.get(index);
				String[] fields = entry.split("\\/");
				
				// Seeds a Location from the first loaded world's spawn; its coordinates and world
				// are all replaced just below.
				Location signLoc = Bukkit.getWorld(Bukkit.getWorlds().get(0).getName()).getSpawnLocation();

				
				signLoc.setY(Double.parseDouble(fields[0]));
				signLoc.setX(Double.parseDouble(fields[1]));
				signLoc.setZ(Double.parseDouble(fields[2]));
			
			
				signLoc.setWorld(Bukkit.getWorld(fields[5]));

				
				// The plugin is looked up by name and cast. The lookup gives null when no
				// WorldGuard is loaded, so this branch needs it installed.
				worldGuardPlugin = (WorldGuardPlugin) plugin.getServer().getPluginManager().getPlugin("WorldGuard");
		    	
				regionManager = worldGuardPlugin.getRegionManager(Bukkit.getServer().getWorld(signLoc.getWorld().getName()));
				// Collects every region containing the point, so overlapping regions are each
				// handled.
				set = regionManager.getApplicableRegions(signLoc);
				
				if(set.size() > 0){
					for (ProtectedRegion region : set){


						// A region that contains several capture points is set and saved once for
						// each point.
						region.setPriority(plugin.getConfig().getInt("Region-Priority"));
						sender.sendMessage(ChatColor.GREEN + "Fixed region " + region.getId() + " capture point priority settings.");
						try {
							// Saves that world's whole region manager after each change. A failed
							// save is printed and the loop goes on with the next region.
							worldGuardPlugin.getRegionManager(Bukkit.getServer().getWorld(signLoc.getWorld().getName())).save();
						} catch (ProtectionDatabaseException e) {
							e.printStackTrace();
						}
					}
				}
				
			}
		return true;}
		
		
		/*
		 * DELETE
		 */
		
		if (cmd.getName().equalsIgnoreCase("fcapture") && args[0].equalsIgnoreCase("delete") && args.length == 2)  {
			// delete removes a capture point by list index. If the block at the point is still a
			// sign it is set to air, and the config entry is dropped in either case.
			if (plugin.getConfig().getString("Permission-Mode").equalsIgnoreCase("unique") && !((Player) sender).hasPermission("fcapture.delete")) {
				sender.sendMessage("no permission");
			return true;
			}
			List<String> entries = plugin.getConfig().getStringList("Capture-Points");
			
			// Same digit-only rule as tp; any non-digit stops the command with a format error.
			for(int i = 0; i < args[1].length(); i++) { //isNumeric check
	            char ch = args[1].charAt(i);
	            if (!Character.isDigit(ch)) {
	                sender.sendMessage(ChatColor.RED + "format error");
	                return true;
	            }
	        }
			
			if (entries.isEmpty()) {
				sender.sendMessage(ChatColor.RED + "No Capture Points found, try /fcapture list to check.");
				return true;
			}
			// Same index checks as tp: this size test catches indexes past the end, and the catch
			// below handles index == size.
			if (entries.size() < Integer.parseInt(args[1])) {
				sender.sendMessage(ChatColor.RED + "No Capture Points found, try /fcapture list to check.");
				return true;
			}
			
			try {
				entries.get(Integer.parseInt(args[1])).length();
			} catch (Exception e) {
				sender.sendMessage(ChatColor.RED + "No capture point found, check /fcapture list.");
				return true;
			}			
			
			String entry = entries.get(Integer.parseInt(args[1]));
			String[] fields = entry.split("\\/");
			
			// Only the coordinates are replaced, so fLoc keeps the player's world. The block is
			// looked up in the entry's world by name, and that name is also passed on separately
			// below.
			Location fLoc = ((Player) sender).getLocation();
			
			
			fLoc.setY(Double.parseDouble(fields[0]));
			fLoc.setX(Double.parseDouble(fields[1]));
			fLoc.setZ(Double.parseDouble(fields[2]));
			
			// If the block is neither a SIGN_POST nor a WALL_SIGN, only the config entry is
			// removed and the world is left as it is. Otherwise the block is cast to Sign and set
			// to air.
			if (Bukkit.getWorld(fields[5]).getBlockAt(fLoc).getState().getBlock().getType() != Material.SIGN_POST  && Bukkit.getWorld(fields[5]).getBlockAt(fLoc).getState().getBlock().getType() != Material.WALL_SIGN) {
				sender.sendMessage(ChatColor.GREEN + "Capture point sign was missing, removing Capture Point entry.");
				// remove gets the parsed int as a position, not as an element, so the entry at
				// that index is dropped. Later entries shift down by one, so indexes from an
				// earlier list output no longer match.
				entries.remove(Integer.parseInt(args[1]));
				plugin.getConfig().set("Capture-Points",entries);
				plugin.saveConfig();
			} else {
			
				Sign sign = (Sign) Bukkit.getWorld(fields[5]).getBlockAt(fLoc).getState();
				// Setting the block type to air is what takes the sign out of the world; the Sign
				// state object is not kept.
				sign.getBlock().setType(Material.AIR);
				sender.sendMessage(ChatColor.GREEN + "Point removed");
				entries.remove(Integer.parseInt(args[1]));
				plugin.getConfig().set("Capture-Points",entries);
				plugin.saveConfig();	
			}
			// With Region-Remove on, the point's location and world name go into blFCP's static
			// fields right before FactionsWG.FindRegion is called with null, so those fields hold
			// this point's data when that call runs.
			if (plugin.getConfig().getBoolean("Region-Remove") == true) {
				blFCP.SignLocation = fLoc;
				blFCP.SignWorld = Bukkit.getWorld(fields[5]).getName();
				FactionsWG.FindRegion(null);
			}
			
			
			return true;
		}

		
		
		/*
		 * POTION REGIONS
		 */
		
		
		
		if (cmd.getName().equalsIgnoreCase("fcapture") && args[0].equalsIgnoreCase("PR") && args.length > 1 && args[1].equalsIgnoreCase("list")) {
			if (plugin.getConfig().getString("Permission-Mode").equalsIgnoreCase("unique") && !((Player) sender).hasPermission("fcapture.list")) {
				sender.sendMessage("no permission");
			return true;
			}
			// Potion-Regions entries are region/effect/duration/power strings as written by PR
			// create. This prints their four fields with the index that PR delete expects.
			List<String> entries = plugin.getConfig().getStringList("Potion-Regions");
			if (entries.isEmpty()) {		
				sender.sendMessage(ChatColor.RED + "No Potion Regions found!");
				return true;
			}
			for(int index=0; index<entries.size(); index++ ) 
			{					

				String entry = entries.get(index);
				String[] fields = entry.split("\\/");

				sender.sendMessage(ChatColor.GREEN + "(" + index + ")  " + fields[0]+" | "+fields[1]+" | "+fields[2] + " | " + fields[3] );
				
			}
			return true;
		}
		
		
		
		// PR create adds one Potion-Regions entry for each WorldGuard region the player stands in,
		// using the held potion for the effect and args 2 and 3 for duration and power. It has no
		// unique-mode node check and sends no reply. Standing outside every region adds nothing,
		// and arguments after the fourth are ignored.
		if (cmd.getName().equalsIgnoreCase("fcapture") && args[0].equalsIgnoreCase("PR") && args.length > 3 && args[1].equalsIgnoreCase("create"))  {
			// Both numbers are checked as digit-only strings but stored as typed text and never
			// parsed, so "007" is saved as 007.
			for(int i = 0; i < args[2].length(); i++) { //isNumeric check
	            char ch = args[2].charAt(i);
	            if (!Character.isDigit(ch)) {
	                sender.sendMessage(ChatColor.RED + "Format error, use numbers only for buff duration.");
	                return true;
	            }
	        }
			for(int i = 0; i < args[3].length(); i++) { //isNumeric check
	            char ch = args[3].charAt(i);
	            if (!Character.isDigit(ch)) {
	                sender.sendMessage(ChatColor.RED + "Format error, use numbers only for buff power.");
	                return true;
	            }
	        }
			// Only the item type is checked here; the potion's effects are read from the same held
			// stack below.
			if (((Player) sender).getItemInHand().getType() != Material.POTION) {
				sender.sendMessage(ChatColor.RED + "Hold a potion to create a Potion Region.");
				return true;
			}
			Location CmdLocation = ((Player) sender).getLocation();
			
			WorldGuardPlugin worldGuardPlugin = null;
			ApplicableRegionSet set;
			RegionManager regionManager;

			worldGuardPlugin = (WorldGuardPlugin) plugin.getServer().getPluginManager().getPlugin("WorldGuard");
	    	
			regionManager = worldGuardPlugin.getRegionManager(CmdLocation.getWorld());
			set = regionManager.getApplicableRegions(CmdLocation);
			if(set.size() > 0){
				for (ProtectedRegion region : set){
					// The list is read again for each region, so entries added on earlier passes
					// are kept, and each overlapping region gets its own entry, saved one at a
					// time.
					List<String> BuffRegions = plugin.getConfig().getStringList("Potion-Regions");
					// The effect name is the text of the potion's effect collection, cut at its
					// first ':' and with its first character dropped. The result becomes field 1
					// of the entry.
					String[] PotSplit = Potion.fromItemStack(((Player) sender).getItemInHand()).getEffects().toString().split("\\:");
					// Example: region arena with duration 60 and power 2 gives
					// arena/<effect>/60/2.
					BuffRegions.add(region.getId()+"/"+PotSplit[0].substring(1)+"/"+args[2]+"/"+args[3]);
					plugin.getConfig().set("Potion-Regions",BuffRegions);
					plugin.saveConfig();
				}
			}
			return true;
		}
		
		
		// Removes a Potion-Regions entry by index with the same checks as delete. Only the config
		// entry goes; WorldGuard regions are not touched.
		if (cmd.getName().equalsIgnoreCase("fcapture") && args[0].equalsIgnoreCase("PR") && args.length == 3 && args[1].equalsIgnoreCase("delete")) {
			if (plugin.getConfig().getString("Permission-Mode").equalsIgnoreCase("unique") && !((Player) sender).hasPermission("fcapture.delete")) {
				sender.sendMessage("no permission");
			return true;
			}
			List<String> entries = plugin.getConfig().getStringList("Potion-Regions");
			for(int i = 0; i < args[2].length(); i++) { //isNumeric check
	            char ch = args[2].charAt(i);
	            if (!Character.isDigit(ch)) {
	                sender.sendMessage(ChatColor.RED + "format error");
	                return true;
	            }
	        }
			if (entries.isEmpty()) {
				sender.sendMessage(ChatColor.RED + "No Potion Regions point found, check /fcapture PR list");
				return true;
			}
			if (entries.size() < Integer.parseInt(args[2])) {
				sender.sendMessage(ChatColor.RED + "No Potion Regions point found, check /fcapture PR list");
				return true;
			}
			try {
				entries.get(Integer.parseInt(args[2])).length();
			} catch (Exception e) {
				sender.sendMessage(ChatColor.RED + "No Potion Regions point found, check /fcapture PR list");
				return true;
			}			
			sender.sendMessage(ChatColor.GREEN + "Point removed");
			// remove(int) drops the element at that position, and the entries after it are
			// renumbered.
			entries.remove(Integer.parseInt(args[2]));
			plugin.getConfig().set("Potion-Regions",entries);
			plugin.saveConfig();
			return true;
			}
		
		/*
		 * COMMANDS
		 */
		
		if (cmd.getName().equalsIgnoreCase("fcapture") && args[0].equalsIgnoreCase("CMD") && args.length > 1 && args[1].equalsIgnoreCase("list")) {
			if (plugin.getConfig().getString("Permission-Mode").equalsIgnoreCase("unique") && !((Player) sender).hasPermission("fcapture.list")) {
				sender.sendMessage("no permission");
			return true;
			}
			// Command-Regions entries are region/command strings. Only the first two slash fields
			// are printed, so a command that contains '/' is cut there: region/say a/b shows as
			// "region | say a".
			List<String> entries = plugin.getConfig().getStringList("Command-Regions");
			if (entries.isEmpty()) {		
				sender.sendMessage(ChatColor.RED + "No Command Regions found!");
				return true;
			}
			for(int index=0; index<entries.size(); index++ ) 
			{					

				String entry = entries.get(index);
				String[] fields = entry.split("\\/");

				sender.sendMessage(ChatColor.GREEN + "(" + index + ")  " + fields[0]+" | "+fields[1]);
				
			}
			return true;
		}
		

		
		// CMD create stores the rest of the line as a command for each WorldGuard region at the
		// player's location, one entry per region. It has no unique-mode node check and sends no
		// reply.
		if (cmd.getName().equalsIgnoreCase("fcapture") && args[0].equalsIgnoreCase("CMD") && args.length > 2 && args[1].equalsIgnoreCase("create"))  {
			
			Location CmdLocation = ((Player) sender).getLocation();
			
			WorldGuardPlugin worldGuardPlugin = null;
			ApplicableRegionSet set;
			RegionManager regionManager;

			worldGuardPlugin = (WorldGuardPlugin) plugin.getServer().getPluginManager().getPlugin("WorldGuard");
	    	
			regionManager = worldGuardPlugin.getRegionManager(CmdLocation.getWorld());
			set = regionManager.getApplicableRegions(CmdLocation);
			// drop the leading "CMD create " from the joined arguments
			String command = Joiner.on(" ").join(args).substring(11);
			if(set.size() > 0){
				for (ProtectedRegion region : set){
					List<String> CommandRegions = plugin.getConfig().getStringList("Command-Regions");
					
					// The region id and the command are joined with '/', and any slashes inside
					// the command are kept as typed.
					CommandRegions.add(region.getId()+"/"+command);
					plugin.getConfig().set("Command-Regions",CommandRegions);
					plugin.saveConfig();
				}
			}
			return true;
		}
		
		
		// Same index rules as PR delete, applied to Command-Regions.
		if (cmd.getName().equalsIgnoreCase("fcapture") && args[0].equalsIgnoreCase("CMD") && args.length == 3 && args[1].equalsIgnoreCase("delete")) {
			if (plugin.getConfig().getString("Permission-Mode").equalsIgnoreCase("unique") && !((Player) sender).hasPermission("fcapture.delete")) {
				sender.sendMessage("no permission");
			return true;
			}
			List<String> entries = plugin.getConfig().getStringList("Command-Regions");
			for(int i = 0; i < args[2].length(); i++) { //isNumeric check
	            char ch = args[2].charAt(i);
	            if (!Character.isDigit(ch)) {
	                sender.sendMessage(ChatColor.RED + "format error");
	                return true;
	            }
	        }
			if (entries.isEmpty()) {
				sender.sendMessage(ChatColor.RED + "No Command Regions point found, check /fcapture CMD list");
				return true;
			}
			if (entries.size() < Integer.parseInt(args[2])) {
				sender.sendMessage(ChatColor.RED + "No Command Regions point found, check /fcapture CMD list");
				return true;
			}
			try {
				entries.get(Integer.parseInt(args[2])).length();
			} catch (Exception e) {
				sender.sendMessage(ChatColor.RED + "No Command Regions point found, check /fcapture CMD list");
				return true;
			}			
			sender.sendMessage(ChatColor.GREEN + "Command Region removed");
			entries.remove(Integer.parseInt(args[2]));
			plugin.getConfig().set("Command-Regions",entries);
			plugin.saveConfig();
			return true;
			
		}
		
		// reloadConfig re-reads the main config from its file, so in-memory values that were never
		// saved are replaced. The message config is reloaded next.
		if (cmd.getName().equalsIgnoreCase("fcapture") && args[0].equalsIgnoreCase("reload")) {
			if (plugin.getConfig().getString("Permission-Mode").equalsIgnoreCase("unique") && !((Player) sender).hasPermission("fcapture.reload")) {
				sender.sendMessage("no permission");
			return true;
			}
			plugin.reloadConfig();
			plugin.reloadmsgConfig();
			sender.sendMessage(ChatColor.GREEN + "Faction Capture configure file reloaded.");
			return true;
		}
		
		// region stores args[1] as the WorldGuard region name for the sign being set up. The name
		// is not checked against existing regions here.
		if (cmd.getName().equalsIgnoreCase("fcapture") && args[0].equalsIgnoreCase("region") && args.length > 1) {
			if (plugin.getConfig().getString("Permission-Mode").equalsIgnoreCase("unique") && !((Player) sender).hasPermission("fcapture.create")) {
				sender.sendMessage("no permission");
			return true;
			}
			// csetup is put on the player by the sign setup branch below and removed there when a
			// number fails the digit check. A failed setup therefore has to be started again
			// before region is accepted.
			if (((Player) sender).getPlayer().getMetadata("csetup").isEmpty()) {
				sender.sendMessage("Use /fcapture region AFTER you have done sign setup command (/fcapture <benefit>)");
				return true;
			}
			((Player) sender).setMetadata("region", new FixedMetadataValue(plugin, args[1]));
			
			sender.sendMessage("Region defined.");
			return true;
		}
		
		
		// Sign setup: args[0] is compared, ignoring case, with the configured CaptureSign-XP and
		// CaptureSign-Money keywords. The keyword is stored as csetup first, so csetup exists on
		// every path below that sends the click-sign message.
		if (cmd.getName().equalsIgnoreCase("fcapture") && args[0].equalsIgnoreCase(plugin.getConfig().getString("CaptureSign-XP")) || args[0].equalsIgnoreCase(plugin.getConfig().getString("CaptureSign-Money"))) {
			if (plugin.getConfig().getString("Permission-Mode").equalsIgnoreCase("unique") && !((Player) sender).hasPermission("fcapture.create")) {
				sender.sendMessage("no permission");
			return true;
			}
		((Player) sender).setMetadata("csetup", new FixedMetadataValue(plugin, args[0]));			
		
		// What is stored depends on the argument count. One argument stores the configured default
		// amount as cnormi, two store args[1] as camount, three store the default as cnormi plus
		// ctime, and four store camount and ctime. This method only ever removes csetup, so
		// cnormi, camount and ctime left by an earlier setup stay on the player.
		if(args.length == 1 && args[0].equalsIgnoreCase(plugin.getConfig().getString("CaptureSign-XP")))   {
			((Player) sender).setMetadata("cnormi", new FixedMetadataValue(plugin, Integer.toString(plugin.getConfig().getInt("XP-Amount"))));
			if (plugin.getConfig().getString("Permission-Mode").equalsIgnoreCase("unique") && !((Player) sender).hasPermission("fcapture.create")) {
				sender.sendMessage("no permission");
			return true;
			}
			sender.sendMessage(ChatColor.GREEN + "[blFCP] Click sign to setup "+((Player) sender).getMetadata("csetup").get(0).asString()+" capture point.");
			return true;
		}
		else if(args.length == 1 && args[0].equalsIgnoreCase(plugin.getConfig().getString("CaptureSign-Money"))) {
			((Player) sender).setMetadata("cnormi", new FixedMetadataValue(plugin, Integer.toString(plugin.getConfig().getInt("Money-Amount"))));
			if (plugin.getConfig().getString("Permission-Mode").equalsIgnoreCase("unique") && !((Player) sender).hasPermission("fcapture.create")) {
				sender.sendMessage("no permission");
			return true;
			}
			sender.sendMessage(ChatColor.GREEN + "[blFCP] Click sign to setup "+((Player) sender).getMetadata("csetup").get(0).asString()+" capture point.");
			return true;
		}
		
		else if(args.length == 2) 
		{
			if (plugin.getConfig().getString("Permission-Mode").equalsIgnoreCase("unique") && !((Player) sender).hasPermission("fcapture.create")) {
				sender.sendMessage("no permission");
			return true;
			}
			// A non-digit amount cancels the setup by removing csetup.
			for (char ch : args[1].toCharArray()) {
				if (!Character.isDigit(ch)) {
					sender.sendMessage(ChatColor.RED + "Error, use only numbers!");
					((Player) sender).getPlayer().removeMetadata("csetup", plugin);
					return true;
				}
			}
			
			// Zero passes the digit check but is not stored: "/fcapture <keyword> 0" returns with
			// no reply and csetup still set.
			if (Integer.parseInt(args[1]) > 0) {
				if (plugin.getConfig().getString("Permission-Mode").equalsIgnoreCase("unique") && !((Player) sender).hasPermission("fcapture.create")) {
					sender.sendMessage("no permission");
				return true;
				}
				((Player) sender).setMetadata("camount", new FixedMetadataValue(plugin, args[1]));
				sender.sendMessage(ChatColor.GREEN + "[blFCP] Click sign to setup "+((Player) sender).getMetadata("csetup").get(0).asString()+" capture point.");
			}
			return true;
		}
		
		// Three arguments: the two numbers become ctime as first/second (30 and 5 give 30/5), and
		// XP-Amount goes into cnormi. No camount is set on this path.
		if(args[0].equalsIgnoreCase(plugin.getConfig().getString("CaptureSign-XP")) && args.length == 3)  
		{
			if (plugin.getConfig().getString("Permission-Mode").equalsIgnoreCase("unique") && !((Player) sender).hasPermission("fcapture.create")) {
				sender.sendMessage("no permission");
			return true;
			}
			for (char ch : args[1].toCharArray()) {
				if (!Character.isDigit(ch)) {
					sender.sendMessage(ChatColor.RED + "Error, use only numbers!");
					((Player) sender).getPlayer().removeMetadata("csetup", plugin);
					return true;
				}
			}
			for (char ch : args[2].toCharArray()) {
				if (!Character.isDigit(ch)) {
					sender.sendMessage(ChatColor.RED + "Error, use only numbers!");
					((Player) sender).getPlayer().removeMetadata("csetup", plugin);
					return true;
				}
			}
			
			// Both numbers must be above zero; otherwise nothing more is stored and no reply is
			// sent.
			if (Integer.parseInt(args[1]) > 0 && Integer.parseInt(args[2]) > 0) {
				if (plugin.getConfig().getString("Permission-Mode").equalsIgnoreCase("unique") && !((Player) sender).hasPermission("fcapture.create")) {
					sender.sendMessage("no permission");
				return true;
				}
				((Player) sender).setMetadata("cnormi", new FixedMetadataValue(plugin, Integer.toString(plugin.getConfig().getInt("XP-Amount"))));
				((Player) sender).setMetadata("ctime", new FixedMetadataValue(plugin, args[1] + "/" + args[2]));
				sender.sendMessage(ChatColor.GREEN + "[blFCP] Click sign to setup "+((Player) sender).getMetadata("csetup").get(0).asString()+" capture point.");
			}
			return true;
		}
		
		// Same as the XP form, except that cnormi takes Money-Amount.
		if(args[0].equalsIgnoreCase(plugin.getConfig().getString("CaptureSign-Money")) && args.length == 3) 
		{
			if (plugin.getConfig().getString("Permission-Mode").equalsIgnoreCase("unique") && !((Player) sender).hasPermission("fcapture.create")) {
				sender.sendMessage("no permission");
			return true;
			}
			for (char ch : args[1].toCharArray()) {
				if (!Character.isDigit(ch)) {
					sender.sendMessage(ChatColor.RED + "Error, use only numbers!");
					((Player) sender).getPlayer().removeMetadata("csetup", plugin);
					return true;
				}
			}
			for (char ch : args[2].toCharArray()) {
				if (!Character.isDigit(ch)) {
					sender.sendMessage(ChatColor.RED + "Error, use only numbers!");
					((Player) sender).getPlayer().removeMetadata("csetup", plugin);
					return true;
				}
			}
			
			if (Integer.parseInt(args[1]) > 0 && Integer.parseInt(args[2]) > 0) {
				if (plugin.getConfig().getString("Permission-Mode").equalsIgnoreCase("unique") && !((Player) sender).hasPermission("fcapture.create")) {
					sender.sendMessage("no permission");
				return true;
				}
				((Player) sender).setMetadata("cnormi", new FixedMetadataValue(plugin, Integer.toString(plugin.getConfig().getInt("Money-Amount"))));
				((Player) sender).setMetadata("ctime", new FixedMetadataValue(plugin, args[1] + "/" + args[2]));
				sender.sendMessage(ChatColor.GREEN + "[blFCP] Click sign to setup "+((Player) sender).getMetadata("csetup").get(0).asString()+" capture point.");
			}
			return true;
		}
		
		else if(args.length == 4) 
		{
			// Four arguments: an amount followed by two time numbers, all digits. The amount may
			// be 0, but both time values must be above zero for camount and ctime to be stored; 50
			// 30 5 stores camount 50 and ctime 30/5. Unlike the shorter forms, this path does not
			// return and ends at the shared message below.
			for (char ch : args[1].toCharArray()) {
				if (!Character.isDigit(ch)) {
					sender.sendMessage(ChatColor.RED + "Error, use only numbers!");
					((Player) sender).getPlayer().removeMetadata("csetup", plugin);
					return true;
				}
			}
			for (char ch : args[2].toCharArray()) {
				if (!Character.isDigit(ch)) {
					sender.sendMessage(ChatColor.RED + "Error, use only numbers!");
					((Player) sender).getPlayer().removeMetadata("csetup", plugin);
					return true;
				}
			}
			for (char ch : args[3].toCharArray()) {
				if (!Character.isDigit(ch)) {
					sender.sendMessage(ChatColor.RED + "Error, use only numbers!");
					((Player) sender).getPlayer().removeMetadata("csetup", plugin);
					return true;
				}
			}
			if (Integer.parseInt(args[2]) > 0 && Integer.parseInt(args[3]) > 0) {
				
				if (plugin.getConfig().getString("Permission-Mode").equalsIgnoreCase("unique") && !((Player) sender).hasPermission("fcapture.create")) {
					sender.sendMessage("no permission");
				return true;
				}
				((Player) sender).setMetadata("camount", new FixedMetadataValue(plugin, args[1]));
				((Player) sender).setMetadata("ctime", new FixedMetadataValue(plugin, args[2] + "/" + args[3]));
				
				
			}
		}

		// Reached by four-argument setups and by setups with five or more arguments, which store
		// nothing beyond csetup. The keyword shown is read back from csetup.
		sender.sendMessage(ChatColor.GREEN + "[blFCP] Click sign to setup "+((Player) sender).getMetadata("csetup").get(0).asString()+" capture point.");
		return true;
		}
		
	else {
		// Every request that no branch above took ends here. That includes known subcommands with
		// the wrong argument count, such as tp without an index, as long as the word is not also a
		// sign keyword.
		sender.sendMessage(ChatColor.RED + "Wrong usage!");
		return true;
	}

	}	
}
