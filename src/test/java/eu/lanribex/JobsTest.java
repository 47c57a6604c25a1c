/*
 * Drives each job of the plug-in end to end through MarketTestBase. Players join, chat commands,
 * click slots, signs and the broker, and each test then checks chat lines, balances, inventories
 * and rows in the MariaDB tables. Matching passes and database writes run on other threads, so row
 * checks go through await, which ticks the server until they hold. awaitWithoutTicks is used where
 * a tick would move the plug-in on too early. Each test starts from tables that the base class has
 * emptied.
 */
package eu.lanribex;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import eu.lanribex.auction.AuctionManager;

import org.bukkit.Material;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;

import standin.StandInPlayer;

/** One test for each job the plug-in offers, driven as players drive it. */
class JobsTest extends MarketTestBase {

    @Test
    void startCreatesTablesAndMatchesStoredOffersAgain() throws Exception {
        StandInPlayer seller = join("seller");
        StandInPlayer buyer = join("buyer");
        // These rows are inserted straight into the tables, as if left from before a restart, so
        // only the start-up pass can match them.
        update("INSERT INTO auktionshaus_offer (player, item, quantity, pricePerItem) VALUES (?, 'stone', 5, 2)", uuid(seller));
        update("INSERT INTO auktionshaus_demand (player, item, quantity, pricePerItem, moneyVolume) VALUES (?, 'stone', 5, 2, 10)", uuid(buyer));
        restart();
        // Counts only the four plug-in tables in this schema, so 4 means a table was created or
        // kept for each entity.
        assertEquals("4", value("SELECT COUNT(*) FROM information_schema.tables WHERE table_schema = ? AND table_name IN (?, ?, ?, ?)",
                DB, TABLES[0], TABLES[1], TABLES[2], TABLES[3]));
        assertTrue(new File(DATA, "lang.yml").exists());
        awaitTransactions(1);
        // 5 stones at the offer price 2 pay the seller 5 × 2 = 10.
        await(() -> balance(seller) == 10);
    }

    @Test
    void createOfferTakesTheItemsAndStoresTheOffer() {
        StandInPlayer seller = join("seller");
        give(seller, Material.STONE, 10);
        server.chat(seller, "/offer create stone 10 2");
        assertTrue(saw(seller, "Your entry was created."));
        // The whole stack of 10 is taken when the offer is created, so not one stone remains.
        assertFalse(seller.getInventory().containsAtLeast(new ItemStack(Material.STONE, 1), 1));
        // A fresh offer reads isFinished 0; await covers the insert that runs on another thread.
        await(() -> Arrays.asList("stone", "10", "2", "0").equals(
                row("SELECT item, quantity, pricePerItem, isFinished FROM auktionshaus_offer WHERE player = ?", uuid(seller))));
    }

    @Test
    void createDemandTakesTheMoneyAndStoresTheDemand() {
        StandInPlayer buyer = join("buyer");
        server.getEconomy().depositPlayer(buyer, 100);
        server.chat(buyer, "/demand create stone 10 3");
        assertTrue(saw(buyer, "Your entry was created."));
        // 10 items at 3 = 30 is taken at once, leaving 70 of the 100; the same 30 is stored as
        // moneyVolume.
        assertEquals(70, balance(buyer));
        await(() -> Arrays.asList("stone", "10", "3", "30").equals(
                row("SELECT item, quantity, pricePerItem, moneyVolume FROM auktionshaus_demand WHERE player = ?", uuid(buyer))));
    }

    @Test
    void matchingPaysDeliversRefundsAndRecords() {
        StandInPlayer[] players = sale(10, "2", 10, "3");
        awaitTransactions(1);
        // The trade runs at the offer price: the seller gets 10 × 2 = 20, and the buyer paid 30
        // and gets the 10 left over back, ending at 100 − 30 + 10 = 80.
        await(() -> balance(players[0]) == 20 && balance(players[1]) == 80);
        assertTrue(saw(players[0], "You received 20.00 money."));
        assertTrue(saw(players[1], "STONE x10 are waiting for you at the broker."));
        // The transaction records the offer price 2, not the bid 3.
        assertEquals(Arrays.asList("stone", "10", "2"), row("SELECT item, amount, price FROM auktionshaus_transaction"));
        await(() -> Arrays.asList("10", "1").equals(row("SELECT used, isFinished FROM auktionshaus_offer"))
                && "1".equals(value("SELECT isFinished FROM auktionshaus_demand")));
        // Bought items wait in a delivery row instead of going into the inventory.
        await(() -> Arrays.asList("stone", "10").equals(row("SELECT item, amount FROM auktionshaus_delivery WHERE player = ?", uuid(players[1]))));
    }

