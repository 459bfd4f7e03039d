/*
 * Holds one exhibition item's id, code, name and old price as set by the constructor, with no
 * setters, so each instance keeps the values it was built with.
 */
package com.zalvevan.jhea.AddExhibition;

public class ExhibitionItemsDataModel {

    private int itemId;
    private String code;
    private String name;
    private String oldPrice;

    public ExhibitionItemsDataModel(int itemId, String code, String name, String oldPrice) {
        this.itemId = itemId;
        this.code = code;
        this.name = name;
        this.oldPrice = oldPrice;
    }

    public int getItemId() {
        return itemId;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public String getOldPrice() {
        return oldPrice;
    }
}
