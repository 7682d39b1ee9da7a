// Stand-in for Bukkit's CommandSender: whoever runs a command and receives messages.
package org.bukkit.command;

public abstract class CommandSender {
	public abstract String getName();
	public abstract void sendMessage(String message);
}