    @Test
    void adminDemandBuysEveryAmountAtItsPriceAndCanBeDeleted() {
        StandInPlayer admin = join("admin");
        StandInPlayer seller = join("seller");
        // An admin demand has no quantity, only a price of 5.
        server.chat(admin, "/admindemand create stone 5");
        assertTrue(saw(admin, "The admin demand was created."));
        await(() -> value("SELECT id FROM auktionshaus_demand WHERE isAdminOffer = 1") != null);
        give(seller, Material.STONE, 10);
        server.chat(seller, "/offer create stone 10 4");
        awaitTransactions(1);
        assertEquals("10", value("SELECT amount FROM auktionshaus_transaction"));
        // All 10 are bought at the admin price 5 rather than the asking price 4, so the seller
        // gets 10 × 5 = 50.
        await(() -> balance(seller) == 50);
        server.chat(admin, "/admindemand delete " + value("SELECT id FROM auktionshaus_demand"));
        assertTrue(saw(admin, "The admin demand was deleted."));
        // Deleting only flags the row; it stays in the table with isDeleted 1.
        await(() -> "1".equals(value("SELECT isDeleted FROM auktionshaus_demand")));
    }

    @Test
    void listShowsOpenEntriesWithDeleteLinks() {
        StandInPlayer seller = join("seller");
        give(seller, Material.STONE, 10);
        server.chat(seller, "/offer create stone 10 2");
        await(() -> value("SELECT id FROM auktionshaus_offer") != null);
        server.chat(seller, "/offer list");
        assertTrue(saw(seller, "Your offers:"));
        assertTrue(saw(seller, "STONE quantity: 10 price per item: 2.0"));
        // The first clickable of the list runs the delete command for that entry's id.
        assertEquals("RUN_COMMAND /offer delete " + value("SELECT id FROM auktionshaus_offer"), clickValue(seller, 0));
    }

    @Test
    void deleteGivesBackItemsAndMoney() {
        // An ask of 5 against a bid of 3 keeps the two from matching, so both stay open to be
        // deleted.
        StandInPlayer[] players = sale(10, "5", 10, "3");
        await(() -> value("SELECT id FROM auktionshaus_offer") != null && value("SELECT id FROM auktionshaus_demand") != null);
        // Without this wait, the delete could arrive while a pass holds stone and be refused.
        awaitIdle("stone");
        server.chat(players[0], "/offer delete " + value("SELECT id FROM auktionshaus_offer"));
        assertTrue(saw(players[0], "was deleted."));
        // The offered stones come back as a delivery row, not straight into the inventory.
        await(() -> Arrays.asList("stone", "10").equals(
                row("SELECT item, amount FROM auktionshaus_delivery WHERE player = ?", uuid(players[0]))));
        server.chat(players[1], "/demand delete " + value("SELECT id FROM auktionshaus_demand"));
        // The 30 taken for the demand are paid back at once, with no await, restoring the 100.
        assertEquals(100, balance(players[1]));
        await(() -> "1".equals(value("SELECT isDeleted FROM auktionshaus_offer")) && "1".equals(value("SELECT isDeleted FROM auktionshaus_demand")));
    }

    @Test
    void searchShowsPriceLevelsOfOneItem() {
        StandInPlayer buyer = join("buyer");
        // Two sellers offer 3 and 4 stones at the same price, which the listing shows as one level
        // of 7.
        for (int amount = 3; amount <= 4; amount++) {
            StandInPlayer seller = join("seller");
            give(seller, Material.STONE, amount);
            server.chat(seller, "/offer create stone " + amount + " 2");
        }
        server.chat(buyer, "/admindemand create stone 1");
        await(() -> "2".equals(value("SELECT COUNT(*) FROM auktionshaus_offer")) && "1".equals(value("SELECT COUNT(*) FROM auktionshaus_demand")));
        server.chat(buyer, "/market offer stone");
        assertTrue(saw(buyer, "Offers for STONE:"));
        assertTrue(saw(buyer, "7 at 2 per item"));
        server.chat(buyer, "/search demand stone");
        assertTrue(saw(buyer, "Demands for STONE:"));
        // The demand listing is reached through /search as well, and an admin demand shows its
        // amount as unlimited.
        assertTrue(saw(buyer, "unlimited at 1 per item"));
    }

    /** Offers stone and dirt and opens the overview of offers. */
    static StandInPlayer overview() {
        StandInPlayer seller = join("seller");
        give(seller, Material.STONE, 10);
        give(seller, Material.DIRT, 5);
        server.chat(seller, "/offer create stone 10 2");
        server.chat(seller, "/offer create dirt 5 1");
        // Both rows must exist before the overview opens, or it would list fewer entries.
        await(() -> "2".equals(value("SELECT COUNT(*) FROM auktionshaus_offer")));
        StandInPlayer buyer = join("buyer");
        server.chat(buyer, "/market offer");
        return buyer;
    }

