// Stand-in for Factions 1's Econ: pays into an account of the Vault economy.
package com.massivecraft.factions.integration;

import org.bukkit.Bukkit;

import net.milkbowl.vault.economy.Economy;

public class Econ {
	public static boolean deposit(String account, double amount) {
		Bukkit.getServer().getServicesManager().getRegistration(Economy.class).getProvider().depositPlayer(account, amount);
		return true;
	}
}
