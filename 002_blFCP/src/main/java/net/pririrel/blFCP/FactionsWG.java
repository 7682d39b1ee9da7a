/*
 * Runs faction capture points: signs whose first line matches the CaptureSign-First message, each
 * recorded in the Capture-Points config list as a slash-separated entry of Y/X/Z, benefit, owner
 * faction tag or none, world name, amount and an optional time window. CaptureSign registers a
 * point when an op clicks a sign with setup values staged as player metadata, optionally creating
 * a WorldGuard region around it. Faction members then click the sign to take it, either at once
 * or, with Wait-Capture, through a pending record in RunningCaptures that WaitCheck advances and
 * completes. FactionCheck pays the owners of standing points and drops points whose sign is gone,
 * while the other handlers keep entries and signs in step with faction renames and disbands and
 * restrict building, breaking, portals and listed commands near capture signs. All methods share
 * the static plugin reference set by the constructor, so an instance must exist before the static
 * tasks run.
 */
package net.pririrel.blFCP;

import com.Acrobot.ChestShop.Configuration.Properties;
import com.massivecraft.factions.FPlayer;
import com.massivecraft.factions.FPlayers;
import com.massivecraft.factions.Factions;
import com.massivecraft.factions.event.FactionDisbandEvent;
import com.massivecraft.factions.event.FactionRenameEvent;
import com.massivecraft.factions.integration.Econ;
import com.massivecraft.factions.struct.Rel;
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
import net.milkbowl.vault.permission.Permission;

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

/**
 * Instances only register handlers; all bookkeeping lives in static fields, so every instance
 * shares the same pending captures and reward totals.
 */
public class FactionsWG implements Listener {

	/**
	 * Set by the constructor and read by every static method; WaitCheck, FactionCheck, FindRegion
	 * and CheckBreak throw a NullPointerException if they run before any instance is built.
	 */
	static blFCP plugin;

    public FactionsWG(blFCP plugin)
    {
        FactionsWG.plugin = plugin;
    	// The economy lookup happens once here; if an economy registers later, econ stays null
    	// until setupEconomy is called again.
    	setupEconomy();
    }
    
	/**
	 * Pending captures keyed as Y/X/Z/world using the same double strings as the entry fields,
	 * e.g. 64.0/-120.0/33.0/world. The value is count:layout:attackerTag:playerName, where count
	 * starts at 1 and WaitCheck raises it each call, and layout (7 or 9) says which entry form to
	 * rebuild when the capture completes.
	 */
	static HashMap<String, String> RunningCaptures = new HashMap<String, String>();
	/**
	 * Per-call XP totals from FactionCheck keyed by player name; cleared at the end of each call
	 * after the summary messages are sent.
	 */
	static HashMap<String, Integer> xpRewards = new HashMap<String, Integer>();
	/**
	 * Per-call totals of personal money payouts only; deposits to faction accounts are not counted
	 * here.
	 */
	static HashMap<String, Integer> moneyRewards = new HashMap<String, Integer>();
	
	static String Faction;
	/**
	 * Holds the clicked sign's previous fourth line during an immediate capture in CaptureSign and
	 * is reset to null before that handler returns.
	 */
	static String fcpInfo;
	/**
	 * Region id used in the wait-capture messages; it ends up as the last region the iteration
	 * visited at the attacker's position.
	 */
	static String reg;

