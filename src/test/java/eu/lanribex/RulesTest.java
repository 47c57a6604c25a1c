package eu.lanribex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;

import standin.StandInPlayer;

/** The rules the jobs rest on: matching cases, the checks of create and delete, the broker's rest. */
class RulesTest extends MarketTestBase {

    @Test
    void demandLargerThanOfferStaysOpenWithItsRest() {
        // players[0] sells 4 at 2 and players[1] asks 10 at 3: moneyVolume 22 is the 30 set aside
        // for 10 at 3 less the 8 paid for 4 at the offer price of 2, so 8 + 70 + 22 = 100 and no
        // money is lost.
        StandInPlayer[] players = sale(4, "2", 10, "3");
        awaitTransactions(1);
        await(() -> Arrays.asList("4", "0", "22").equals(row("SELECT used, isFinished, moneyVolume FROM auktionshaus_demand")));
        await(() -> balance(players[0]) == 8);
        assertEquals(70, balance(players[1]));
        await(() -> Arrays.asList("stone", "4").equals(row("SELECT item, amount FROM auktionshaus_delivery WHERE player = ?", uuid(players[1]))));
    }

    @Test
    void offerLargerThanDemandKeepsItsRestOnSale() {
        StandInPlayer[] players = sale(10, "2", 4, "3");
        awaitTransactions(1);
        assertEquals("4", value("SELECT amount FROM auktionshaus_transaction"));
        await(() -> Arrays.asList("4", "0").equals(row("SELECT used, isFinished FROM auktionshaus_offer")));
        // Here the demand is fully served at the offer price: 4 at 2 pays the seller 8, and 8 + 92
        // = 100 leaves nothing reserved.
        await(() -> balance(players[0]) == 8 && balance(players[1]) == 92);
    }

    @Test
    void noSaleAboveTheDemandPrice() {
        sale(10, "3", 10, "2");
        // Matching gets its chance, yet an offer at 3 above a demand at 2 must still give no
        // transaction.
        passes();
        assertEquals("0", value("SELECT COUNT(*) FROM auktionshaus_transaction"));
    }

    @Test
    void oldestDemandIsServedFirst() throws Exception {
        StandInPlayer newer = join("buyer");
        StandInPlayer older = join("buyer");
        // The newer demand is inserted first and the older one differs only by its earlier
        // timestamp, so insertion order cannot explain the older player winning; one offer of 5
        // fills just one of the two demands of 5.
        update("INSERT INTO auktionshaus_demand (player, item, quantity, pricePerItem, moneyVolume) VALUES (?, 'stone', 5, 3, 15)", uuid(newer));
        update("INSERT INTO auktionshaus_demand (player, item, quantity, pricePerItem, moneyVolume, timestamp) VALUES (?, 'stone', 5, 3, 15, NOW() - INTERVAL 1 HOUR)", uuid(older));
        StandInPlayer seller = join("seller");
        give(seller, Material.STONE, 5);
        server.chat(seller, "/offer create stone 5 2");
        awaitTransactions(1);
        assertEquals(uuid(older), value("SELECT demandPlayer FROM auktionshaus_transaction"));
    }

    @Test
    void cheapestOfferIsSoldFirst() {
        StandInPlayer dear = join("seller");
        give(dear, Material.STONE, 5);
        server.chat(dear, "/offer create stone 5 3");
        // The offer at 3 was listed before the one at 2, so the seller at 2 winning shows that
        // price ranks before age.
        StandInPlayer[] players = sale(5, "2", 5, "3");
        awaitTransactions(1);
        assertEquals(Arrays.asList(uuid(players[0]), "2"), row("SELECT offerPlayer, price FROM auktionshaus_transaction"));
    }

    @Test
    void aFailedPassReleasesTheItem() throws Exception {
        StandInPlayer buyer = join("buyer");
        server.getEconomy().depositPlayer(buyer, 10);
        server.chat(buyer, "/demand create stone 1 5");
        awaitWithoutTicks(() -> value("SELECT id FROM auktionshaus_demand") != null);
        // With the offer table out of reach, the next matching pass for stone must fail.
        update("RENAME TABLE auktionshaus_offer TO auktionshaus_offer_away");
        try {
            passes();
            awaitIdle("stone");
        } finally {
            update("RENAME TABLE auktionshaus_offer_away TO auktionshaus_offer");
        }
        StandInPlayer seller = join("seller");
        give(seller, Material.STONE, 1);
        server.chat(seller, "/offer create stone 1 5");
        // This trade can only happen if the failed pass let go of stone.
        awaitTransactions(1);
    }

