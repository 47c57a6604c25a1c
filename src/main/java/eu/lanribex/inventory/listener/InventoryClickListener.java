/*
 * Handles clicks in market overview views. Every click is cancelled, so items stay in place. Slots
 * 45 and 53 switch pages by closing the view and rerunning the market command. A click on an item
 * with lore prints its offer details with clickable Accept and Edit chat buttons. The type and
 * page come from the view title, and both actions run in tasks scheduled with runTask.
 */
package eu.lanribex.inventory.listener;

import eu.lanribex.Auktionshaus;
import eu.lanribex.utilities.TextManager;

import java.util.List;

import net.md_5.bungee.api.ChatColor;
import net.md_5.bungee.api.chat.ClickEvent;
import net.md_5.bungee.api.chat.TextComponent;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.ItemStack;

public class InventoryClickListener implements Listener {

    @EventHandler
    public void blockInventoryClick(InventoryClickEvent event) {
        if (event.getView().getTitle().startsWith("Market Overview")) {
            ItemStack item = event.getCurrentItem();
            event.setCancelled(true);
            Player player = (Player) event.getWhoClicked();
            String title = event.getView().getTitle();
            int slot = event.getSlot();
            int page = getPage(title);
            // On page 1 the previous-page slot does nothing.
            if (slot == 45) {
                if (page != 1)
                    changePage(player, page - 1, title);
            } else if (slot == 53) {
                // The next page is passed to the market command without an upper bound check.
                changePage(player, page + 1, title);
            } else if (item != null && !(item.getType().equals(Material.AIR)) && event.getCurrentItem().getItemMeta().getLore() != null) {
                selectItem(player, item, getTyp(title));
            }
        }
    }


    /**
     * Expects a title shaped like "Market Overview(<typ>-<page>)", as MarketInventory builds it. The
     * page is read from the digits between '-' and ')'.
     */
    private int getPage(String title) {
        String[] partOne = title.split("\\(");
        String[] partTwo = partOne[1].split("-");
        return Integer.parseInt(partTwo[1].replace(")", ""));
    }

    /**
     * For "Market Overview(Offer-2)" the title splits into "Offer" and "2)", and this returns
     * "Offer".
     */
    private String getTyp(String title) {
        String[] partOne = title.split("\\(");
        String[] partTwo = partOne[1].split("-");
        return partTwo[0].replace("\\(", "");
    }


    private void changePage(Player player, int page, String title) {
        Bukkit.getScheduler().runTask(Auktionshaus.getPlugin(),new Runnable() {
            @Override
            public void run() {
                player.closeInventory();
                // For typ "Offer" and page 3 the player runs "market offer 3".
                player.performCommand("market "+ getTyp(title).toLowerCase() + " " + page);
            }
        });
    }

    private void selectItem(Player player, ItemStack itemStack, String typ) {
        Bukkit.getScheduler().runTask(Auktionshaus.getPlugin(),new Runnable() {
            @Override
            public void run() {
                player.closeInventory();
                TextManager.sendMessage(player, "Du hast folgendes Angebot ausgewählt:");
                List<String> lore = itemStack.getItemMeta().getLore();
                // Each of the first three lore lines is split on ':' and its second piece kept.
                // The lore must therefore hold material, amount and price per item in that order.
                String material = lore.get(0).split(":")[1];
                String menge = lore.get(1).split(":")[1];
                String preisProItem = lore.get(2).split(":")[1];
                TextManager.sendMessageWithoutPrefix(player, "Material: " + material + ", Menge: " + menge + ", Preis pro Item: " + preisProItem);
                TextComponent textComponentCommand = new TextComponent();
                textComponentCommand.setText("[Accept]");
                textComponentCommand.setColor(ChatColor.RED);
                // An unlimited amount becomes 64 in the commands built below.
                if (menge.replace(" ", "").equalsIgnoreCase("unlimited")) {
                    menge = " 64";
                }
                // Accepting answers a listing with its counterpart: an offer is met by creating a
                // demand, and a demand by creating an offer, with the same material, amount and
                // price. Any other typ leaves the button without a click action.
                if (typ.equalsIgnoreCase("offer")) {
                    textComponentCommand.setClickEvent(new ClickEvent(ClickEvent.Action.RUN_COMMAND, "/demand create " + material.toLowerCase() + " " + menge + " " + preisProItem));
                } else if (typ.equalsIgnoreCase("demand")) {
                    textComponentCommand.setClickEvent(new ClickEvent(ClickEvent.Action.RUN_COMMAND, "/offer create " + material.toLowerCase() + " " + menge + " " + preisProItem));
                }


                TextManager.sendTextComponent(player, textComponentCommand);

                textComponentCommand = new TextComponent();
                textComponentCommand.setText("[Edit]");
                textComponentCommand.setColor(ChatColor.GREEN);
                if (typ.equalsIgnoreCase("offer")) {
                    // SUGGEST_COMMAND puts the text into the player's chat box to edit instead of
                    // running it.
                    textComponentCommand.setClickEvent(new ClickEvent(ClickEvent.Action.SUGGEST_COMMAND, "/demand create" + material.toLowerCase() + menge + preisProItem));
                } else if (typ.equalsIgnoreCase("demand")) {
                    textComponentCommand.setClickEvent(new ClickEvent(ClickEvent.Action.SUGGEST_COMMAND, "/offer create" + material.toLowerCase() + menge + preisProItem));
                }

                TextManager.sendTextComponent(player, textComponentCommand);
            }

        });
    }

}