    @Test
    void overviewShowsOneStackPerPriceLevel() {
        StandInPlayer buyer = overview();
        InventoryView view = buyer.getOpenInventory();
        assertEquals("Market Overview(Offer-1)", view.getTitle());
        ItemStack first = view.getTopInventory().getItem(0);
        // Dirt at 1 fills slot 0 and stone at 2 fills slot 1; each stack's amount is the offered
        // quantity.
        assertEquals(Material.DIRT, first.getType());
        assertEquals(5, first.getAmount());
        assertEquals(Arrays.asList("Material: DIRT", "Menge: 5", "Preis pro Item: 1"), first.getItemMeta().getLore());
        assertEquals(Material.STONE, view.getTopInventory().getItem(1).getType());
        // Slots 45 and 53, the two ends of the bottom row, hold the heads that turn pages.
        assertEquals(Material.PLAYER_HEAD, view.getTopInventory().getItem(45).getType());
        assertEquals(Material.PLAYER_HEAD, view.getTopInventory().getItem(53).getType());
        server.chat(buyer, "/market demand");
        // No demand is open, so the demand overview answers with the empty-market message instead
        // of opening a view.
        assertTrue(saw(buyer, "Unfortunately there are currently no offers available."));
        server.chat(buyer, "/market offer 2");
        // Two entries fit on page 1, so page 2 is refused.
        assertTrue(saw(buyer, "There are not so many pages at the moment."));
    }

    @Test
    void overviewClickSelectsAnEntryToAccept() throws Exception {
        StandInPlayer buyer = overview();
        server.getEconomy().depositPlayer(buyer, 10);
        // The click is cancelled so the stack cannot be taken out of the view, and the next tick
        // closes the view.
        assertTrue(server.clickSlot(buyer, 0).isCancelled());
        ticks(1);
        assertNull(buyer.getOpenInventory());
        assertTrue(saw(buyer, "Material:  DIRT, Menge:  5, Preis pro Item:  1"));
        // The second clickable fills a demand for the chosen entry into the chat line rather than
        // running it.
        assertEquals("SUGGEST_COMMAND /demand create dirt 5 1", clickValue(buyer, 1));
        server.clickComponent(buyer, 1);
        // Sending that demand takes 5 dirt × 1 = 5 of the 10 deposited.
        assertEquals(5, balance(buyer));
        await(() -> value("SELECT id FROM auktionshaus_demand WHERE item = 'dirt' AND quantity = 5") != null);
        server.chat(buyer, "/market offer");
        // The head in slot 53 asks for a next page, which does not exist while all entries fit on
        // one.
        server.clickSlot(buyer, 53);
        ticks(1);
        assertTrue(saw(buyer, "There are not so many pages at the moment."));
        // 406 price levels fill page 10; the head in slot 45 goes back to page 9.
        update("INSERT INTO auktionshaus_offer (item, quantity, pricePerItem) SELECT 'sand', 1, seq FROM seq_1_to_406");
        // Opening page 10 first gives the back head a page to step back from.
        server.chat(buyer, "/market offer 10");
        server.clickSlot(buyer, 45);
        ticks(1);
        assertEquals("Market Overview(Offer-9)", buyer.getOpenInventory().getTitle());
    }

    @Test
    void transactionListsTheSalesOfTheSeller() {
        StandInPlayer[] players = sale(10, "2", 10, "3");
        awaitTransactions(1);
        server.chat(players[0], "/transaction");
        assertTrue(saw(players[0], "Here are your last 20 transactions"));
        // Scope is the quantity times the price: 10 × 2.0 = 20.0.
        assertTrue(saw(players[0], "Item:STONE, Quantity:10, Price per item:2.0, Scope:20.0"));
    }

