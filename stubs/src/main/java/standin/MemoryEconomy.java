// Stand-in server: a Vault economy that keeps each player's balance in memory.
package standin;

import java.util.*;
import net.milkbowl.vault.economy.Economy;
import net.milkbowl.vault.economy.EconomyResponse;
import net.milkbowl.vault.economy.EconomyResponse.ResponseType;
import org.bukkit.OfflinePlayer;

public class MemoryEconomy implements Economy {
	private final Map<UUID, Double> balances = new HashMap<>();

	public synchronized boolean has(OfflinePlayer player, double amount) {
		return getBalance(player) >= amount;
	}

	public synchronized double getBalance(OfflinePlayer player) {
		Double balance = balances.get(player.getUniqueId());
		return balance == null ? 0 : balance;
	}

	public synchronized EconomyResponse withdrawPlayer(OfflinePlayer player, double amount) {
		double balance = getBalance(player);
		if (amount < 0 || balance < amount) {
			return new EconomyResponse(0, balance, ResponseType.FAILURE, amount < 0 ? "Cannot withdraw negative funds" : "Insufficient funds");
		}
		balances.put(player.getUniqueId(), balance - amount);
		return new EconomyResponse(amount, balance - amount, ResponseType.SUCCESS, null);
	}

	public synchronized EconomyResponse depositPlayer(OfflinePlayer player, double amount) {
		double balance = getBalance(player);
		if (amount < 0) {
			return new EconomyResponse(0, balance, ResponseType.FAILURE, "Cannot deposit negative funds");
		}
		balances.put(player.getUniqueId(), balance + amount);
		return new EconomyResponse(amount, balance + amount, ResponseType.SUCCESS, null);
	}
}
