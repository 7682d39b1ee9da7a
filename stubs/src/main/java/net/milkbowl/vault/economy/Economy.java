// Stand-in for Vault's Economy service.
package net.milkbowl.vault.economy;

public interface Economy {
	void depositPlayer(String account, double amount);
	double getBalance(String account);
}