    @Test
    void createRefusesBadInputAndRoundsThePrice() {
        StandInPlayer player = join("player");
        give(player, Material.STONE, 5);
        // The player holds 5 stone and, as the last case shows, not enough money for 1 at 1; each
        // case trips exactly one check.
        String[][] cases = {
                {"/offer create notanitem 1 1", "This item does not exist or cannot be traded."},
                {"/offer create barrier 1 1", "This item does not exist or cannot be traded."},
                {"/offer create stone 1 1,5", "Please use the spelling with a . and not a , for decimal separation."},
                {"/offer create stone 1 0.001", "A price less than 0.01 is unfortunately not allowed."},
                {"/offer create stone 0 1", "Please enter a positive number of items."},
                {"/offer create stone 6 1", "You do not have enough of this item."},
                {"/demand create stone 1 1", "You do not have enough money."}};
        for (String[] refused : cases) {
            server.chat(player, refused[0]);
            assertTrue(saw(player, refused[1]), refused[0]);
        }
        // No refusal took any of the 5 stones.
        assertTrue(player.getInventory().containsAtLeast(new ItemStack(Material.STONE, 1), 5));
        server.chat(player, "/offer create stone 5 1.235");
        await(() -> value("SELECT pricePerItem FROM auktionshaus_offer") != null);
        // 1.235 is stored as 1.24, rounded up rather than cut to 1.23, and only the accepted offer
        // made a row.
        assertEquals(Arrays.asList("1", "1.24"), row("SELECT COUNT(*), MAX(pricePerItem) FROM auktionshaus_offer"));
        assertEquals("0", value("SELECT COUNT(*) FROM auktionshaus_demand"));
    }

    @Test
    void deleteRefusesForeignAndFinishedEntries() {
        StandInPlayer[] players = sale(10, "2", 10, "3");
        awaitTransactions(1);
        await(() -> "1".equals(value("SELECT isFinished FROM auktionshaus_offer")));
        StandInPlayer other = join("seller");
        give(other, Material.STONE, 1);
        server.chat(other, "/offer create stone 1 9");
        // The earlier demand is used up, so the offer at 9 stays on sale.
        await(() -> "2".equals(value("SELECT COUNT(*) FROM auktionshaus_offer")));
        awaitIdle("stone");
        // MIN(id) is players[0]'s finished offer and MAX(id) the other seller's open one; both
        // must be refused with the same message.
        for (String id : Arrays.asList(value("SELECT MIN(id) FROM auktionshaus_offer"), value("SELECT MAX(id) FROM auktionshaus_offer"))) {
            // Clearing first keeps a reply to the earlier id from satisfying this check.
            players[0].getMessages().clear();
            server.chat(players[0], "/offer delete " + id);
            assertTrue(saw(players[0], "This entry does not exist."), id);
        }
        assertEquals("0", value("SELECT COUNT(*) FROM auktionshaus_offer WHERE isDeleted = 1"));
    }

    @Test
    void brokerKeepsWhatDoesNotFitStored() throws Exception {
        StandInPlayer player = join("player");
        // The dirt leaves room for only 64 of the 100 stored stones, so 100 - 64 = 36 must stay in
        // the delivery row.
        give(player, Material.DIRT, 35 * 64);
        update("INSERT INTO auktionshaus_delivery (player, item, amount, messageSend) VALUES (?, 'stone', 100, 1)", uuid(player));
        server.rightClickNpc(player, "Broker");
        assertTrue(player.getInventory().containsAtLeast(new ItemStack(Material.STONE, 1), 64));
        assertTrue(saw(player, "There's not enough room in your inventory."));
        await(() -> "36".equals(value("SELECT amount FROM auktionshaus_delivery WHERE player = ?", uuid(player))));
    }
}
