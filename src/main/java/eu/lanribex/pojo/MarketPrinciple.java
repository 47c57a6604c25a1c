/*
 * Shared contract for offer and demand rows, letting code read and set the item, quantity, price,
 * player, id, used count and money volume uniformly.
 */
package eu.lanribex.pojo;

import java.util.UUID;

public interface MarketPrinciple {


    void setItem(String item);
    void setQuantity(int quantity);
    void setPricePerItem(float pricePerItem);
    void setPlayer(UUID player);
    UUID getPlayer();
    void setDeleted(boolean deleted);
    int getId();
    String getItem();
    int getQuantity();
    float getPricePerItem();
    int getUsed();


    void setMoneyVolume(float value);
    float getMoneyVolume();


}
