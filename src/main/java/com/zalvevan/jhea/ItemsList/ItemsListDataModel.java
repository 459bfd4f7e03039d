/*
 * Holds the five text values that one list row shows: name, CBM, dimensions, price and currency.
 * They are kept as plain strings with no parsing or checks. An instance is either built empty and
 * filled through the setters, or filled all at once through the five-argument constructor.
 */
package com.zalvevan.jhea.ItemsList;

public class ItemsListDataModel {
    private String itemListName;
    private String itemListCbm;
    private String itemListDimensions;
    private String itemListPrice;
    private String itemListCurrency;

    public ItemsListDataModel() {
    }

    public String getItemListName() {
        return itemListName;
    }

    public void setItemListName(String itemListName) {
        this.itemListName = itemListName;
    }

    public String getitemListCbm() {
        return itemListCbm;
    }

    public void setitemListCbm(String itemListCbm) {
        this.itemListCbm = itemListCbm;
    }

    public String getItemListDimensions() {
        return itemListDimensions;
    }

    public void setItemListDimensions(String itemListDimensions) {
        this.itemListDimensions = itemListDimensions;
    }

    public String getItemListPrice() {
        return itemListPrice;
    }

    public void setItemListPrice(String itemListPrice) {
        this.itemListPrice = itemListPrice;
    }

    public String getItemListCurrency() {
        return itemListCurrency;
    }

    public void setItemListCurrency(String itemListCurrency) {
        this.itemListCurrency = itemListCurrency;
    }

    /**
     * The arguments go in field order: name, CBM, dimensions, price, currency. The fragment passes
     * the price as the server's own text and the currency as a fixed "USD", so nothing here holds
     * a number.
     */
    public ItemsListDataModel(String itemListName, String itemListCbm, String itemListDimensions, String itemListPrice, String itemListCurrency) {
        this.itemListName = itemListName;
        this.itemListCbm = itemListCbm;
        this.itemListDimensions = itemListDimensions;
        this.itemListPrice = itemListPrice;
        this.itemListCurrency = itemListCurrency;
    }
}
