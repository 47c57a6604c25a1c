/*
 * Maps one row of the delivery table through ORMLite: a generated id, the receiving player's UUID,
 * an item name or null for money, and an amount. In the tests, money rows are paid out and removed
 * when the player joins, and item rows stay until the broker hands them over.
 */
package eu.lanribex.pojo;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.UUID;

/**
 * Delivery table entries
 * holds items or money (item null) that wait for a player
 */
@DatabaseTable
public class Auktionshaus_Delivery {

    @DatabaseField(generatedId = true)
    private int id;
    @DatabaseField
    private UUID player;
    /**
     * Null means the delivery is money.
     */
    @DatabaseField
    private String item;
    /**
     * Counts items for an item row and money for a money row, such as 10 stones or 20.0 money.
     */
    @DatabaseField
    private float amount;
    /**
     * Starts as false in the database, and the join test expects it to be set once the player has
     * been told about the waiting items, so he is not told again.
     */
    @DatabaseField(defaultValue = "false")
    private boolean messageSend;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public UUID getPlayer() {
        return player;
    }

    public void setPlayer(UUID player) {
        this.player = player;
    }

    public String getItem() {
        return item;
    }

    public void setItem(String item) {
        this.item = item;
    }

    public float getAmount() {
        return amount;
    }

    public void setAmount(float amount) {
        this.amount = amount;
    }

    public boolean isMessageSend() {
        return messageSend;
    }

    public void setMessageSend(boolean messageSend) {
        this.messageSend = messageSend;
    }
}
