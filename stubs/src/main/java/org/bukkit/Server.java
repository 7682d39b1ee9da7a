// Stand-in for Bukkit's Server (a plain stand-in for the host): its worlds, online players, plug-ins,
// services, scheduler and commands; what reaches people is printed to its output.
package org.bukkit;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;

public class Server {
	public final PrintStream out;
	private final Map<String, World> worlds = new LinkedHashMap<String, World>();
	private final Map<String, Player> players = new LinkedHashMap<String, Player>();
	private final PluginManager pluginManager = new PluginManager();
	private final BukkitScheduler scheduler = new BukkitScheduler();
	private final ConsoleCommandSender console = new ConsoleCommandSender();

	public Server(PrintStream out) {
		this.out = out;
		Bukkit.setServer(this);
		createWorld("world");
	}

	public World createWorld(String name) {
		if (!worlds.containsKey(name)) worlds.put(name, new World(name));
		return worlds.get(name);
	}

	public World getWorld(String name) { return worlds.get(name); }
	public List<World> getWorlds() { return new ArrayList<World>(worlds.values()); }

	public Player join(String name, boolean op) {
		Player p = new Player(name, getWorld("world").getSpawnLocation(), op);
		players.put(name.toLowerCase(), p);
		return p;
	}

	public void quit(String name) { players.remove(name.toLowerCase()); }
	public Player getPlayer(String name) { return players.get(name.toLowerCase()); }
	public Player[] getOnlinePlayers() { return players.values().toArray(new Player[0]); }
	public PluginManager getPluginManager() { return pluginManager; }
	/**
	 * Returns the plug-in manager itself, where Bukkit gives a separate services manager.
	 */
	public PluginManager getServicesManager() { return pluginManager; }
	public BukkitScheduler getScheduler() { return scheduler; }
	public ConsoleCommandSender getConsoleSender() { return console; }
	public void broadcastMessage(String message) { out.println("[broadcast] " + message); }

	/** Runs a command line (without its slash) for the sender through the plug-in that owns it. */
	public boolean dispatchCommand(CommandSender sender, String line) {
		String[] words = line.trim().split("\\s+");
		PluginCommand command = pluginManager.getCommand(words[0]);
		if (command == null) {
			// For the console an unknown command is only echoed; Bukkit tells any sender it is
			// unknown.
			if (sender == console) out.println("[console] ran: " + line);
			else sender.sendMessage("Unknown command.");
			return false;
		}
		String[] args = new String[words.length - 1];
		System.arraycopy(words, 1, args, 0, args.length);
		// Needs an executor set: Bukkit falls back to the owning plug-in and sends the usage text
		// when this returns false.
		return command.getExecutor().onCommand(sender, command, words[0], args);
	}
}
