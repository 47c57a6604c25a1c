package eu.lanribex.utilities;

import eu.lanribex.Auktionshaus;
import eu.lanribex.database.AsyncExecutorService;
import eu.lanribex.pojo.Auktionshaus_Delivery;

import java.util.UUID;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.entity.Player;

public class DeliveryManager {

    /**
     * Gibt dem Spieler ein Auktionshaus-Item oder, wenn item null ist, Geld.
     * Wenn der Spieler offline ist, wird ein Eintrag in der Datenbank erstellt und dem Spieler das jeweilige Item beim rejoin zugestellt.
     * Optional ist eine Addon-Message die dem Spieler übereinstimmend mitteilt, welches Item er bekommen hat.
     *
     * @param uuid                 Spieler ersten parameter
     * @param item                 Item zweiter parameter
     * @param amount               Menge der Items dritter parameter
     * @param dontCreateNewEntry   wenn true, wird für einen Online-Spieler kein neuer Datenbankeintrag für das Item erstellt.
     * @param sendMessage          soll der Spieler mitbgeteilt werden, dass er ein item bekommen hat
     */
    public static void giveDeliverytoPlayerLive(UUID uuid, String item, float amount, boolean dontCreateNewEntry, boolean sendMessage) {
        // A null player gets nothing, not even a stored entry.
        if (uuid == null) {
            return;
        }

        OfflinePlayer offlinePlayer = Bukkit.getOfflinePlayer(uuid);
        if (offlinePlayer.isOnline()) {
            Player player = offlinePlayer.getPlayer();
            // A null item means money. A zero or negative sum does nothing. Otherwise payment goes
            // out at once and no entry is stored.
            if (item == null) {
                if (amount <= 0) {
                    return;
                }
                // The language string gets the amount as a float argument.
                String nachricht = String.format(Auktionshaus.getLangConfig().getString("delivery-Money"), amount);
                TextManager.sendMessage(player, nachricht);
                PaymentManager.getPaymentManager().auszahlen(player, amount);
            } else {
                if (sendMessage) {
                    String nachricht = String.format(Auktionshaus.getLangConfig().getString("delivery-Item"), item.toUpperCase(), amount);
                    nachricht = ChatColor.translateAlternateColorCodes('&', nachricht);
                    TextManager.sendMessage(player, nachricht);
                }
                // Online item deliveries are only stored, with the sent flag true, even when
                // sendMessage is false. With dontCreateNewEntry set the player gets the message
                // and no entry.
                if (!dontCreateNewEntry) {
                    saveDeliveryForLater(player.getUniqueId(), item, amount, true);
                }
            }
        } else {
            // Offline players get a stored entry with the sent flag false, both for items and for
            // money.
            saveDeliveryForLater(uuid, item, amount, false);
        }
    }

    /**
     * The int amount widens to float, e.g. 64 becomes 64.0f.
     */
    public static void giveDeliverytoPlayerLive(UUID uuid, String item, int amount){
        giveDeliverytoPlayerLive(uuid, item, amount, false, true);
    }

    public static void giveDeliverytoPlayerLive(UUID uuid, String item, float amount){
        giveDeliverytoPlayerLive(uuid, item, amount, false, true);
    }

    public static void giveDeliverytoPlayerLive(UUID uuid, String item, float amount, boolean dontCreateNewEntry){
        giveDeliverytoPlayerLive(uuid, item, amount, dontCreateNewEntry, true);
    }

    /**
     * Methode die vor allem am Anfang verwendet wird um Items Offline einzusammeln und dem Spieler nicht die Information mitteilt, das er etwas bekommen hat.
     * @param uuid
     * @param item
     * @param amount
     */
    public static void giveDeliverytoPlayerLiveWithoutMessage(UUID uuid, String item, int amount){
        // Stores online item deliveries without telling the player.
        giveDeliverytoPlayerLive(uuid, item, amount, false, false);
    }

    private static void saveDeliveryForLater(UUID uuid, String item, float amount, boolean send) {
        Auktionshaus_Delivery delivery = new Auktionshaus_Delivery();
        delivery.setItem(item);
        delivery.setPlayer(uuid);
        delivery.setAmount(amount);
        delivery.setMessageSend(send);
        // The entry is written through AsyncExecutorService.
        AsyncExecutorService.updateObject(delivery, Auktionshaus_Delivery.class);
    }
}
