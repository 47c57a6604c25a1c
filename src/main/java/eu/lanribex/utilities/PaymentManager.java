package eu.lanribex.utilities;

import eu.lanribex.Auktionshaus;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.entity.Player;

/**
 * Takes and pays money through the economy that Vault provides.
 */
public class PaymentManager {

    private static PaymentManager paymentManager;
    private Economy economy;

    private PaymentManager() {
        economy = Auktionshaus.getPlugin().getServer().getServicesManager().getRegistration(Economy.class).getProvider();
    }

    public static PaymentManager getPaymentManager() {
        if (paymentManager == null) {
            paymentManager = new PaymentManager();
        }
        return paymentManager;
    }

    /**
     * Takes the money only when the player has all of it.
     */
    public boolean einziehen(Player player, float amount) {
        if (!economy.has(player, amount)) {
            return false;
        }
        return economy.withdrawPlayer(player, amount).transactionSuccess();
    }

    public boolean auszahlen(Player player, float amount) {
        return economy.depositPlayer(player, amount).transactionSuccess();
    }
}
