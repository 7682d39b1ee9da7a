// Stand-in for the Essentials plug-in as the server's Vault Economy: an in-memory account book by name.
package standin;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.plugin.java.JavaPlugin;

import net.milkbowl.vault.economy.Economy;

public class Essentials extends JavaPlugin implements Economy {
	private final Map<String, Double> accounts = new HashMap<String, Double>();

	public void depositPlayer(String account, double amount) { accounts.put(account, getBalance(account) + amount); }
	public double getBalance(String account) { return accounts.containsKey(account) ? accounts.get(account) : 0; }
}
