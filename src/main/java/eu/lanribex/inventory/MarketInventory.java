/*
 * Builds and opens a 54-slot view showing one page of market items. The view puts up to 45 items
 * in the first slots and HeadDatabase heads in the two bottom corners for paging. The title
 * carries typ, which InventoryClickListener parses back to find the type and page.
 */
package eu.lanribex.inventory;

import eu.lanribex.utilities.TextManager;

import java.util.List;

import me.arcaniax.hdb.api.HeadDatabaseAPI;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public class MarketInventory {

    private static final int INV_VOLUME = 54;
    private static final int USEABLE = 44;

    public void showInventoryPlayer(Player player, List<ItemStack> itemStacks, int page, String typ) {
        HeadDatabaseAPI headDatabaseAPI = new HeadDatabaseAPI();
        Inventory inventory = Bukkit.createInventory(null, INV_VOLUME, "Market Overview("+typ+")");
        // Pages start at 1 and hold the slots 0 to USEABLE. For page 2, start is 45 and end is 90
        // before it is cut to the list size.
        int start = (page-1) * (USEABLE + 1);
        int end = start + USEABLE;
        end = end + 1;
        if(itemStacks.size() < end){
            end = itemStacks.size();
        }
        // An empty list leaves end at 0, so the no-offers message is sent before the page-range
        // check.
        if(end == 0){
            TextManager.sendMessage(player,"We're sorry. Unfortunately there are currently no offers available.");
            return;
        }
        // A page past the end gives a start at or beyond the list size, which would make subList
        // fail.
        if(start >= itemStacks.size()){
            TextManager.sendMessage(player,"We're sorry. There are not so many pages at the moment. Try only /market <offer|demand>.");
            return;
        }
        List<ItemStack> selectedItems = itemStacks.subList(start, end);
        int counter = 0;
        for (ItemStack stack : selectedItems) {
            inventory.setItem(counter, stack);
            counter++;
        }

        // Navigation heads for next and previous page
        inventory.setItem(53, headDatabaseAPI.getItemHead("9115"));
        // Slots 53 and 45 must match the slots InventoryClickListener treats as next and previous
        // page.
        inventory.setItem(45, headDatabaseAPI.getItemHead("9118"));

        player.openInventory(inventory);
    }

}