	/**
	 * Filled only by setupPermissions; null until that finds a provider.
	 */
	public static Permission permission = null;
	public static Economy econ = null;
	/**
	 * Reads Vault's Permission provider from the services manager and reports whether one was
	 * found; the constructor calls only setupEconomy, not this method.
	 */
	static boolean setupPermissions() {
		RegisteredServiceProvider<Permission> permissionProvider = Bukkit
				.getServer().getServicesManager()
				.getRegistration(Permission.class);
		if (permissionProvider != null) {
			permission = permissionProvider.getProvider();
		}
		
		if (permission != null) {
			return true;
		} else {
			return false;
		}
	}
	static Logger log = Logger.getLogger("Minecraft");
	/**
	 * Returns false when Vault is not loaded or no economy is registered. In that case econ stays
	 * null, and FactionCheck then skips the personal money payout.
	 */
	static boolean setupEconomy() {
		if (Bukkit.getServer().getPluginManager().getPlugin("Vault") == null) {
			return false;
		}
		RegisteredServiceProvider<Economy> rsp = Bukkit.getServer()
				    .getServicesManager().getRegistration(Economy.class);
		if (rsp == null) {
			return false;
		} else {
			econ = rsp.getProvider();
		}
		
		if (econ != null) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Releases every point owned by the disbanded faction: the owner field becomes none, a 9-field
	 * entry keeps its time window, and the sign's fourth line is cleared. Owners are matched
	 * against the faction tag ignoring case.
	 */
	@EventHandler(priority = EventPriority.NORMAL)
	public void FactionDisband(FactionDisbandEvent event) {
		List<String> entries = plugin.getConfig().getStringList(
				"Capture-Points");
		List<String> rebuilt = new ArrayList<String>();
		// The loop walks backwards so that entries.remove(index) only shifts entries that have
		// already been visited. Rebuilt entries go into rebuilt and are added back afterwards, which
		// moves them to the end of the list.
		for (int index = entries.size() - 1; index > -1; index--) {
			String entry = entries.get(index);
			String[] fields = entry.split("\\/");
			// fields[4] is the owner tag; unowned points hold the literal text none.
			if (fields[4].equalsIgnoreCase(event.getFaction().getTag())) {
				
				if(fields.length < 8) {
				rebuilt.add(fields[0] + "/" + fields[1] + "/" + fields[2] + "/"
						+ fields[3] + "/" + "none" + "/" + fields[5] + "/" + fields[6]);
				}
				if(fields.length > 7) {
					rebuilt.add(fields[0] + "/" + fields[1] + "/" + fields[2] + "/"
							+ fields[3] + "/" + "none" + "/" + fields[5] + "/" + fields[6] + "/" + fields[7] + "/" + fields[8]);
					}
				// The first world's spawn only supplies a Location object; Y, X, Z and the world
				// are then all overwritten from the entry, in its Y-first field order.
				Location signLoc = Bukkit
						.getWorld(Bukkit.getWorlds().get(0).getName())
						.getSpawnLocation();
				signLoc.setY(Double.parseDouble(fields[0]));
				signLoc.setX(Double.parseDouble(fields[1]));
				signLoc.setZ(Double.parseDouble(fields[2]));
				signLoc.setWorld(Bukkit.getWorld(fields[5]));
				// The cast requires the block at the entry's position to still be a sign;
				// FactionCheck drops entries whose sign is gone, but only when it next runs.
				Sign sign = ((Sign) signLoc.getBlock().getState());
				sign.setLine(3, null);
				sign.update(true);
				entries.remove(index);
			}

		}
		entries.addAll(rebuilt);
		// set updates the in-memory config that the other methods read on each call; saveConfig
		// then writes it to disk.
		plugin.getConfig().set("Capture-Points", entries);
		plugin.saveConfig();
	}

	/**
	 * Moves every point owned by the renamed faction to the new name, in both the entry's owner
	 * field and the sign's purple fourth line. Entries are matched with
	 * event.getFaction().getTag() and rewritten with event.getFactionTag(), using the same
	 * backward walk as FactionDisband.
	 */
	@EventHandler(priority = EventPriority.NORMAL)
	public void FactionRename(FactionRenameEvent event) {
		List<String> entries = plugin.getConfig().getStringList(
				"Capture-Points");
		List<String> rebuilt = new ArrayList<String>();
		for (int index = entries.size() - 1; index > -1; index--) {
			String entry = entries.get(index);
			String[] fields = entry.split("\\/");
			if (fields[4].equalsIgnoreCase(event.getFaction().getTag())) {
				if(fields.length < 8) {
				rebuilt.add(fields[0] + "/" + fields[1] + "/" + fields[2] + "/"
						+ fields[3] + "/" + event.getFactionTag() + "/" + fields[5] + "/" + fields[6]);
				}
				if(fields.length > 7) {
					rebuilt.add(fields[0] + "/" + fields[1] + "/" + fields[2] + "/"
							+ fields[3] + "/" + event.getFactionTag() + "/" + fields[5] + "/" + fields[6] + "/" + fields[7] + "/" + fields[8]);
					}
				Location signLoc = Bukkit
						.getWorld(Bukkit.getWorlds().get(0).getName())
						.getSpawnLocation();
				signLoc.setY(Double.parseDouble(fields[0]));
				signLoc.setX(Double.parseDouble(fields[1]));
				signLoc.setZ(Double.parseDouble(fields[2]));
				signLoc.setWorld(Bukkit.getWorld(fields[5]));
				Sign sign = ((Sign) signLoc.getBlock().getState());
				// Same purple prefix CaptureSign and WaitCheck write, so the colour-stripped
				// comparisons in Portals, BlockPlace and CaptureSign see the bare tag.
				sign.setLine(3, ChatColor.DARK_PURPLE
						+ event.getFactionTag());
				sign.update(true);
				entries.remove(index);

			}

		}
		entries.addAll(rebuilt);
		plugin.getConfig().set("Capture-Points", entries);
		plugin.saveConfig();
	}

	/**
	 * Treats a capture sign that loses its support block like a broken sign: when a physics update
	 * reaches a sign whose attached face now points at air, the matching entry is deleted and,
	 * with Region-Remove on, every WorldGuard region at the sign too.
	 */
	@EventHandler(priority = EventPriority.NORMAL)
	public static void CheckBreak(BlockPhysicsEvent event) {
		Block b = event.getBlock();
		// Most physics updates concern blocks that are not attachable and leave here before any
		// config access.
		if (!(b.getState().getData() instanceof Attachable)) {
			return;
		}
		if (b.getState().getData() instanceof Attachable) {
		Attachable a = (Attachable)b.getState().getData();
		Block attachedBlock = b.getRelative(a.getAttachedFace());
		// The class-name test limits this to sign material data, so torches, ladders and other
		// attachables are ignored; the block is still a sign here, which the cast below needs.
		if (attachedBlock.getType() == Material.AIR && a.getClass().toString().contains(".Sign")) {
					Sign sign = (Sign) event.getBlock().getState();
					
					double Y = sign.getLocation().getY();
					double X = sign.getLocation().getX();
					double Z = sign.getLocation().getZ();
					// The spawn location only provides a Location in the sign's world; its
					// coordinates are replaced by the sign's own.
					Location signLoc = event.getBlock().getWorld().getSpawnLocation();
					signLoc.setY(Y);
					signLoc.setX(X);
					signLoc.setZ(Z);
					signLoc.setWorld(signLoc.getWorld());
			List<String> entries = plugin.getConfig().getStringList(
					"Capture-Points");
			for (int index = 0; index < entries.size(); index++) {
				String entry = entries.get(index);
				String[] fields = entry.split("\\/");

				// Positions are matched by joining the three coordinate strings without
				// separators: a sign at Y 64, X -120, Z 33 gives 64.0-120.033.0 on both sides.
				// This works because entries are written from Location doubles, as the setup
				// branch of CaptureSign does.
				String blockKey = Double.toString(Y) + Double.toString(X)
						+ Double.toString(Z);
				String entryKey = fields[0] + fields[1] + fields[2];
				if (blockKey.equalsIgnoreCase(entryKey)) {
					WorldGuardPlugin worldGuardPlugin = (WorldGuardPlugin) plugin.getServer()
							.getPluginManager().getPlugin("WorldGuard");
					RegionManager regionManager = worldGuardPlugin
							.getRegionManager(signLoc.getWorld());
					ApplicableRegionSet set = regionManager
							.getApplicableRegions(signLoc);
                    // Region-Remove deletes every region that contains the sign, not only one
                    // created for it, saving after each removal.
                    if(set.size() > 0 && plugin.getConfig().getBoolean(("Region-Remove")))  {
						for (ProtectedRegion region : set){
							worldGuardPlugin.getRegionManager(Bukkit.getServer().getWorld((signLoc.getWorld().getName())))
							.removeRegion(region.getId());
							try {
								worldGuardPlugin.getRegionManager(Bukkit.getServer().getWorld((event.getBlock().getWorld().getName())))
								.save();
							} catch (ProtectionDatabaseException e) {
								e.printStackTrace();
							}
						}
					}
						
					entries.remove(index);
					plugin.getConfig().set("Capture-Points", entries);
					plugin.saveConfig();
					log.info("[blFCP] Capture point has been deleted since block attached to sign was destroyed.");
				}
			}
			return;
		}
	}
	}
	
	/**
	 * Deletes the innermost WorldGuard region at blFCP.SignLocation in blFCP.SignWorld: every id
	 * that appears as an ancestor of a region in the set is discarded, and the first remaining id
	 * in the set's iteration order is removed and saved. With outer as the parent of inner and
	 * both applying, only inner remains and is removed. If no region applies it logs a message and
	 * changes nothing.
	 */
	public static void FindRegion(Object object) {
	WorldGuardPlugin worldGuardPlugin = (WorldGuardPlugin)plugin.getServer().getPluginManager().getPlugin("WorldGuard");

	RegionManager regionManager = worldGuardPlugin.getRegionManager(Bukkit.getServer().getWorld(blFCP.SignWorld));
	ApplicableRegionSet set = regionManager.getApplicableRegions(blFCP.SignLocation);

	LinkedList<String> parentNames = new LinkedList<String>();
	LinkedList<String> regions = new LinkedList<String>();

    if(set.size() < 1) {
		 log.info("Something went fuzzy with WorldGuard.");
		 return;
	}
        
	for (ProtectedRegion region : set) {
		String id = region.getId();
		regions.add(id);
		
		ProtectedRegion parent = region.getParent();
		// Walks the whole parent chain, so grandparents and further ancestors are discarded as
		// well.
		while (parent != null) {
			parentNames.add(parent.getId());
			parent = parent.getParent();
		}
	}
	
	for (String name: parentNames) {
		regions.remove(name);
	}
	
	// getFirst throws NoSuchElementException if every id was discarded.
	worldGuardPlugin.getRegionManager(Bukkit.getServer().getWorld(blFCP.SignWorld)).removeRegion(regions.getFirst());
	try {
		worldGuardPlugin.getRegionManager(Bukkit.getServer().getWorld(blFCP.SignWorld)).save();
	} catch (ProtectionDatabaseException e) {
		e.printStackTrace();
	}
	}
	
	/**
	 * Stops a portal trip while the player is within 4 blocks on each axis (a 9x9x9 cube) of a
	 * capture sign their faction does not own. Ownership compares the sign's fourth line with the
	 * faction tag as shown to the player, both colour-stripped, so an unowned sign with an empty
	 * fourth line blocks any player whose tag is not empty.
	 */
	@EventHandler(priority = EventPriority.NORMAL)
	public void Portals(PlayerPortalEvent event) {
		FPlayer fp = FPlayers.i.get(event.getPlayer());
		int radius = 4;
		Location pLoc = event.getPlayer().getLocation();
		for (int x = -radius; x <= radius; x++) {
			for (int y = -radius; y <= radius; y++) {
				for (int z = -radius; z <= radius; z++) {
					// Any material whose name contains SIGN matches, so sign posts and wall signs
					// both count.
					if (pLoc.getBlock().getRelative(x, y, z).getType()
							.toString().contains("SIGN")) {
						Sign sign = ((Sign) pLoc.getBlock()
								.getRelative(x, y, z).getState());
						if (sign.getLine(0)
								.equalsIgnoreCase(plugin.getmsgConfig().getString("CaptureSign-First"))
								&& sign.getLine(3) != null
								&& !ChatColor.stripColor(
										sign.getLine(3))
										.equalsIgnoreCase(
												ChatColor.stripColor(fp
														.getFaction()
														.getTag(fp)))) {
							// ChatColor.valueOf needs an enum name such as RED in
							// Message-Color-Error; any other text throws IllegalArgumentException,
							// here and in every other message.
							event.getPlayer()
									.sendMessage(ChatColor
											.valueOf(plugin.getConfig().getString(
													"Message-Color-Error")) + plugin.getmsgConfig().getString("Error-PortalAccess"));
							// The scan continues after cancelling, so several foreign signs in
							// range each send the message again.
							event.setCancelled(true);
						}

					}

				}
			}
		}
	}

	/**
	 * Blocks commands listed in Blocked-Commands while the sender stands within Protection-Radius
	 * blocks on each axis of any capture sign. A one-word list entry matches only a command typed
	 * without arguments; a two-word entry matches a command of exactly two words, compared in
	 * lowercase, so /F Home is checked as f home. Commands of three or more words always pass.
	 */
	@EventHandler(priority = EventPriority.NORMAL)
	public void BlockCommands(PlayerCommandPreprocessEvent event) {
	// substring(1) drops the leading slash; a message that is only a slash gives a single empty
	// word.
	String[] cmd = event.getMessage().substring(1).split("\\s+");
	int radius = plugin.getConfig().getInt("Protection-Radius");
	for (int x = -radius; x <= radius; x++) {
		for (int y = -radius; y <= radius; y++) {
			for (int z = -radius; z <= radius; z++) {
			if (event.getPlayer().getLocation().getBlock().getRelative(x, y, z).getType() == Material.SIGN_POST
					|| event.getPlayer().getLocation().getBlock().getRelative(x, y, z).getType() == Material.WALL_SIGN) {
				Sign sign = ((Sign)event.getPlayer().getLocation().getBlock().getRelative(x, y, z).getState());
				if (sign.getLine(0)
					.equalsIgnoreCase(plugin.getmsgConfig().getString("CaptureSign-First"))) {
				
				if (cmd.length == 1 && plugin.getConfig().getStringList("Blocked-Commands").contains(cmd[0].toLowerCase())) {
					event.setCancelled(true);
			        event.getPlayer().sendMessage(ChatColor.valueOf(plugin.getConfig().getString("Message-Color-Error")) 
			        		+ plugin.getmsgConfig().getString("Error-Command-Blocked"));
					return;
				}
				if (cmd[0].equals("f") && (cmd.length == 2) 
						&& plugin.getConfig().getStringList("Blocked-Commands").contains("f " + cmd[1].toLowerCase())) {
					event.setCancelled(true);
			        event.getPlayer().sendMessage(ChatColor.valueOf(plugin.getConfig().getString("Message-Color-Error")) 
			        		+ plugin.getmsgConfig().getString("Error-Command-Blocked"));
					return;
				}
				if ((cmd.length == 2) && plugin.getConfig().getStringList("Blocked-Commands")
						.contains(cmd[0].toLowerCase() + " " + cmd[1].toLowerCase())) {
					event.setCancelled(true);
			        event.getPlayer().sendMessage(ChatColor.valueOf(plugin.getConfig().getString("Message-Color-Error")) 
			        		+ plugin.getmsgConfig().getString("Error-Command-Blocked"));
					return;
				}
				// The first capture sign found decides; the rest of the cube is not scanned,
				// whether or not the command was blocked.
				return;
				}
			}	
            }
	    }     
	}
	}
	
	@EventHandler(priority = EventPriority.NORMAL)
	public void SignChange(SignChangeEvent event) {
	if(event.getLine(0).equalsIgnoreCase(plugin.getmsgConfig().getString("CaptureSign-First"))) {
		event.getBlock().breakNaturally();
		event.setCancelled(true);
		return;
		}
    }

	/**
	 * Applies two layers of placement rules. In WorldGuard regions whose priority equals
	 * Region-Priority, non-ops outside the region's members are denied, and non-op members are
	 * denied the block type ids in Claim-Land-DenyPlace. Then, within Protection-Radius of a
	 * capture sign, non-ops of other factions are denied, and with Claim-Land the owners are
	 * denied the same ids.
	 */
	@EventHandler(priority = EventPriority.NORMAL)
	public void BlockPlace(BlockPlaceEvent event) {
		FPlayer fp = FPlayers.i.get(event.getPlayer());
        // A placement already cancelled by another handler stays cancelled and skips every check
        // here.
        if(event.isCancelled()) {
        	event.setCancelled(true);
        	return;
        }
        
        WorldGuardPlugin worldGuardPlugin = (WorldGuardPlugin)plugin.getServer().getPluginManager().getPlugin("WorldGuard");
		RegionManager regionManager = worldGuardPlugin.getRegionManager(Bukkit.getServer().getWorld(event.getPlayer().getWorld().getName()));
		ApplicableRegionSet set = regionManager.getApplicableRegions(event.getBlockPlaced().getLocation());
		if (set.size() > 0) {
				for (ProtectedRegion region : set) {
					// The two bounds together require the priority to equal Region-Priority. Any
					// region with another priority ends the handler at once, so the sign scan
					// below runs only when no region applies, or every applicable region has that
					// priority and none denied.
					if ((region.getPriority() >= plugin.getConfig().getInt("Region-Priority")) && (region.getPriority() <= plugin.getConfig().getInt("Region-Priority"))) {
					// Members are the faction tags that Claim-Land captures add with addPlayer,
					// checked here with the placer's tag in lowercase.
					if(!region.getMembers().contains(fp.getFaction().getTag().toLowerCase())&& !event.getPlayer().isOp()) {
					event.setCancelled(true);
					return;
					}
					if(!event.getPlayer().isOp() && region.getMembers().contains(fp.getFaction().getTag().toLowerCase()) 
							&& plugin.getConfig().getIntegerList("Claim-Land-DenyPlace").contains(event.getBlock().getTypeId())) {
					event.setCancelled(true);
					return;
					} 
				} else return;
			}
	       } 
        
        int radius = plugin.getConfig().getInt("Protection-Radius");
		for (int x = -radius; x <= radius; x++) {
			for (int y = -radius; y <= radius; y++) {
				for (int z = -radius; z <= radius; z++) {
					if (event.getBlock().getRelative(x, y, z).getType() == Material.SIGN_POST
							|| event.getBlock().getRelative(x, y, z).getType() == Material.WALL_SIGN) {
						Sign sign = (Sign) event.getBlock()
								.getRelative(x, y, z).getState();
						// Neither check returns, so the scan goes on and a set cancel flag stays
						// set. An unowned sign's empty fourth line matches no non-empty tag, so
						// only ops may build near it.
						if (sign.getLine(0).equalsIgnoreCase(plugin.getmsgConfig().getString("CaptureSign-First"))
								&& !ChatColor.stripColor(
										sign.getLine(3))
										.equalsIgnoreCase(
												ChatColor.stripColor(fp
														.getFaction()
														.getTag()))
								&& !event.getPlayer().isOp()) {
							event.setCancelled(true);
						}
						if (sign.getLine(0)
								.equalsIgnoreCase(plugin.getmsgConfig().getString("CaptureSign-First"))
								&& ChatColor.stripColor(
										sign.getLine(3))
										.equalsIgnoreCase(
												ChatColor.stripColor(fp
														.getFaction()
														.getTag()))) {
							// This deny list holds numeric block ids, while BreakSign's
							// Claim-Land-DenyBreak holds material names.
							if(plugin.getConfig().getBoolean("Claim-Land") && plugin.getConfig().getIntegerList("Claim-Land-DenyPlace").contains(event.getBlock().getTypeId())) {
							event.setCancelled(true);
							}
						}
					}

				}
			}
		}

	}

	/**
	 * Guards blocks near capture signs and cleans up when a capture sign is broken. With
	 * Protect-Signs, a non-op cannot break any block within SignProtection-Radius of a capture
	 * sign, the sign itself included. The region rules mirror BlockPlace but use
	 * Claim-Land-DenyBreak, which holds material names such as STONE, and its member check applies
	 * to ops too. Breaking a capture sign deletes its entry and, with Region-Remove, its regions.
	 */
	@EventHandler(priority = EventPriority.NORMAL)
	public void BreakSign(BlockBreakEvent event) {
		FPlayer fp = FPlayers.i.get(event.getPlayer());
		if(event.isCancelled()) {
        	event.setCancelled(true);
        	return;
        }
		int radius = plugin.getConfig().getInt("SignProtection-Radius");
		for (int x = -radius; x <= radius; x++) {
			for (int y = -radius; y <= radius; y++) {
				for (int z = -radius; z <= radius; z++) {
					if (event.getBlock()
							.getRelative(x, y, z).getType() == Material.SIGN_POST
							|| event.getBlock()
									.getRelative(x, y, z).getType() == Material.WALL_SIGN) {
						Sign sign = ((Sign) event.getBlock()
								.getRelative(x, y, z).getState());
						if (plugin.getConfig().getBoolean(
								"Protect-Signs")
								&& sign
										.getLine(0)
										.equalsIgnoreCase(plugin.getmsgConfig().getString("CaptureSign-First"))
								&& !event.getPlayer().isOp()) {
							event.setCancelled(true);
							return;
						}
					}

				}
			}
		}
		WorldGuardPlugin worldGuardPlugin = (WorldGuardPlugin)plugin.getServer().getPluginManager().getPlugin("WorldGuard");
	
        RegionManager regionManager = worldGuardPlugin.getRegionManager(Bukkit.getServer().getWorld(event.getPlayer().getWorld().getName()));
		ApplicableRegionSet set = regionManager.getApplicableRegions(event.getBlock().getLocation());
		// As in BlockPlace, the first region whose priority differs from Region-Priority ends the
		// handler, so the sign cleanup below is skipped for a sign inside such a region.
		if (set.size() > 0) {
				for (ProtectedRegion region : set) {
					if ((region.getPriority() >= plugin.getConfig().getInt("Region-Priority")) && (region.getPriority() <= plugin.getConfig().getInt("Region-Priority"))) {
					if(!region.getMembers().contains(fp.getFaction().getTag().toLowerCase()) && !event.getPlayer().isOp()) {
					event.setCancelled(true);
					return;
					}
					if(region.getMembers().contains(fp.getFaction().getTag().toLowerCase()) 
							&& plugin.getConfig().getStringList("Claim-Land-DenyBreak").contains(event.getBlock().getType().toString())) {
					event.setCancelled(true);
					return;
					} 
				} else return;
			}
	       }
		// Taken from the block's Location, so they have the same double form as the stored entry
		// fields.
		double Y = event.getBlock().getLocation().getY();
		double X = event.getBlock().getLocation().getX();
		double Z = event.getBlock().getLocation().getZ();

		if (event.getBlock().getType() == Material.SIGN_POST
				|| event.getBlock().getType() == Material.WALL_SIGN) {
			Sign sign = (Sign) event.getBlock().getState();
			if (sign.getLine(0)
					.equalsIgnoreCase(plugin.getmsgConfig().getString("CaptureSign-First"))) {
                // Removes every region containing the broken sign, saving after each removal.
                if(set.size() > 0 && plugin.getConfig().getBoolean("Region-Remove"))  {
					for (ProtectedRegion region : set) {						
					worldGuardPlugin.getRegionManager(Bukkit.getServer().getWorld((event.getPlayer().getWorld().getName())))
					.removeRegion(region.getId());
					try {
						worldGuardPlugin.getRegionManager(Bukkit.getServer().getWorld((event.getPlayer().getWorld().getName())))
						.save();
					} catch (ProtectionDatabaseException e) {
						e.printStackTrace();
					}
				}
			}
				List<String> entries = plugin.getConfig().getStringList(
						"Capture-Points");
				for (int index = 0; index < entries.size(); index++) {
					String entry = entries.get(index);
					String[] fields = entry.split("\\/");

					String blockKey = Double.toString(Y) + Double.toString(X)
							+ Double.toString(Z);
					String entryKey = fields[0] + fields[1] + fields[2];
					if (blockKey.equalsIgnoreCase(entryKey)) {
						entries.remove(index);
						plugin.getConfig().set("Capture-Points", entries);
						plugin.saveConfig();
						// The logged number is the entry's position in the list, which changes as
						// entries are removed and re-appended.
						log.info("[blFCP] Capture Point " + index
								+ " has been deleted since capture sign was removed by player.");
						// Stops at the first match, so only one entry per position is removed.
						return;
					}
				}
			}
		}
	}
	
	/**
	 * Takes one of four paths by what was clicked: a chest near a capture sign, a ChestShop admin
	 * sign, an existing capture sign (capture, reclaim or start of a timed capture), or another
	 * sign clicked by an op with staged setup metadata, which registers a new point. The
	 * capture-sign path always returns, so setup runs only on a sign whose first line is not yet
	 * the capture text.
	 */
	@SuppressWarnings("deprecation")
	@EventHandler(priority = EventPriority.NORMAL)
	public void CaptureSign(PlayerInteractEvent event) {
		FPlayer fp = FPlayers.i.get(event.getPlayer());
		// Clicks on air have no clicked block and end here.
		if(event.getPlayer().getItemInHand() ==  null || event.getClickedBlock() == null) return;
		// While Chest-Search is on, a player without fcapture.admin cannot open a chest within 2
		// blocks on each axis of a capture sign; FactionCheck pays out chests around signs under
		// the same flag.
		if(plugin.getConfig().getBoolean("Chest-Search") && event.getClickedBlock().getType() == Material.CHEST ) {
			int radius = 2;
			
			for (int x = -radius; x <= radius; x++) {
				for (int y = -radius; y <= radius; y++) {
					for (int z = -radius; z <= radius; z++) {
						if (event.getClickedBlock().getRelative(x, y, z).getType().toString().contains("SIGN")
								&& !event.getPlayer().hasPermission("fcapture.admin")) {
							Sign fcapture = ((Sign) event.getClickedBlock().getRelative(x, y, z).getState());
						
						if (fcapture.getLine(0).equalsIgnoreCase(plugin.getmsgConfig().getString("CaptureSign-First"))) {
                          event.setCancelled(true);
                          return;  
						}
					}
				}
			   }
		    }
		}
		if (event.getClickedBlock().getType() != Material.SIGN_POST
				&& event.getClickedBlock().getType() != Material.WALL_SIGN) {
			return;
		}
		final Sign fcapture = ((Sign) event.getClickedBlock().getState());
		// With ChestShop-Support, clicking an admin shop sign raises blFCP.fcshop if any capture
		// sign within 10 blocks on each axis is owned by another faction; this handler never
		// lowers it and returns without further checks.
		if (plugin.getConfig().getBoolean("ChestShop-Support")
				&& fcapture.getLine(0).equalsIgnoreCase(Properties.ADMIN_SHOP_NAME)) {
			int radius = 10;
			for (int x = -radius; x <= radius; x++) {
				for (int y = -radius; y <= radius; y++) {
					for (int z = -radius; z <= radius; z++) {
						if (event.getClickedBlock().getRelative(x, y, z)
								.getType().toString().contains("SIGN")) {
							Sign sign = ((Sign) event.getClickedBlock()
									.getRelative(x, y, z).getState());
							if (sign
									.getLine(0)
									.equalsIgnoreCase(plugin.getmsgConfig().getString("CaptureSign-First"))
									&& !ChatColor
											.stripColor(
													sign.getLine(3))
											.equalsIgnoreCase(
													ChatColor
															.stripColor(fp
																	.getFaction()
																	.getTag(fp)))) {
								blFCP.fcshop = true;
							}

						}
					}
				}
			}
			return;
		}

		if (fcapture.getLine(0).equalsIgnoreCase(plugin.getmsgConfig().getString("CaptureSign-First"))) {
			// A factionless player without csetup metadata is ignored; one holding csetup passes
			// here but still leaves in the entry loop or after it.
			if (!fp.hasFaction() && event.getPlayer().getMetadata("csetup").isEmpty()) {
				return;
			}

			if (plugin.getConfig().getBoolean("Invisibility-Block")
					&& event.getPlayer().hasPotionEffect(
							PotionEffectType.INVISIBILITY)) {
				event.getPlayer()
						.sendMessage(ChatColor
								.valueOf(plugin.getConfig().getString(
										"Message-Color-Error")) + plugin.getmsgConfig().getString("Error-Invisibility"));
				return;
			}

			// A fourth line longer than 3 characters counts as owned: the purple colour code takes
			// 2, so any tag of 2 or more characters qualifies. The owner must then have at least
			// FactionMin-OnlinePlayers members online; with 3 required and 2 online, the click is
			// refused.
			if (fcapture.getLine(3).length() > 3) {
				if (Factions.i
						.getByTag(fcapture.getLine(3))
						.getOnlinePlayers()
						.size() < plugin.getConfig().getInt(
						"FactionMin-OnlinePlayers")) {
					// <faction> is the owner's stripped tag and <amount> the required online
					// count.
					String template = plugin.getmsgConfig().getString("Error-FactionPlayerLimit");
					String message = template.replace("<faction>",
					ChatColor.stripColor(fcapture.getLine(3)))
				    .replace("<amount>", Integer.toString(plugin.getConfig().getInt("FactionMin-OnlinePlayers")));
					event.getPlayer().sendMessage(ChatColor
							.valueOf(plugin.getConfig().getString("Message-Color-Error")) + message);
					return;
				}
			}

			double Y = event.getClickedBlock().getLocation().getY();
			double X = event.getClickedBlock().getLocation().getX();
			double Z = event.getClickedBlock().getLocation().getZ();
			List<String> entries = plugin.getConfig().getStringList(
					"Capture-Points");
			for (int index = 0; index < entries.size(); index++) {
				final String entry = entries.get(index);
				String[] fields = entry.split("\\/");

				String blockKey = Double.toString(Y) + Double.toString(X)
						+ Double.toString(Z);
				String entryKey = fields[0] + fields[1] + fields[2];
				if (blockKey.equalsIgnoreCase(entryKey)) {
					// Precedence makes this (no running capture and the clicker's faction already
					// owns the point) or the clicker has no faction; either ends the click. An
					// owner clicking while an enemy capture runs goes on to the reclaim step
					// below.
					if (!RunningCaptures.containsKey(fields[0] + "/" + fields[1]
							+ "/" + fields[2] + "/" + fields[5])
							&& fields[4].equalsIgnoreCase(fp.getFaction()
									.getTag()) || !fp.hasFaction()) {
						return;
					}
						if(fields.length > 7) {
						// Both bounds are exclusive and use the world's time in ticks: with a
						// window of 1000 to 13000, a click at 500 or at exactly 13000 is refused.
						// A start above the end leaves no time open.
						boolean inTimeWindow = event.getPlayer().getWorld().getTime() > Integer.parseInt(fields[7]) && event.getPlayer().getWorld().getTime() < Integer.parseInt(fields[8]);
						if(!inTimeWindow && fields.length > 7) {
							String template = plugin.getmsgConfig().getString("Sign-TimeProtected");
							String message = template.replace("<stime>", fields[7])
							.replace("<etime>", fields[8])
							.replace("<ctime>", Long.toString(event.getPlayer().getWorld().getTime()));
							event.getPlayer().sendMessage(
								ChatColor
									.valueOf(plugin.getConfig().getString("Message-Color-Error")) + message);
	                           return;
	                         }
						}
						
						// The owner clicking during a running capture cancels it: both factions
						// are told and the RunningCaptures record is dropped, so WaitCheck stops
						// counting.
						if (RunningCaptures.containsKey(fields[0] + "/" + fields[1]
								+ "/" + fields[2] + "/" + fields[5])
								&& fields[4].equalsIgnoreCase(fp.getTag())) {
							final String captureEntry = RunningCaptures.get(fields[0]
									+ "/" + fields[1] + "/" + fields[2] + "/"
									+ fields[5]);
							// captureFields[2] is the attacking faction's tag, which receives the
							// Claim-Stop message.
							final String[] captureFields = captureEntry.split("\\:");

							Factions.i
									.getByTag(fp.getFaction().getTag())
									.sendMessage(
											ChatColor
													.valueOf(plugin
															.getConfig()
															.getString(
																	"Message-Color-Normal"))
													+ plugin.getmsgConfig().getString("Reclaim-Sign"));
							Factions.i
									.getByTag(captureFields[2])
									.sendMessage(
											ChatColor
													.valueOf(plugin
															.getConfig()
															.getString(
																	"Message-Color-Error"))
													+ plugin.getmsgConfig().getString("Claim-Stop"));
							RunningCaptures.remove(fields[0] + "/" + fields[1]
									+ "/" + fields[2] + "/" + fields[5]);
							return;
						}

						if (!fields[4].equals("none")) {
							// Enemy status is the clicker's relation to the owning faction's
							// leader.
							FPlayer Leader = Factions.i.getByTag(fields[4])
									.getFPlayerLeader();
							Boolean isEnemy = fp.getRelationTo(Leader).equals(
									Rel.ENEMY);
							if (plugin.getConfig().getBoolean("Only-EnemyCapture") && !isEnemy) {
								event.getPlayer()
										.sendMessage(
												ChatColor
														.valueOf(plugin
																.getConfig()
																.getString(
																		"Message-Color-Error"))
												+plugin.getmsgConfig().getString("Error-Claim-Enemy"));
								return;
							}
						}

						// Owned points with Wait-Capture start a timed capture instead of changing
						// hands; unowned points, and every point when Wait-Capture is off, fall
						// through to the immediate capture in the else branch.
						if (!fields[4].equals("none")
								&& plugin.getConfig().getBoolean("Wait-Capture")) {
							// A second attacker can neither restart nor take over a running
							// capture.
							if (RunningCaptures.containsKey(fields[0] + "/"
									+ fields[1] + "/" + fields[2] + "/"
									+ fields[5])) {
								return;
							}

							final Location SignLoc = event.getClickedBlock()
									.getLocation();
                            // The second value records the entry layout so WaitCheck can rebuild a
                            // 7- or 9-field entry; the count starts at 1 and the capture completes
                            // once WaitCheck sees it above 3.
                            if(fields.length == 7) {
							RunningCaptures.put(SignLoc.getY() + "/"
									+ SignLoc.getX() + "/" + SignLoc.getZ()
									+ "/" + SignLoc.getWorld().getName(), 
							"1" + ":" + "7" + ":" + fp.getFaction().getTag() + ":" + event.getPlayer().getName());
							}
                            if(fields.length == 9) {
                    		RunningCaptures.put(SignLoc.getY() + "/"
											+ SignLoc.getX() + "/" + SignLoc.getZ()
											+ "/" + SignLoc.getWorld().getName(), 
									"1" + ":" + "9" + ":" + fp.getFaction().getTag() + ":" + event.getPlayer().getName());
									}
							WorldGuardPlugin worldGuardPlugin = (WorldGuardPlugin) plugin
									.getServer()
									.getPluginManager()
									.getPlugin("WorldGuard");
							RegionManager regionManager = worldGuardPlugin
									.getRegionManager(Bukkit
											.getServer()
											.getWorld(
											        event.getPlayer()
													.getWorld().getName()));
							ApplicableRegionSet set = regionManager
									.getApplicableRegions(event.getPlayer()
											.getLocation());
						// The two factions are notified only when the attacker stands inside some
						// region; otherwise the capture still runs, silently.
						if(set.size() > 0) 	{
							for (ProtectedRegion region : set){
								reg = region.getId();
							   }
							
							 	String template = plugin.getmsgConfig().getString("Wait-ReclaimWG");
							 		// <Capture-Time> is Wait-CheckDelay times 30, so a delay of 2
							 		// shows 60.
							 		String message = template.replace("<region>", reg)
							 		.replace("<Capture-Time>", Integer.toString(plugin.getConfig().getInt("Wait-CheckDelay") * 30));

							Factions.i
									.getByTag(fields[4])
									.sendMessage(
											ChatColor
													.valueOf(plugin
															.getConfig()
															.getString(
																	"Message-Color-Normal"))
													+ message);
							
						 	String attemptTemplate = plugin.getmsgConfig().getString("Wait-AttemptWG");
					 		String attemptMessage = attemptTemplate.replace("<region>", reg)
					 		.replace("<Capture-Time>", Integer.toString(plugin.getConfig().getInt("Wait-CheckDelay") * 30));
							
							Factions.i
									.getByTag(fp.getFaction().getTag())
									.sendMessage(
											ChatColor
													.valueOf(plugin
															.getConfig()
															.getString(
																	"Message-Color-Normal"))
													+ attemptMessage);
							
							}
							return;

						} else {
							// The point is re-added at the end of the list with the clicker's
							// faction as owner; parseInt rewrites the amount and window as plain
							// integers and throws on a non-numeric value.
							entries.remove(index);
							if(fields.length < 8){
							entries.add(fields[0] + "/" + fields[1] + "/"
									+ fields[2] + "/" + fields[3] + "/"
									+ fp.getTag() + "/" + fields[5] + "/" + fields[6]);
							}
							if(fields.length > 7){
								entries.add(fields[0] + "/" + fields[1] + "/"
										+ fields[2] + "/" + fields[3] + "/"
										+ fp.getTag() + "/" + fields[5] + "/" + Integer.parseInt(fields[6]) + "/" + Integer.parseInt(fields[7]) + "/" + Integer.parseInt(fields[8]));
								}
							plugin.getConfig().set("Capture-Points", entries);
							plugin.saveConfig();
						    fcpInfo = fcapture.getLine(3);
							fcapture.setLine(
									2,
									plugin.getmsgConfig().getString("CaptureSign-Third"));
							fcapture.setLine(3, ChatColor.DARK_PURPLE
									+ fp.getTag());
							// update(true) forces the state onto the block even if its type has
							// changed.
							fcapture.update(true);

							WorldGuardPlugin worldGuardPlugin = (WorldGuardPlugin)plugin.getServer().getPluginManager().getPlugin("WorldGuard");
						       RegionManager regionManager = worldGuardPlugin.getRegionManager(Bukkit.getServer().getWorld(event.getPlayer().getWorld().getName()));
						       ApplicableRegionSet set = regionManager.getApplicableRegions(fcapture.getLocation());
						// Each region containing the sign gets its own broadcast. With Claim-Land,
						// a region at exactly Region-Priority has its player members replaced by
						// the faction tag, which BlockPlace and BreakSign then test against.
						for (ProtectedRegion region : set){							
							 	String template = plugin.getmsgConfig().getString("Sign-CapturedWG");
							 	String message = template.replace("<faction>", fp.getTag())
							 	.replace("<player>", event.getPlayer().getName())
							 	.replace("<region>", region.getId());
							 	Bukkit.broadcastMessage(ChatColor
										.valueOf(plugin.getConfig().getString("Message-Color-Normal")) + message);

							if (plugin.getConfig().getBoolean(("Claim-Land")) && region.getPriority() == (plugin.getConfig().getInt("Region-Priority"))) {
							regionManager.getRegionExact(region.getId()).getMembers().getPlayers().clear();
							regionManager.getRegionExact(region.getId()).getMembers().addPlayer(fp.getTag());
							}
							// The captured greeting is set when the configured text is longer than
							// 2 characters; WaitCheck uses longer than 3.
							if(plugin.getConfig().getString("Region-GreetingCaptured").length() > 2) {
								String Greet = plugin.getConfig().getString("Region-GreetingCaptured");
								String GreetMsg = Greet.replace("<region>", region.getId())
								.replace("<faction>", fp.getTag());
								regionManager.getRegionExact(region.getId()).setFlag(DefaultFlag.GREET_MESSAGE, GreetMsg);
							}
							try {
								worldGuardPlugin.getRegionManager(Bukkit.getServer().getWorld(event.getPlayer().getWorld().getName()))
								.save();
							} catch (ProtectionDatabaseException e) {
								e.printStackTrace();
								
							}
						}
							
							fcpInfo = null;
							return;
						}
				}

			}
			// Reached when no entry matches the clicked capture sign.
			fcpInfo = null;
			return;
		}

		// Only an op with a staged setup who clicks a sign post or a wall sign enters this branch.
		if (event.getPlayer().isOp()
				&& event.getPlayer().hasMetadata("csetup")
				&& (event.getClickedBlock().getType() == Material.SIGN_POST
				|| event.getClickedBlock().getType() == Material.WALL_SIGN)) {
			if (event.getPlayer().getMetadata("csetup").isEmpty()) {
				return;
			}

			// A creative-mode left click aborts the setup and discards the staged csetup, ctime
			// and camount values, so the op must stage them again.
			if (event.getPlayer().getGameMode() == (GameMode.CREATIVE)
					&& event.getAction() == Action.LEFT_CLICK_BLOCK) {
				event.getPlayer()
						.sendMessage(
								ChatColor
										.valueOf(plugin.getConfig().getString(
												"Message-Color-Error")) + plugin.getmsgConfig().getString("Error-WGSetup"));
				event.getPlayer().removeMetadata("csetup", plugin);
				event.getPlayer().removeMetadata("ctime", plugin);
				event.getPlayer().removeMetadata("camount", plugin);
				event.setCancelled(true);
				return;
			}

			WorldGuardPlugin worldGuardPlugin = (WorldGuardPlugin) plugin.getServer()
					.getPluginManager().getPlugin("WorldGuard");

		    Location loc = event.getPlayer().getLocation(); 
			// The test is made at the op's own position, not the sign's; standing in any existing
			// region aborts a setup that would create one, clearing the region name as well.
			Iterator<ProtectedRegion> regions = (worldGuardPlugin
					.getRegionManager(loc.getWorld()).getApplicableRegions(loc)
					.iterator());
			if (plugin.getConfig().getBoolean("Region-Creation") && regions.hasNext()) {
			regions.next();
				event.getPlayer()
						.sendMessage(
								ChatColor
										.valueOf(plugin.getConfig().getString(
												"Message-Color-Error")) + plugin.getmsgConfig().getString("Error-WGRegion"));
				event.getPlayer().removeMetadata("csetup", plugin);
				event.getPlayer().removeMetadata("ctime", plugin);
				event.getPlayer().removeMetadata("camount", plugin);
				event.getPlayer().removeMetadata("region", plugin);
				event.setCancelled(true);
				return;
			}
			if(plugin.getConfig().getBoolean("Region-Creation")) {	
			  int radius = plugin.getConfig().getInt("Region-Radius");
			  double x = event.getPlayer().getLocation().getX();
			  double y = event.getPlayer().getLocation().getY();	  
			  double z = event.getPlayer().getLocation().getZ();			
			  			  
			  // Region creation needs a name staged in region metadata; without it the click is
			  // cancelled and the other staged values are kept.
			  if(event.getPlayer().getMetadata("region").isEmpty()) {
			   event.getPlayer().sendMessage(ChatColor.RED + "[FCP] You must define region name before trying to setup Capture Point, use /fcapture region (name) and then click sign to complete setup.");
			   event.setCancelled(true);
			   return;
			  }
			  if(!event.getPlayer().getMetadata("region").isEmpty()) {
				String RegionName = (event.getPlayer().getMetadata("region").get(0).asString());
				// Existing ids are compared in lowercase against the region map's keys.
				Boolean regionExists = worldGuardPlugin.getRegionManager(event.getPlayer().getWorld()).getRegions().keySet().contains(RegionName.toLowerCase());
				if(regionExists) {
			      event.getPlayer().sendMessage("There is already region with this name, please try another one");
			      event.setCancelled(true);
			      return;
			     }
			     				
			  // Corners lie Region-Radius plus 1 from the op's position on each axis; with radius
			  // 5 and the op at x 100, the region spans x 94 to 106, and y and z likewise.
			  BlockVector b1 = new BlockVector(x+radius +1, y+radius +1, z+radius +1);
			  BlockVector b2 = new BlockVector(x-radius -1, y-radius -1, z-radius -1);
				
			  RegionManager regionManager = worldGuardPlugin.getRegionManager(event.getPlayer().getWorld());
			  ProtectedCuboidRegion FCPregion = new ProtectedCuboidRegion(RegionName, b1, b2);
			  regionManager.addRegion(FCPregion);
			   // The region is saved once bare and again after its flags and priority are set
			   // below; the second save is what stores them.
			   try {
				  regionManager.save();
			   } catch (ProtectionDatabaseException e) {
				 e.printStackTrace();
			   }
			   	regionManager.getRegionExact(RegionName).setFlag(DefaultFlag.CREEPER_EXPLOSION, StateFlag.State.DENY);  
				regionManager.getRegionExact(RegionName).setFlag(DefaultFlag.TNT, StateFlag.State.DENY);
				regionManager.getRegionExact(RegionName).setFlag(DefaultFlag.BUILD, StateFlag.State.ALLOW);
				// claim metadata skips setting Region-Priority, so the priority checks elsewhere
				// match this region only if its existing priority equals that setting.
				if(event.getPlayer().getMetadata("claim").isEmpty()) {
				regionManager.getRegionExact(RegionName).setPriority(plugin.getConfig().getInt("Region-Priority"));
				}
				// Greeting and farewell are set only when the configured text is longer than 3
				// characters, with <region> replaced by the new name.
				if(plugin.getConfig().getString("Region-GreetingSetup").length() > 3) {
			     String Greet = plugin.getConfig().getString("Region-GreetingSetup");
				 String GreetMsg = Greet.replace("<region>", RegionName);
				 regionManager.getRegionExact(RegionName).setFlag(DefaultFlag.GREET_MESSAGE, GreetMsg);
			   }
				if(plugin.getConfig().getString("Region-Farewell").length() > 3) {
	     	     String Farewell = plugin.getConfig().getString("Region-Farewell");
			     String FarewellMsg = Farewell.replace("<region>", RegionName);
			     regionManager.getRegionExact(RegionName).setFlag(DefaultFlag.FAREWELL_MESSAGE, FarewellMsg);
				}	
				event.getPlayer().sendMessage(ChatColor
						.valueOf(plugin.getConfig().getString("Message-Color-Normal")) + "Region " + RegionName + " created for Capture Point.");
			   try {
				  worldGuardPlugin.getRegionManager(Bukkit.getServer().getWorld(event.getPlayer().getWorld().getName())).save();
				} catch (ProtectionDatabaseException e) {
				  e.printStackTrace();
				}
			   event.getPlayer().removeMetadata("region", plugin);
			   }
			  }
			 
			fcapture.setLine(
					0,
					plugin.getmsgConfig().getString("CaptureSign-First"));
			String template = plugin.getmsgConfig().getString("CaptureSign-Second");
			String message = template.replace("<benefit>", event.getPlayer()
			.getMetadata("csetup").get(0).asString());
			fcapture.setLine(1, message);
			fcapture.update(true);
			List<String> newPoint = plugin.getConfig().getStringList(
					"Capture-Points");

			double Y = event.getClickedBlock().getLocation().getY();
			double X = event.getClickedBlock().getLocation().getX();
			double Z = event.getClickedBlock().getLocation().getZ();
			// Four layouts by staged metadata, all starting Y/X/Z/benefit/none/world, then cnormi
			// or camount as the amount, then ctime when present. The other methods read fields[6]
			// as the amount and fields[7] and fields[8] as the window, so a ctime value must
			// itself hold two times split by a slash to give 9 fields.
			if (event.getPlayer().getMetadata("ctime").isEmpty()
					&& event.getPlayer().getMetadata("camount").isEmpty()) {
				newPoint.add(Y
						+ "/"
						+ X
						+ "/"
						+ Z
						+ "/"
						+ event.getPlayer().getMetadata("csetup").get(0)
								.asString()
						+ "/none" + "/" + event.getPlayer().getWorld().getName()+ "/" + event.getPlayer().getMetadata("cnormi").get(0).asString());
				event.getPlayer().removeMetadata("cnormi", plugin);				
			}
			if (!event.getPlayer().getMetadata("ctime").isEmpty()
					&& event.getPlayer().getMetadata("camount").isEmpty()) {
				newPoint.add(Y+ "/" + X + "/" + Z + "/" + event.getPlayer().getMetadata("csetup").get(0).asString()
										+ "/none" + "/" + event.getPlayer().getWorld().getName()+ "/" + event.getPlayer().getMetadata("cnormi").get(0).asString()
										+ "/" +  event.getPlayer().getMetadata("ctime").get(0).asString());
				event.getPlayer().removeMetadata("cnormi", plugin);
				event.getPlayer().removeMetadata("ctime", plugin);				
			}
			if (event.getPlayer().getMetadata("ctime").isEmpty()
					&& !event.getPlayer().getMetadata("camount").isEmpty()) {
				newPoint.add(Y+ "/" + X + "/" + Z+ "/"  + event.getPlayer().getMetadata("csetup").get(0).asString()
						+ "/none" + "/" + event.getPlayer().getWorld().getName()+ "/" + event.getPlayer().getMetadata("camount").get(0).asString());
				event.getPlayer().removeMetadata("camount", plugin);
				
			}
			if (!event.getPlayer().getMetadata("ctime").isEmpty()
					&& !event.getPlayer().getMetadata("camount").isEmpty()) {
				newPoint.add(Y+ "/" + X + "/" + Z+ "/"  + event.getPlayer().getMetadata("csetup").get(0).asString()
						+ "/none" + "/" + event.getPlayer().getWorld().getName()+ "/" + event.getPlayer().getMetadata("camount").get(0).asString()
						+ "/" + event.getPlayer().getMetadata("ctime").get(0).asString());
				event.getPlayer().removeMetadata("ctime", plugin);
				event.getPlayer().removeMetadata("camount", plugin);
				
			}
				
			// The list was read from config before the new entry was added, so setting it back
			// keeps the existing points.
			plugin.getConfig().set("Capture-Points", newPoint);
			plugin.saveConfig(); 
			
		    worldGuardPlugin = (WorldGuardPlugin)plugin.getServer().getPluginManager().getPlugin("WorldGuard");
		    RegionManager regionManager = worldGuardPlugin.getRegionManager(Bukkit.getServer().getWorld(event.getPlayer().getWorld().getName()));
			ApplicableRegionSet set = regionManager.getApplicableRegions(event.getClickedBlock().getLocation());
			// Every region containing the sign, including one just created around the op if it
			// covers the sign, gets the same flags, priority and messages, so a point set up
			// inside an existing region turns that region into its capture region.
			if(set.size() > 0) {
			for (ProtectedRegion region : set){
				regionManager.getRegionExact(region.getId()).setFlag(DefaultFlag.CREEPER_EXPLOSION, StateFlag.State.DENY);
				regionManager.getRegionExact(region.getId()).setFlag(DefaultFlag.TNT, StateFlag.State.DENY);
				regionManager.getRegionExact(region.getId()).setFlag(DefaultFlag.BUILD, StateFlag.State.ALLOW);
				if(event.getPlayer().getMetadata("claim").isEmpty()) {
				regionManager.getRegionExact(region.getId()).setPriority(plugin.getConfig().getInt("Region-Priority"));
				}
				if(plugin.getConfig().getString("Region-GreetingSetup").length() > 3) {
				   String Greet = plugin.getConfig().getString("Region-GreetingSetup");
				   String GreetMsg = Greet.replace("<region>", region.getId());
				   regionManager.getRegionExact(region.getId()).setFlag(DefaultFlag.GREET_MESSAGE, GreetMsg);
				}
				if(plugin.getConfig().getString("Region-Farewell").length() > 3) {
		     	     String Farewell = plugin.getConfig().getString("Region-Farewell");
				     String FarewellMsg = Farewell.replace("<region>", region.getId());
				     regionManager.getRegionExact(region.getId()).setFlag(DefaultFlag.FAREWELL_MESSAGE, FarewellMsg);
					}	
				try {
				 worldGuardPlugin.getRegionManager(Bukkit.getServer().getWorld(event.getPlayer().getWorld().getName())).save();
				} catch (ProtectionDatabaseException e) {
				 e.printStackTrace();
				}
			}
			
			
			}
			if(event.getPlayer().hasMetadata("claim")) {
				event.getPlayer().removeMetadata("claim", plugin);
			}
			// csetup goes last; cnormi, ctime and camount were removed by whichever layout branch
			// used them.
			event.getPlayer().removeMetadata("csetup", plugin);
			event.getPlayer().sendMessage(
					ChatColor
							.valueOf(plugin.getConfig().getString(
									"Message-Color-Normal"))
							+ "Capture point setup completed.");
			return;

		}

	}
	
    /**
     * Advances every timed capture by one step per call. A record whose count is above 3
     * completes: the sign, regions and entry pass to the attacker. Otherwise, with Move-Check on,
     * the capture survives only if the capturing player is online, in the sign's world and within
     * Move-Check-Radius; survivors get count plus one. Starting at 1 from the click, the fourth
     * call after it sees 4 and completes.
     */
    public static void WaitCheck(Runnable runnable) {
    	List<String> entries = plugin.getConfig().getStringList(
				"Capture-Points");
    	List<String> newPoint = new ArrayList<String>();
    	for (int index = 0; index < entries.size(); index++) {
			String entry = entries.get(index);
			String[] fields = entry.split("\\/");
		
		
		if(RunningCaptures.containsKey(fields[0] + "/"
				+ fields[1] + "/" + fields[2] + "/"
				+ fields[5])) {
			
		    final String captureEntry = RunningCaptures.get(fields[0]
							+ "/" + fields[1] + "/" + fields[2] + "/"
							+ fields[5]);
		    final String[] captureFields = captureEntry.split("\\:");
		    int CaptureWait = Integer.parseInt(captureFields[0]);
			// Completion sets the sign to show the attacker, swaps Claim-Land members, sets the
			// greeting and broadcasts once per region containing the sign.
			if(CaptureWait > 3) {
			Location signLoc = Bukkit.getWorld(Bukkit.getWorlds().get(0).getName()).getSpawnLocation();
			signLoc.setY(Double.parseDouble(fields[0]));
			signLoc.setX(Double.parseDouble(fields[1]));
			signLoc.setZ(Double.parseDouble(fields[2]));
			signLoc.setWorld(Bukkit.getWorld(fields[5]));
		
		 // The block is read from the entry's own world, so a sign in any world is found.
		 final Sign fcapture = (Sign)Bukkit.getServer().getWorld(fields[5]).getBlockAt(signLoc).getState();
			fcapture.setLine(
					2,
					plugin.getmsgConfig().getString("CaptureSign-Third"));
			fcapture.setLine(3, ChatColor.DARK_PURPLE
					+ captureFields[2]);	
			fcapture.update(true); 
			 
			
		        WorldGuardPlugin worldGuardPlugin = (WorldGuardPlugin)plugin.getServer().getPluginManager().getPlugin("WorldGuard");
			    RegionManager regionManager = worldGuardPlugin.getRegionManager(signLoc.getWorld());
			    ApplicableRegionSet set = regionManager.getApplicableRegions(signLoc);
		    for(ProtectedRegion region : set) {
		    	if (plugin.getConfig().getBoolean(("Claim-Land")) && (region.getPriority() == (plugin.getConfig().getInt("Region-Priority")))) {	
			     regionManager.getRegionExact(region.getId()).getMembers().getPlayers().clear();
			     regionManager.getRegionExact(region.getId()).getMembers().addPlayer(captureFields[2]);
		    	}	
		    if(plugin.getConfig().getString("Region-GreetingCaptured").length() > 3) {
				String Greet = plugin.getConfig().getString("Region-GreetingCaptured");
				String GreetMsg = Greet.replace("<region>", region.getId())
				.replace("<faction>", captureFields[2]);
				regionManager.getRegionExact(region.getId()).setFlag(DefaultFlag.GREET_MESSAGE, GreetMsg);
		    }	
		    	
		    String template = plugin.getmsgConfig().getString("Sign-WaitCapturedWG");
		 	String message = template.replace("<region>", region.getId())
		 	.replace("<faction>", captureFields[2]);
		 	Bukkit.broadcastMessage(ChatColor
					.valueOf(plugin.getConfig().getString("Message-Color-Normal")) + message);
		        	        
		        try {
				    worldGuardPlugin.getRegionManager(Bukkit.getServer().getWorld(signLoc.getWorld().getName()))
					.save();
				} catch (ProtectionDatabaseException e) {
					e.printStackTrace();
				}
			}
		    
		  
			 RunningCaptures.remove(fields[0] + "/" + fields[1] + "/"
						+ fields[2] + "/" + fields[5]);
			    // captureFields[1] is the 7 or 9 recorded by CaptureSign; it picks the rebuilt
			    // layout, carrying the time window only for 9.
			    if(Integer.parseInt(captureFields[1]) < 8) {
			    newPoint.add(fields[0] + "/" + fields[1] + "/"
			    		+ fields[2] + "/" + fields[3] + "/"
						+ captureFields[2] + "/" + fields[5] + "/" +fields[6]);
			        }
			    if(Integer.parseInt(captureFields[1]) > 7) {
			    newPoint.add(fields[0] + "/" + fields[1] + "/"
							+ fields[2] + "/" + fields[3] + "/"
							+ captureFields[2] + "/" + fields[5] + "/" +fields[6] + "/" + fields[7] + "/" + fields[8]);
			    }	         
			    // index-- keeps the loop from skipping the entry that shifts into this slot; the
			    // rebuilt entry joins the list after the loop, so it is not visited again in this
			    // call.
			    entries.remove(index--);
            }
			
			// A completed capture's record is already gone, so only captures still under way reach
			// the checks and the count increase.
			if(RunningCaptures.get(fields[0] + "/"
				+ fields[1] + "/" + fields[2] + "/"
				+ fields[5]) != null) {
			if(plugin.getConfig().getBoolean("Move-Check")) {
			// An offline capturer drops the capture without any message.
			if(Bukkit.getServer().getPlayer(captureFields[3]) == null) {
				RunningCaptures.remove(fields[0] + "/" + fields[1] + "/"
						+ fields[2] + "/" + fields[5]);
				continue;
			}
			// The player's Location serves only as a container and is overwritten with the sign's
			// position.
			Location disloc = Bukkit.getServer().getPlayer(captureFields[3]).getLocation();
			disloc.setY(Double.parseDouble(fields[0]));
			disloc.setX(Double.parseDouble(fields[1]));
			disloc.setZ(Double.parseDouble(fields[2]));
			disloc.setWorld(Bukkit.getWorld(fields[5]));
			
			if(disloc.getWorld() != Bukkit.getServer().getPlayer(captureFields[3]).getWorld()) {
				RunningCaptures.remove(fields[0] + "/" + fields[1] + "/"
					+ fields[2] + "/" + fields[5]);
				Factions.i.getByTag(fields[4])
		         .sendMessage(ChatColor.valueOf(plugin.getConfig().getString("Message-Color-Normal"))
		        + plugin.getmsgConfig().getString("Claim-Move-Fail-Owner"));
				Factions.i.getByTag(captureFields[2])
		         .sendMessage(ChatColor.valueOf(plugin.getConfig().getString("Message-Color-Normal"))
		        + plugin.getmsgConfig().getString("Claim-Move-Fail-Enemy"));
				continue;
			}
			
		    
			// Distance is measured in a straight line from the player to the sign's block corner;
			// with Move-Check-Radius 5, a player 6 blocks away ends the capture.
			if(Bukkit.getServer().getPlayer(captureFields[3]).getLocation().distance(disloc) > plugin.getConfig().getInt("Move-Check-Radius")) {
				RunningCaptures.remove(fields[0] + "/" + fields[1] + "/"
						+ fields[2] + "/" + fields[5]);
				Factions.i.getByTag(fields[4])
		         .sendMessage(ChatColor.valueOf(plugin.getConfig().getString("Message-Color-Normal"))
		        + plugin.getmsgConfig().getString("Claim-Move-Fail-Owner"));
				Factions.i.getByTag(captureFields[2])
		         .sendMessage(ChatColor.valueOf(plugin.getConfig().getString("Message-Color-Normal"))
		        + plugin.getmsgConfig().getString("Claim-Move-Fail-Enemy"));
				continue;
				}
			}
			
			// The record keeps its layout, attacker and player; only the count changes.
			int NextWait = CaptureWait + 1;		
			RunningCaptures.put(fields[0] + "/"
					+ fields[1] + "/" + fields[2] + "/"
					+ fields[5],
					Integer.toString(NextWait) + ":" + captureFields[1] + ":" + captureFields[2] + ":" + captureFields[3]);			
			}
    	} 
		   }
		
		
		// Completed points re-enter at the end of the list with their new owner.
		entries.addAll(newPoint);
		plugin.getConfig().set("Capture-Points", entries);
		plugin.saveConfig();
      }
	

	/**
	 * Periodic payout pass over Capture-Points. Entries whose block is no longer a sign are
	 * dropped, along with their regions when Region-Remove is on. For each standing point, every
	 * online player whose faction tag equals the owner gets potion effects and console commands
	 * from matching regions, the items of chests near the sign, and XP or money by the point's
	 * benefit. Totals per player are summed over all points and reported in one message at the
	 * end.
	 */
	public static void FactionCheck(Runnable runnable) {
		List<String> entries = plugin.getConfig().getStringList(
				"Capture-Points");

		
		for (int index = 0; index < entries.size(); index++) {
			String entry = entries.get(index);
			String[] fields = entry.split("\\/");
			Location SignSearch = (Bukkit.getServer().getWorlds().get(0))
					.getSpawnLocation();
			
			
			SignSearch.setY(Double.parseDouble(fields[0]));
			SignSearch.setX(Double.parseDouble(fields[1]));
			SignSearch.setZ(Double.parseDouble(fields[2]));
			SignSearch.setWorld(Bukkit.getWorld(fields[5]));
			// Any material with SIGN in its name counts as a standing sign.
			boolean signStands = (SignSearch.getBlock().getType().toString()
					.contains("SIGN"));
			if (!signStands) {
								
				WorldGuardPlugin worldGuardPlugin = (WorldGuardPlugin)plugin.getServer().getPluginManager().getPlugin("WorldGuard");
				RegionManager regionManager = worldGuardPlugin.getRegionManager(SignSearch.getWorld());
				ApplicableRegionSet set = regionManager.getApplicableRegions(SignSearch);
				if(set.size() > 0 && plugin.getConfig().getBoolean("Region-Remove")) {
				for(ProtectedRegion region : set) {
					
				    worldGuardPlugin.getRegionManager(Bukkit.getServer().getWorld(SignSearch.getWorld().getName()))
					.removeRegion(region.getId());
				    try {
					worldGuardPlugin.getRegionManager(Bukkit.getServer().getWorld(SignSearch.getWorld().getName()))
					.save();
				} catch (ProtectionDatabaseException e) {
					e.printStackTrace();
				}
				
				}
				  
			}
				// index-- makes up for the removal so the next entry is not skipped.
				entries.remove(index--);
				continue;
			}			
			for (Player player : Bukkit.getServer()
					.getOnlinePlayers()) {
				FPlayer fp = FPlayers.i.get(player);
				// Owner match ignores case; unowned points store the text none and pay no one
				// unless a faction's tag equals it.
				if (fields[4].equalsIgnoreCase(fp.getTag())) {
					
					
					List<String> BuffRegions = plugin.getConfig().getStringList(
							"Potion-Regions");

					for (int buffIndex = 0; buffIndex < BuffRegions.size(); buffIndex++) {
						String regionEntry = BuffRegions.get(buffIndex);
						// Potion-Regions entries read regionId/EFFECT/duration/amplifier, with
						// duration multiplied by 200 ticks: SPEED with 3 and 1 gives 600 ticks (30
						// seconds) at amplifier 1.
						String[] regionFields = regionEntry.split("\\/");			
						
						SignSearch.setY(Double.parseDouble(fields[0]));
						SignSearch.setX(Double.parseDouble(fields[1]));
						SignSearch.setZ(Double.parseDouble(fields[2]));
						SignSearch.setWorld(Bukkit.getWorld(fields[5]));
						
						WorldGuardPlugin worldGuardPlugin = (WorldGuardPlugin)plugin.getServer().getPluginManager().getPlugin("WorldGuard");

						RegionManager regionManager = worldGuardPlugin.getRegionManager(SignSearch.getWorld());
						ApplicableRegionSet set = regionManager.getApplicableRegions(SignSearch);
						if (set.size() > 0)
						for (ProtectedRegion region : set)
						    
						    if (regionFields[0].equalsIgnoreCase(region.getId())) {
						    player.addPotionEffect(new PotionEffect(PotionEffectType.getByName(regionFields[1]), 200 *	Integer.parseInt(regionFields[2]), Integer.parseInt(regionFields[3])));								
							
						 }
						
					}

					List<String> CommandRegions = plugin.getConfig().getStringList(
							"Command-Regions");

					for (int cmdIndex = 0; cmdIndex < CommandRegions.size(); cmdIndex++) {
						String regionEntry = CommandRegions.get(cmdIndex);
						// Command-Regions entries read regionId/command; since the entry is split
						// on slashes, the command text ends at its first slash. <player> is
						// replaced and the command runs as the console, once per owning online
						// player.
						String[] regionFields = regionEntry.split("\\/");			
						
						SignSearch.setY(Double.parseDouble(fields[0]));
						SignSearch.setX(Double.parseDouble(fields[1]));
						SignSearch.setZ(Double.parseDouble(fields[2]));
						SignSearch.setWorld(Bukkit.getWorld(fields[5]));
						
						WorldGuardPlugin worldGuardPlugin = (WorldGuardPlugin)plugin.getServer().getPluginManager().getPlugin("WorldGuard");

						RegionManager regionManager = worldGuardPlugin.getRegionManager(SignSearch.getWorld());
						ApplicableRegionSet set = regionManager.getApplicableRegions(SignSearch);
						if (set.size() > 0)
						for (ProtectedRegion region : set)
						    
						    if (regionFields[0].equalsIgnoreCase(region.getId())) {
							String commandTemplate = regionFields[1];
						 	String command = commandTemplate.replace("<player>", player.getName());
						 	Bukkit.getServer().dispatchCommand(Bukkit.getConsoleSender(), command);
						 	
						 }
						
					}
					
					
					if (plugin.getConfig().getBoolean("Chest-Search")) {
						// The chest cube is centred on the sign, Chest-Search-Radius blocks on
						// each axis.
						int radius = plugin.getConfig().getInt(
								"Chest-Search-Radius");
						Location chestLoc = player.getLocation();
						chestLoc.setY(Double.parseDouble(fields[0]));
						chestLoc.setX(Double.parseDouble(fields[1]));
						chestLoc.setZ(Double.parseDouble(fields[2]));
                        chestLoc.setWorld(Bukkit.getWorld(fields[5]));
						for (int x = -radius; x <= radius; x++) {
							for (int y = -radius; y <= radius; y++) {
								for (int z = -radius; z <= radius; z++) {
									if (chestLoc.getBlock()
											.getRelative(x, y, z).getType() == Material.CHEST) {
										Chest chest = ((Chest) chestLoc
												.getBlock().getRelative(x, y, z)
												.getState());
										// Only slots 0 to 26, a single chest's size, are read;
										// each non-null stack goes to addItem, which puts into the
										// player's inventory what fits, and each owning online
										// player in turn receives them.
										int slots = 27;

										for (int slot = 0; slots > slot; slot++) {
											if (chest.getInventory().getItem(
													slot) != null) {
												player.getInventory()
														.addItem(chest.getInventory()
																.getItem(slot));
											}
										}
									}
								}
							}
						}
					}

					// fields[3] is compared with CaptureSign-XP from the main config, not the
					// message config, so the benefit staged in csetup must equal that text.
					if (fields[3].equalsIgnoreCase(plugin
							.getConfig().getString("CaptureSign-XP"))) {
						
						// XP is given on every call for every owned XP point, and the amounts add
						// up in xpRewards for the summary.
						player.giveExp(Integer.parseInt(fields[6]));	
						if (!xpRewards.containsKey(player.getName())) {
							xpRewards.put(player.getName(),
									Integer.parseInt(fields[6]));
						} else {
							xpRewards
									.put(player.getName(),
											xpRewards.get(player.getName())
													+ Integer
															.parseInt(fields[6]));
						}
					}
					if (fields[3].equalsIgnoreCase(plugin
							.getConfig().getString("CaptureSign-Money"))) {
						// Personal money needs Faction-Money off and an economy found by
						// setupEconomy; each online member receives the full amount.
						if(!plugin.getConfig().getBoolean("Faction-Money") && econ != null) {
						if (!moneyRewards.containsKey(player.getName())) {
							moneyRewards.put(player.getName(),
									Integer.parseInt(fields[6]));
						} else {
							moneyRewards
									.put(player.getName(),
											moneyRewards.get(player.getName())
													+ Integer
															.parseInt(fields[6]));
						}
									econ.depositPlayer(player.getName(), Integer.parseInt(fields[6]));
						}
						if(plugin.getConfig().getBoolean("Faction-Money")) {
							// With Faction-Money the amount goes to the owning faction's account
							// once per online member, so three members online deposit it three
							// times; these deposits produce no player message.
							Econ.deposit(("faction_" + Factions.i.getByTag(fields[4]).getId()), Integer.parseInt(fields[6]));
						}							
					}
				}

			}
		}
	    // reloadConfig rereads the file first, so Capture-Points ends as the list this call read
	    // and pruned, while other keys take their values from disk.
	    plugin.reloadConfig();
		plugin.getConfig().set("Capture-Points", entries);
		plugin.saveConfig();	
		
		  // The message chosen depends on which maps hold the player: XP only, money only, or
		  // both, with the summed amounts filled in.
		  for (Player player : Bukkit.getServer().getOnlinePlayers())
		  if(xpRewards.containsKey(player.getName()) && !moneyRewards.containsKey(player.getName())) {
			    String template = plugin.getmsgConfig().getString("Received-XP");
				 String message = template.replace("<xp-amount>", Integer.toString(xpRewards.get(player.getName())));
				player.sendMessage(ChatColor.valueOf
						(plugin.getConfig().getString("Message-Color-Normal")) + message);
		  } else if(!xpRewards.containsKey(player.getName()) && moneyRewards.containsKey(player.getName())) {
			    String template = plugin.getmsgConfig().getString("Received-Money");
				 String message = template.replace("<money-amount>", Integer.toString(moneyRewards.get(player.getName())));
				player.sendMessage(ChatColor.valueOf
						(plugin.getConfig().getString("Message-Color-Normal")) + message);
		  } else if(xpRewards.containsKey(player.getName()) && moneyRewards.containsKey(player.getName())) {
			    String template = plugin.getmsgConfig().getString("Received-Combo");
				 String message = template.replace("<xp-amount>", Integer.toString(xpRewards.get(player.getName())))
				 .replace("<money-amount>",Integer.toString(moneyRewards.get(player.getName())));
				player.sendMessage(ChatColor.valueOf
						(plugin.getConfig().getString("Message-Color-Normal")) + message);
		  }
		  // Clearing here keeps each call's totals separate.
		  xpRewards.clear();
		  moneyRewards.clear();
		 
	      // The broadcast goes out whenever any point remains, even if no owner was online to be
	      // paid.
	      if(plugin.getConfig().getBoolean("Broadcast-CaptureChecks") && !entries.isEmpty()) {
			 Bukkit.broadcastMessage(ChatColor
						.valueOf(plugin.getConfig().getString("Message-Color-Normal")) + plugin.getmsgConfig().getString("Broadcast-Reward"));
		}

	}
}
