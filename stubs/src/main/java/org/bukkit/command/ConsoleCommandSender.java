// Stand-in for Bukkit's console sender: its messages print as "[console] text".
package org.bukkit.command;

import org.bukkit.Bukkit;

public class ConsoleCommandSender extends CommandSender {
	public String getName() { return "CONSOLE"; }
	public void sendMessage(String message) { Bukkit.getServer().out.println("[console] " + message); }
}
