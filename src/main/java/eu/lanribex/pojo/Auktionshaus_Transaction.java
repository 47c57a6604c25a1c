/*
 * ORMLite-mapped record linking one offer and one demand in a transaction. It copies the players'
 * UUIDs, the item, the amount and the price into its own columns, and also keeps foreign
 * references to both source rows. ORMLite stores each reference as the referenced row's id and,
 * with auto refresh, loads the full offer and demand whenever a transaction is read. The id and
 * timestamp are left to the database on insert.
 */
package eu.lanribex.pojo;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.sql.Timestamp;
import java.util.UUID;

/**
 * Zuordnung zwischen Angebot und Nachfrage bei der Transaktion
 */
@DatabaseTable
public class Auktionshaus_Transaction {

    @DatabaseField(generatedId = true)
    private int id;
    @DatabaseField(dataType = DataType.TIME_STAMP, format = "yyyy-MM-dd HH:mm:ss", columnDefinition = "TIMESTAMP DEFAULT CURRENT_TIMESTAMP")
    private Timestamp timestamp;
    @DatabaseField
    private UUID offerPlayer;
    @DatabaseField
    private UUID demandPlayer;
    @DatabaseField
    private String item;
    @DatabaseField
    private int amount;
    @DatabaseField
    private float price;
    /**
     * Stored as the offer's id; foreignAutoRefresh makes ORMLite query and fill the whole offer
     * object when this transaction is loaded, rather than leaving only the id set.
     */
    @DatabaseField(foreign = true, foreignAutoRefresh = true)
    private Auktionshaus_Offer offer;
    /**
     * Same as the offer reference: saved as the demand's id and fully refreshed on read.
     */
    @DatabaseField(foreign = true, foreignAutoRefresh = true)
    private Auktionshaus_Demand demand;

    /**
     * ORMLite needs a no-argument constructor to build objects when it reads rows.
     */
    public Auktionshaus_Transaction(){

    }

    /**
     * Leaves id and timestamp unset so the generated key and the column default supply them on
     * create. The player UUIDs are passed separately from the offer and demand objects, so nothing
     * here checks that they match.
     */
    public Auktionshaus_Transaction(UUID offerPlayer, UUID demandPlayer, String item, int amount, float price, Auktionshaus_Offer offer, Auktionshaus_Demand demand) {
        this.offerPlayer = offerPlayer;
        this.demandPlayer = demandPlayer;
        this.item = item;
        this.amount = amount;
        this.price = price;
        this.offer = offer;
        this.demand = demand;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public Timestamp getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(Timestamp timestamp) {
        this.timestamp = timestamp;
    }

    public String getItem() {
        return item;
    }

    public void setItem(String item) {
        this.item = item;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public float getPrice() {
        return price;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    public Auktionshaus_Offer getOffer() {
        return offer;
    }

    public void setOffer(Auktionshaus_Offer offer) {
        this.offer = offer;
    }

    public Auktionshaus_Demand getDemand() {
        return demand;
    }

    public void setDemand(Auktionshaus_Demand demand) {
        this.demand = demand;
    }

    public UUID getOfferPlayer() {
        return offerPlayer;
    }

    public void setOfferPlayer(UUID offerPlayer) {
        this.offerPlayer = offerPlayer;
    }

    public UUID getDemandPlayer() {
        return demandPlayer;
    }

    public void setDemandPlayer(UUID demandPlayer) {
        this.demandPlayer = demandPlayer;
    }
}
