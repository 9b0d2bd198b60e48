/*
 * Shared, mutable record of item data: count, name, description, and coins consumed and remaining,
 * in bound and unbound form. Callers obtain the single instance through getInstance and read or
 * overwrite its fields through setters.
 */
package com.evdelix.union.dl_base.channelapi.bean;

public class ItemInfo {
    
    private int itemCount;
    private String itemName;
    private String itemDesc;
    private int consumeBindCoin;
    private int consumeCoin;
    private int remainCoin;
    private int remainBindCoin;
    /**
     * Created on the first getInstance call; the private constructor leaves all numbers at 0 and
     * strings null until set.
     */
    private static ItemInfo instance;
    
    /**
     * Every caller gets the same object, so a value one caller sets is what the next caller reads
     * until overwritten.
     */
    public static ItemInfo getInstance() {
        if (instance == null) {
            instance = new ItemInfo();
        }
        return instance;
    }
    
    private ItemInfo() {
    }
    
    public int getConsumeBindCoin() {
        return consumeBindCoin;
    }
    
    public int getConsumeCoin() {
        return consumeCoin;
    }
    
    public int getItemCount() {
        return itemCount;
    }
    
    public String getItemDesc() {
        return itemDesc;
    }
    
    public String getItemName() {
        return itemName;
    }
    
    public int getRemainBindCoin() {
        return remainBindCoin;
    }
    
    public int getRemainCoin() {
        return remainCoin;
    }
    
    public void setConsumeBindCoin(int consumeBindCoin) {
        this.consumeBindCoin = consumeBindCoin;
    }
    
    public void setConsumeCoin(int consumeCoin) {
        this.consumeCoin = consumeCoin;
    }
    
    public void setItemCount(int itemCount) {
        this.itemCount = itemCount;
    }
    
    public void setItemDesc(String itemDesc) {
        this.itemDesc = itemDesc;
    }
    
    public void setItemName(String itemName) {
        this.itemName = itemName;
    }
    
    public void setRemainBindCoin(int remainBindCoint) {
        remainBindCoin = remainBindCoint;
    }
    
    public void setRemainCoin(int remainCoint) {
        remainCoin = remainCoint;
    }
}
