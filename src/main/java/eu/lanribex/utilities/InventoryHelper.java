package eu.lanribex.utilities;

import java.util.HashMap;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

/**
 * This class helps to better create Inventory interaction
 */
public class InventoryHelper {

    /**
     * Hilfe Methode um Spieler schnell Items geben zu können
     *
     * @param player wem das item gegeben werden soll
     * @param item um was es geht
     * @param amount wie viel der spieler bekommt
     * @return HashMap mit den Items die er nicht mehr in das Inventar bekommt !
     */
    public static HashMap<Integer, ItemStack> giveItemToPlayer(Player player, String item, float amount) {

        Inventory inventory = player.getInventory();

        // A fractional amount is cut off, e.g. 2.9 gives 2. matchMaterial returns null for an
        // unknown name.
        ItemStack itemStack = new ItemStack(Material.matchMaterial(item), (int) amount);
        // addItem returns the stacks that did not fit. An empty map means everything was placed.
        HashMap<Integer, ItemStack> emptyValues = inventory.addItem(itemStack);

        if (emptyValues.isEmpty()) {

        } else {
            TextManager.sendMessage(player, "There's not enough room in your inventory.");
        }
        return emptyValues;
    }

    public static int getFreeItemSlots(Inventory inventory) {
        int count = 0;
        // Only slots 0 to 35, the main storage and hotbar, are counted. Armour and off-hand slots
        // are skipped.
        for(int i = 0; i<36; i++){
            if(inventory.getContents()[i] == null){
                count++;
            }
        }
        return count;
    }
}
