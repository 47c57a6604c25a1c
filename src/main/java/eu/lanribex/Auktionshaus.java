/*
 * Starts the market hall when the server enables the plug-in. onEnable stores the instance, copies
 * config.yml and lang.yml when they are missing, and opens a pooled MariaDB source that creates
 * the four tables. It then reads the saved sign positions, binds six commands and four listeners
 * and starts matching. The static fields hold the state other classes share through the static
 * getters, and they are null or empty before onEnable runs. A database error during setup is
 * printed, and the rest of start-up still runs.
 */
package eu.lanribex;

import com.j256.ormlite.jdbc.DataSourceConnectionSource;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import eu.lanribex.auction.AllItemTask;
import eu.lanribex.auction.AuctionManager;
import eu.lanribex.auction.listener.GiveItemListener;
import eu.lanribex.auction.listener.MessagePlayerOnJoin;
import eu.lanribex.commands.AdminDemandCommand;
import eu.lanribex.commands.CreateInfoSign;
import eu.lanribex.commands.DemandCommands;
import eu.lanribex.commands.OfferCommands;
import eu.lanribex.commands.SearchCommand;
import eu.lanribex.commands.TransaktionCommand;
import eu.lanribex.infosign.InfoSignList;
import eu.lanribex.infosign.RegisterInfoSign;
import eu.lanribex.infosign.SignLocation;
import eu.lanribex.inventory.listener.InventoryClickListener;
import eu.lanribex.io.JsonReader;
import eu.lanribex.pojo.Auktionshaus_Delivery;
import eu.lanribex.pojo.Auktionshaus_Demand;
import eu.lanribex.pojo.Auktionshaus_Offer;
import eu.lanribex.pojo.Auktionshaus_Transaction;

import java.io.File;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.mariadb.jdbc.MariaDbPoolDataSource;

/**
 * Main class of the market hall. Reads the configuration and language file, connects to the
 * database, loads the info signs and registers commands, listeners and the matching pass.
 */
public class Auktionshaus extends JavaPlugin {

    /**
     * Set first in onEnable, before any command or listener is created, so their code can reach
     * the plug-in through getPlugin.
     */
    private static Auktionshaus plugin;
    private static FileConfiguration langConfig;
    /**
     * One source over a connection pool for every thread. Its close() leaves the pool open, so
     * callers may close it after each query.
     */
    private static ConnectionSource connectionSource;
    /**
     * Replaced in onEnable by the list read from the sign file; the getter returns this list
     * itself, so additions made through it are kept.
     */
    private static ArrayList<SignLocation> signLocation = new ArrayList<>();
    /**
     * Player to the item whose info sign he registers with his next right click.
     */
    private static HashMap<UUID, String> creatingSign = new HashMap<>();

    @Override
    public void onEnable() {
        plugin = this;
        saveDefaultConfig();
        File langFile = new File(getDataFolder(), "lang.yml");
        // Copies the bundled lang.yml only on first start, so edited texts survive restarts.
        if (!langFile.exists()) {
            saveResource("lang.yml", false);
        }
        langConfig = YamlConfiguration.loadConfiguration(langFile);

        FileConfiguration config = getConfig();
        // explicit_defaults_for_timestamp=0 lets the database fill the timestamp columns on insert.
        String url = "jdbc:mariadb://" + config.getString("database-host") + ":" + config.getString("database-port") + "/"
                + config.getString("database-name") + "?sessionVariables=explicit_defaults_for_timestamp=0";
        try {
            MariaDbPoolDataSource dataSource = new MariaDbPoolDataSource(url);
            dataSource.setUser(config.getString("database-user"));
            dataSource.setPassword(config.getString("database-password"));
            connectionSource = new DataSourceConnectionSource(dataSource, url);
            // Each call creates its table only when it is missing, so stored offers, demands,
            // transactions and deliveries survive restarts.
            TableUtils.createTableIfNotExists(connectionSource, Auktionshaus_Offer.class);
            TableUtils.createTableIfNotExists(connectionSource, Auktionshaus_Demand.class);
            TableUtils.createTableIfNotExists(connectionSource, Auktionshaus_Transaction.class);
            TableUtils.createTableIfNotExists(connectionSource, Auktionshaus_Delivery.class);
        } catch (SQLException e) {
            // The error is only printed and start-up goes on with whatever source was set, which
            // is null if the pool could not be built.
            e.printStackTrace();
        }

        // The reader below and JsonWriter both use files under data, so the folder is made first;
        // mkdirs does nothing when it already exists.
        new File(getDataFolder(), "data").mkdirs();
        InfoSignList infoSignList = new JsonReader().readSignLocationFromObject();
        // A null result or a null list is turned into an empty list, so addSignLocation always has
        // a list to add to after start-up.
        signLocation = infoSignList == null || infoSignList.getSignLocations() == null
                ? new ArrayList<>() : infoSignList.getSignLocations();

        // getCommand gives null for a name the plug-in description does not declare, so each of
        // these names must be declared there.
        getCommand("offer").setExecutor(new OfferCommands());
        getCommand("demand").setExecutor(new DemandCommands());
        getCommand("market").setExecutor(new SearchCommand());
        getCommand("transaction").setExecutor(new TransaktionCommand());
        getCommand("admindemand").setExecutor(new AdminDemandCommand());
        getCommand("infosign").setExecutor(new CreateInfoSign());

        PluginManager pluginManager = getServer().getPluginManager();
        pluginManager.registerEvents(new MessagePlayerOnJoin(), this);
        pluginManager.registerEvents(new GiveItemListener(), this);
        pluginManager.registerEvents(new RegisterInfoSign(), this);
        pluginManager.registerEvents(new InventoryClickListener(), this);

        // The matching service is started here on the main thread; the one-off pass below runs on
        // a scheduler thread beside it.
        AuctionManager.getInstance().startAuctionManagerService();
        // Offers stored before a restart are matched again.
        Bukkit.getScheduler().runTaskAsynchronously(this, new AllItemTask());
    }

    public static Auktionshaus getPlugin() {
        return plugin;
    }

    public static ConnectionSource getConnectionSource() {
        return connectionSource;
    }

    public static FileConfiguration getLangConfig() {
        return langConfig;
    }

    public static ArrayList<SignLocation> getSignLocation() {
        return signLocation;
    }

    /**
     * Swaps in a whole new list; the test restart uses it so that the signs must come back from
     * the file.
     */
    public static void setSignLocation(ArrayList<SignLocation> signLocation) {
        Auktionshaus.signLocation = signLocation;
    }

    public static void addSignLocation(SignLocation signLocation) {
        Auktionshaus.signLocation.add(signLocation);
    }

    public static HashMap<UUID, String> getCreatingSign() {
        return creatingSign;
    }

    /**
     * A second call for the same player replaces the item named before, so only the latest
     * registration waits for his click.
     */
    public static void addCreatingSign(UUID player, String item) {
        creatingSign.put(player, item);
    }
}
