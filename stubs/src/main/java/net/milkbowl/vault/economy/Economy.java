// Stand-in of the Vault API type net.milkbowl.vault.economy.Economy.
package net.milkbowl.vault.economy;

import org.bukkit.OfflinePlayer;

/**
 * Only four of Vault's Economy methods.
 */
public interface Economy {
	boolean has(OfflinePlayer player, double amount);

	EconomyResponse withdrawPlayer(OfflinePlayer player, double amount);

	EconomyResponse depositPlayer(OfflinePlayer player, double amount);

	double getBalance(OfflinePlayer player);
}
