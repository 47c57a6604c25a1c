/*
 * Handles the search command for players. With a material name it prints the open demand or offer
 * price levels for that item in chat. Without a name, or with a page number, it builds one display
 * item per open entry and hands them to MarketInventory for a paged view. Each path sends a
 * grouped SQL query through AsyncExecutorService.selectObjektSQL, which blocks for up to five
 * seconds. The rows are then filtered by one shared rule: keep admin entries and rows whose summed
 * remainder is not zero. Row columns are read by position: item, remaining quantity, price per
 * item, admin flag.
 */
package eu.lanribex.commands;

import eu.lanribex.Auktionshaus;
import eu.lanribex.database.AsyncExecutorService;
import eu.lanribex.inventory.MarketInventory;
import eu.lanribex.pojo.Auktionshaus_Demand;
import eu.lanribex.pojo.Auktionshaus_Offer;
import eu.lanribex.utilities.ItemHandler;
import eu.lanribex.utilities.TextManager;

import java.util.ArrayList;
import java.util.List;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.Material;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class SearchCommand implements CommandExecutor {

    /**
     * Returns true once a subcommand has handled the player and false when the arguments match no
     * branch, so Bukkit then shows the command's usage. Console senders get a printed notice and
     * true.
     */
    public boolean onCommand(CommandSender commandSender, Command command, String label, String[] strings) {
        if (!(commandSender instanceof Player)) {
            System.out.println("Dont use this command from console");
            return true;
        }

        Player player = (Player) commandSender;
        if (!(strings.length > 0)) {
            // Nachricht senden
            TextManager.sendTutorial(player);
            return true;
        }

        // A second argument that parses as an int is a page number, and anything else is an item
        // name. So "demand 2" opens page 2 and "demand stone" lists stone prices. A number too
        // large for int, such as 99999999999, is treated as an item name and then fails
        // validation.
        switch (strings[0]) {
            // /search demand {item}
            case "demand":
                if (strings.length == 2 && !isNumeric(strings[1]))
                    return performDemandSearch(player, strings[1]);

                if (strings.length == 1)
                    return performDemandSearchAll(player, 1);
                if (strings.length == 2 && isNumeric(strings[1]))
                    return performDemandSearchAll(player, Integer.valueOf(strings[1]));

            // A "demand" call with any other argument count also reaches this case, since the
            // demand branch has no break. With three or more arguments neither case returns, and
            // the method ends with false.
            case "offer":
                if (strings.length == 2 && !isNumeric(strings[1]))
                    return performOfferSearch(player, strings[1]);

                if (strings.length == 1)
                    return performOfferSearchAll(player, 1);
                if (strings.length == 2 && isNumeric(strings[1]))
                    return performOfferSearchAll(player, Integer.valueOf(strings[1]));

        }

        return false;
    }

    /**
     * Validates the lower-cased name with ItemHandler, then prints a header naming the item in
     * upper case. After that it prints one chat line per price level, filling the search-Element
     * template with the remaining amount and the price. Rows arrive sorted by ascending price, so
     * the cheapest demand is listed first.
     */
    private boolean performDemandSearch(Player player, String item) {
        // 1. Validate itemName
        item = item.toLowerCase();
        if (!ItemHandler.isValid(item)) {
            TextManager.sendMessage(player, "Invalid Itemname.");
            return false;
        }

        // 2. Search relevant demand
        String sql = "SELECT item, SUM(`quantity`-`used`), pricePerItem, isAdminOffer FROM auktionshaus_demand WHERE item = '" + item + "' AND `isFinished`= false AND `isDeleted` = false GROUP BY item,pricePerItem ORDER BY pricePerItem ASC;";
        List<String[]> rawResultsDemand = AsyncExecutorService.selectObjektSQL(sql, Auktionshaus_Demand.class);
        // Null on timeout or error; false makes Bukkit show the usage.
        if (rawResultsDemand == null) return false;

        // 3. send methods
        String nachricht = String.format(Auktionshaus.getLangConfig().getString("search-Auktionshaus_Demand"), item.toUpperCase());
        TextManager.sendMessage(player,nachricht);

        for (String[] element : rawResultsDemand) {
            // Skips a row only when it is not an admin entry and its summed remainder is exactly
            // "0". A row with flag "0" and remainder "0" is dropped, while a row with flag "1" and
            // remainder "0" is kept and shown as unlimited.
            if (!(element[3].equals("1") | !element[1].equals("0")))
                continue;
            String menge = element[1];
            if (element[3].equals("1"))
                menge = "unlimited";
            String elementNachricht = String.format(Auktionshaus.getLangConfig().getString("search-Element"), menge, element[2]);
            // Turns the & colour codes from the language template into chat colours.
            elementNachricht = ChatColor.translateAlternateColorCodes('&', elementNachricht);
            TextManager.sendMessageWithoutPrefix(player, elementNachricht);
        }
        return true;
    }

    /**
     * Lists every open demand across all items, with one display item per item and price pair. The
     * page is passed through to MarketInventory together with the title "Demand-" plus the page,
     * e.g. "Demand-2".
     */
    private boolean performDemandSearchAll(Player player, int page){
        // 2. Search relevant demand
        String sql = "SELECT item, SUM(`quantity`-`used`), pricePerItem, isAdminOffer FROM auktionshaus_demand WHERE `isFinished`= false AND `isDeleted` = false GROUP BY item,pricePerItem ORDER BY pricePerItem ASC;";
        List<String[]> rawResultsDemand = AsyncExecutorService.selectObjektSQL(sql, Auktionshaus_Demand.class);
        if (rawResultsDemand == null) return false;

        // 3. map to ItemStack:
        List<ItemStack> itemStacks = new ArrayList<>();

        for (String[] element : rawResultsDemand) {
            if (!(element[3].equals("1") | !element[1].equals("0")))
                continue;
            String menge = element[1];
            if (element[3].equals("1"))
                menge = "unlimited";

            // Each stack starts at amount 1, which admin rows keep. Other rows take the summed
            // remainder as the stack size, with no cap here, unlike the offer listing.
            ItemStack itemStack = new ItemStack(Material.matchMaterial(element[0]), 1);
            if (!menge.equalsIgnoreCase("unlimited"))
                itemStack.setAmount(Integer.valueOf(element[1]));

            ItemMeta itemMeta = itemStack.getItemMeta();
            // The lore repeats the raw row values, so the player sees the full remainder and price
            // whatever the stack size is.
            List<String> lore = new ArrayList<>();
            lore.add("Material: " + element[0].toUpperCase());
            lore.add("Menge: " + menge);
            lore.add("Preis pro Item: " + element[2]);
            itemMeta.setLore(lore);
            itemStack.setItemMeta(itemMeta);

            itemStacks.add(itemStack);
        }

        // 4. Call Inventory to send:

        MarketInventory marketInventory = new MarketInventory();
        marketInventory.showInventoryPlayer(player, itemStacks, page, "Demand-"+page);
        return true;
    }

    /**
     * Same flow as performDemandSearch, but it reads auktionshaus_offer and uses the
     * search-Auktionshaus_Offer header, so the cheapest offers are listed first.
     */
    private boolean performOfferSearch(Player player, String item) {
        // 1. Validate itemName
        item = item.toLowerCase();
        if (!ItemHandler.isValid(item)) {
            TextManager.sendMessage(player, "Invalid Itemname.");
            return false;
        }

        // 2. Search relevant offer
        String sql = "SELECT item, SUM(`quantity`-`used`), pricePerItem, isAdminOffer FROM auktionshaus_offer WHERE item = '" + item + "' AND `isFinished`= false AND `isDeleted` = false GROUP BY item,pricePerItem ORDER BY pricePerItem ASC;";
        List<String[]> rawResultsOffer = AsyncExecutorService.selectObjektSQL(sql, Auktionshaus_Offer.class);
        if (rawResultsOffer == null) return false;

        // 3. send methods
        String nachricht = String.format(Auktionshaus.getLangConfig().getString("search-Auktionshaus_Offer"), item.toUpperCase());
        TextManager.sendMessage(player,nachricht);

        for (String[] element : rawResultsOffer) {
            if (!(element[3].equals("1") | !element[1].equals("0")))
                continue;
            String menge = element[1];
            if (element[3].equals("1"))
                menge = "unlimited";
            String elementNachricht = String.format(Auktionshaus.getLangConfig().getString("search-Element"), menge, element[2]);
            elementNachricht = ChatColor.translateAlternateColorCodes('&', elementNachricht);
            TextManager.sendMessageWithoutPrefix(player, elementNachricht);
        }
        return true;
    }

    /**
     * Offer counterpart of performDemandSearchAll; the inventory title is "Offer-" plus the page.
     */
    private boolean performOfferSearchAll(Player player, int page){
        // 2. Search relevant offer
        String sql = "SELECT item, SUM(`quantity`-`used`), pricePerItem, isAdminOffer FROM auktionshaus_offer WHERE `isFinished`= false AND `isDeleted` = false GROUP BY item,pricePerItem ORDER BY pricePerItem ASC;";
        List<String[]> rawResultsOffer = AsyncExecutorService.selectObjektSQL(sql, Auktionshaus_Offer.class);
        if (rawResultsOffer == null) return false;

        // 3. map to ItemStack:
        List<ItemStack> itemStacks = new ArrayList<>();

        for (String[] element : rawResultsOffer) {
            if (!(element[3].equals("1") | !element[1].equals("0")))
                continue;
            String menge = element[1];
            if (element[3].equals("1"))
                menge = "unlimited";

            ItemStack itemStack = new ItemStack(Material.matchMaterial(element[0]), 1);
            // The amount is parsed for every row, admin rows included, so an admin remainder also
            // sets the stack size while the lore reads unlimited.
            int amount = Integer.valueOf(element[1]);
            // Capped at 64, the normal maximum stack size. A remainder of 100 shows as 64, and the
            // lore still says 100. A remainder of 0 or less keeps amount 1.
            if (amount > 64)
                itemStack.setAmount(64);
            else if (amount > 0) itemStack.setAmount(amount);

            ItemMeta itemMeta = itemStack.getItemMeta();
            List<String> lore = new ArrayList<>();
            lore.add("Material: " + element[0].toUpperCase());
            lore.add("Menge: " + menge);
            lore.add("Preis pro Item: " + element[2]);
            itemMeta.setLore(lore);
            itemStack.setItemMeta(itemMeta);

            itemStacks.add(itemStack);
        }

        // 4. Call Inventory to send:

        MarketInventory marketInventory = new MarketInventory();
        marketInventory.showInventoryPlayer(player, itemStacks, page, "Offer-"+page);
        return true;
    }

    /**
     * Accepts anything Integer.parseInt accepts, including signed values such as "-1" or "+3", so
     * a negative page number also reaches the listing.
     */
    private boolean isNumeric(String numeric) {
        try {
            Integer.parseInt(numeric);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }
}
