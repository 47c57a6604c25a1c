package eu.lanribex;

import static org.junit.jupiter.api.Assertions.fail;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import com.j256.ormlite.dao.DaoManager;

import eu.lanribex.auction.AuctionManager;
import eu.lanribex.database.AsyncExecutorService;
import eu.lanribex.pojo.Auktionshaus_Offer;

import net.md_5.bungee.api.chat.BaseComponent;

import org.bukkit.Material;
import org.bukkit.block.Sign;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.Plugin;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;

import standin.StandInPlayer;
import standin.StandInServer;

/**
 * Loads the plug-in once into the stand-in server, as a server loads it, against the test database
 * (system property db, default auktionshaus_test), and empties the tables before each test.
 */
abstract class MarketTestBase {

    static final String DB = System.getProperty("db", "auktionshaus_test");
    static final File FOLDER = new File("target/test-server");
    static final File DATA = new File(FOLDER, "plugins/Auktionshaus");
    static final String[] TABLES = {"auktionshaus_offer", "auktionshaus_demand", "auktionshaus_transaction", "auktionshaus_delivery"};
    static StandInServer server;
    static Plugin plugin;
    private static final AtomicInteger PLAYERS = new AtomicInteger();

    @BeforeAll
    static void startServer() throws IOException {
        if (server != null) return;
        new File(DATA, "data/signLocation.json").delete();
        DATA.mkdirs();
        Files.write(new File(DATA, "config.yml").toPath(), ("database-host: 127.0.0.1\ndatabase-port: 3306\ndatabase-name: " + DB
                + "\ndatabase-user: root\ndatabase-password: ''\n").getBytes());
        server = new StandInServer(FOLDER);
        plugin = server.loadPlugin(MarketTestBase.class.getClassLoader());
    }

    @BeforeEach
    void emptyMarket() throws SQLException {
        // The last test's matching pass ends and what it queued on the plug-in's ordered executor is written
        // (a select there returns after it) before the tables are emptied.
        awaitIdle("stone");
        awaitIdle("dirt");
        AsyncExecutorService.selectObject(DaoManager.createDao(Auktionshaus.getConnectionSource(), Auktionshaus_Offer.class).queryBuilder().prepare(),
                Auktionshaus_Offer.class, true);
        for (String table : TABLES) update("DELETE FROM " + table);
        Auktionshaus.getSignLocation().clear();
    }

    /** Disables the plug-in and loads it again, as a server restart does: the signs held in memory go with the old process. */
    static void restart() {
        server.getPluginManager().disablePlugin(plugin);
        Auktionshaus.setSignLocation(new ArrayList<>());
        plugin = server.loadPlugin(MarketTestBase.class.getClassLoader());
    }

    /** Seller offers stone, buyer demands it; both online. */
    static StandInPlayer[] sale(int offered, String price, int demanded, String bid) {
        StandInPlayer seller = join("seller");
        StandInPlayer buyer = join("buyer");
        give(seller, Material.STONE, offered);
        server.getEconomy().depositPlayer(buyer, 100);
        server.chat(seller, "/offer create stone " + offered + " " + price);
        server.chat(buyer, "/demand create stone " + demanded + " " + bid);
        return new StandInPlayer[]{seller, buyer};
    }

    static void awaitTransactions(int count) {
        await(() -> value("SELECT COUNT(*) FROM auktionshaus_transaction").equals("" + count));
    }

    /** A player who has not played before joins. */
    static StandInPlayer join(String name) {
        return server.join(name + PLAYERS.incrementAndGet());
    }

    static void give(StandInPlayer player, Material material, int amount) {
        player.getInventory().addItem(new ItemStack(material, amount));
    }

    static double balance(StandInPlayer player) {
        return server.getEconomy().getBalance(player);
    }

    static boolean saw(StandInPlayer player, String text) {
        for (String message : player.getMessages()) {
            if (message.contains(text)) return true;
        }
        return false;
    }

    static String clickValue(StandInPlayer player, int index) {
        BaseComponent component = player.getClickables().get(index);
        return component.getClickEvent().getAction() + " " + component.getClickEvent().getValue();
    }

    static String[] signLines(int x, int y, int z) {
        return ((Sign) server.getWorld("world").getBlockAt(x, y, z).getState()).getLines();
    }

    /** Ticks the server until the condition holds; fails after 20 seconds. */
    static void await(BooleanSupplier condition) {
        await(condition, true);
    }

    /**
     * Waits, without letting a tick run, until the condition holds: for what the plug-in does on its own
     * threads, such as a row that a step it scheduled for the next tick reads.
     */
    static void awaitWithoutTicks(BooleanSupplier condition) {
        await(condition, false);
    }

    private static void await(BooleanSupplier condition, boolean tick) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("condition not reached");
            if (tick) server.tick();
            pause();
        }
    }

    /** Lets the server run the given ticks, long enough for passes and database writes between them. */
    static void ticks(int count) {
        for (int i = 0; i < count; i++) {
            server.tick();
            pause();
        }
    }

    private static void pause() {
        try {
            Thread.sleep(5);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** Lets two matching passes run; for checks that nothing happens. */
    static void passes() {
        ticks(180);
    }

    static Connection connection() throws SQLException {
        return DriverManager.getConnection("jdbc:mariadb://127.0.0.1:3306/" + DB, "root", "");
    }

    static void update(String sql, Object... params) throws SQLException {
        try (Connection connection = connection(); PreparedStatement statement = connection.prepareStatement(sql)) {
            for (int i = 0; i < params.length; i++) statement.setObject(i + 1, params[i]);
            statement.executeUpdate();
        }
    }

    /** Each row as its columns' strings. */
    static List<List<String>> rows(String sql, Object... params) {
        try (Connection connection = connection(); PreparedStatement statement = connection.prepareStatement(sql)) {
            for (int i = 0; i < params.length; i++) statement.setObject(i + 1, params[i]);
            List<List<String>> rows = new ArrayList<>();
            try (ResultSet result = statement.executeQuery()) {
                while (result.next()) {
                    List<String> row = new ArrayList<>();
                    for (int c = 1; c <= result.getMetaData().getColumnCount(); c++) row.add(result.getString(c));
                    rows.add(row);
                }
            }
            return rows;
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The first row, or an empty one. */
    static List<String> row(String sql, Object... params) {
        List<List<String>> rows = rows(sql, params);
        return rows.isEmpty() ? new ArrayList<>() : rows.get(0);
    }

    static String value(String sql, Object... params) {
        List<String> row = row(sql, params);
        return row.isEmpty() ? null : row.get(0);
    }

    /** Waits, without ticking, until no matching pass holds the item, so a delete is not refused for a running one. */
    static void awaitIdle(String item) {
        awaitWithoutTicks(() -> !AuctionManager.getInstance().isItemLocked(item));
    }

    static String uuid(StandInPlayer player) {
        return player.getUniqueId().toString();
    }
}