    @Test
    void infoSignShowsAverageAndCheapestOfferAndKeepsOtherSigns() throws Exception {
        StandInPlayer player = join("player");
        server.getWorld("world").placeWallSign(1, 64, 1);
        // The diamond sign is registered first, so the stone sign must be added beside it and not
        // replace it.
        server.getWorld("world").placeWallSign(2, 64, 1);
        server.chat(player, "/infosign register diamond");
        // The right click binds the sign to the item named in the command just before.
        server.rightClickBlock(player, 2, 64, 1);
        server.chat(player, "/infosign register stone");
        server.rightClickBlock(player, 1, 64, 1);
        assertTrue(saw(player, "Registered"));
        // Right after the click the third line shows Loading... until a later tick fills it in.
        assertEquals("Loading...", signLines(1, 64, 1)[2]);
        ticks(2);
        // With no transactions and no offers for stone yet, the average and the price show a dash.
        assertArrayEquals(new String[]{"Name:", "STONE", "AVG: - ⬊⬊", "Preis: -"}, signLines(1, 64, 1));
        assertEquals(2, Auktionshaus.getSignLocation().size());
        String file = new String(Files.readAllBytes(new File(DATA, "data/signLocation.json").toPath()));
        // Both registrations reach the JSON file as well as the list in memory.
        assertTrue(file.contains("diamond") && file.contains("stone"));
        StandInPlayer seller = sale(10, "2", 10, "3")[0];
        // The pass pays the seller, stores the transaction on another thread and schedules the refresh
        // for the next tick: once the pass holds the item, no tick runs before that row is there.
        await(() -> AuctionManager.getInstance().isItemLocked("stone") || balance(seller) == 20);
        awaitWithoutTicks(() -> "1".equals(value("SELECT COUNT(*) FROM auktionshaus_transaction")));
        // The average becomes the price of the one transaction, 2.
        await(() -> signLines(1, 64, 1)[2].equals("AVG: 2 ⬈⬈"));
    }

    @Test
    void infoSignsSurviveARestart() {
        StandInPlayer player = join("player");
        server.getWorld("world").placeWallSign(3, 64, 1);
        server.chat(player, "/infosign register stone");
        server.rightClickBlock(player, 3, 64, 1);
        restart();
        // restart empties the list in memory, so this sign must have been read back from the file.
        assertEquals("stone", Auktionshaus.getSignLocation().get(0).getMaterial());
        give(player, Material.STONE, 1);
        server.chat(player, "/offer create stone 1 3");
        awaitWithoutTicks(() -> value("SELECT id FROM auktionshaus_offer") != null);
        // The new offer at 3 shows on the fourth line as the cheapest price.
        await(() -> signLines(3, 64, 1)[3].equals("Preis: 3"));
    }

    @Test
    void joinPaysStoredMoneyAndAnnouncesDeliveriesOnce() {
        StandInPlayer[] players = sale(10, "2", 10, "3");
        server.quit(players[0]);
        server.quit(players[1]);
        awaitTransactions(1);
        String deliveries = "SELECT COUNT(*) FROM auktionshaus_delivery WHERE player IN (?, ?)";
        // With both players offline, three rows wait: 20 money for the seller, and the 10 stones
        // and the 10 money left over for the buyer.
        await(() -> "3".equals(value(deliveries, uuid(players[0]), uuid(players[1]))));
        server.join(players[0].getName());
        // Joining pays out the stored money and removes its row.
        await(() -> balance(players[0]) == 20);
        server.join(players[1].getName());
        // The buyer is back at 100 − 30 + 10 = 80 once his refund row is paid on joining.
        assertEquals(80, balance(players[1]));
        assertTrue(saw(players[1], "STONE x10 are waiting for you at the broker."));
        // Only the stone row remains, now flagged as announced.
        await(() -> "1".equals(value(deliveries, uuid(players[0]), uuid(players[1])))
                && "1".equals(value("SELECT messageSend FROM auktionshaus_delivery WHERE player = ?", uuid(players[1]))));
        server.quit(players[1]);
        players[1].getMessages().clear();
        server.join(players[1].getName());
        // A flagged row is not announced again on a later join.
        assertFalse(saw(players[1], "waiting for you"));
    }

    @Test
    void brokerHandsOverStoredItems() {
        StandInPlayer[] players = sale(10, "2", 10, "3");
        awaitTransactions(1);
        await(() -> value("SELECT id FROM auktionshaus_delivery WHERE player = ?", uuid(players[1])) != null);
        server.rightClickNpc(players[1], "Broker");
        assertTrue(saw(players[1], "Broker: Here are your deliveries."));
        // The broker hands the 10 stored stones into the inventory, and the row is then removed.
        assertTrue(players[1].getInventory().containsAtLeast(new ItemStack(Material.STONE, 1), 10));
        await(() -> value("SELECT id FROM auktionshaus_delivery WHERE player = ?", uuid(players[1])) == null);
    }

    @Test
    void tutorialForMissingOrWrongArguments() {
        StandInPlayer player = join("player");
        // Each line lacks arguments or has too few, so each must print the general help, which
        // also names /transaction.
        for (String line : new String[]{"/offer", "/demand create stone 1", "/market"}) {
            player.getMessages().clear();
            server.chat(player, line);
            assertTrue(saw(player, "Welcome to the Market Hall"), line);
            assertTrue(saw(player, "/transaction"), line);
        }
        server.chat(player, "/admindemand");
        server.chat(player, "/infosign");
        // The two admin-side commands print their own usage lines instead of the general help.
        assertTrue(saw(player, "/admindemand create <item> <price>") && saw(player, "/infosign register <item>"));
    }
}
