/*
 * ORMLite-mapped table row for one demand. The database assigns the id and, through the column
 * definition, the creation timestamp, while the flags default to false and the used count defaults
 * to 0. Because it implements MarketPrinciple, code written against that interface can read and
 * set demands and offers alike. Unlike an offer, a demand stores a real moneyVolume column, and
 * addUsed accumulates into the used count instead of replacing it.
 */
package eu.lanribex.pojo;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.sql.Timestamp;
import java.util.UUID;

/**
 * Demand table entries
 * contains the save structure for demands in the databasetable for
 * the demand object
 */
@DatabaseTable
public class Auktionshaus_Demand implements MarketPrinciple {

    /**
     * ORMLite fills this from the database-generated key when the row is created, so a new object
     * keeps the int default 0 until then.
     */
    @DatabaseField(generatedId = true)
    private int id;
    /**
     * The column default lets the database stamp the insert time when no timestamp is set; the
     * format gives the text form ORMLite uses for this field.
     */
    @DatabaseField(dataType = DataType.TIME_STAMP, format = "yyyy-MM-dd HH:mm:ss", columnDefinition = "TIMESTAMP DEFAULT CURRENT_TIMESTAMP")
    private Timestamp timestamp;
    @DatabaseField
    private UUID player;
    @DatabaseField
    private String item;
    @DatabaseField
    private int quantity;
    /**
     * Running count raised by addUsed; rows written without a value start at 0 through the column
     * default.
     */
    @DatabaseField(defaultValue = "0")
    private int used;
    @DatabaseField
    private float pricePerItem;
    @DatabaseField(defaultValue = "false")
    private boolean isAdminOffer;
    @DatabaseField(defaultValue = "false")
    private boolean isFinished;
    @DatabaseField(defaultValue = "false")
    private boolean isDeleted;
    /**
     * Only demands persist this value; the offer class discards writes and reports -1.
     */
    @DatabaseField
    private float moneyVolume;

    @Override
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

    @Override
    public UUID getPlayer() {
        return player;
    }

    @Override
    public void setPlayer(UUID player) {
        this.player = player;
    }

    @Override
    public String getItem() {
        return item;
    }

    @Override
    public void setItem(String item) {
        this.item = item;
    }

    @Override
    public int getQuantity() {
        return quantity;
    }

    @Override
    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    @Override
    public int getUsed() {
        return used;
    }

    public void setUsed(int used) {
        this.used = used;
    }

    @Override
    public float getPricePerItem() {
        return pricePerItem;
    }

    @Override
    public void setPricePerItem(float pricePerItem) {
        this.pricePerItem = pricePerItem;
    }

    public boolean isAdminOffer() {
        return isAdminOffer;
    }

    public void setAdminOffer(boolean adminOffer) {
        isAdminOffer = adminOffer;
    }

    public boolean isFinished() {
        return isFinished;
    }

    public void setFinished(boolean finished) {
        isFinished = finished;
    }

    public boolean isDeleted() {
        return isDeleted;
    }

    @Override
    public void setDeleted(boolean deleted) {
        isDeleted = deleted;
    }

    @Override
    public float getMoneyVolume() {
        return moneyVolume;
    }

    @Override
    public void setMoneyVolume(float moneyVolume) {
        this.moneyVolume = moneyVolume;
    }

    /**
     * Adds to the stored count rather than overwriting it, so used 3 followed by addUsed(2) gives
     * 5. There is no bound, so negative arguments lower the count.
     */
    public void addUsed(int used){
        this.used += used;
    }


}
