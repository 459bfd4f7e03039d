/*
 * Holds one buyer row as received from the server, with every field kept as a string and no
 * setters.
 */
package com.zalvevan.jhea.BuyersList;

public class BuyerListDataModel {

    private String buyerCode;
    private String buyerName;
    private String buyerContactPerson;
    private String buyerMobile;
    private String buyerEmail;
    private String buyerRemark;
    private String buyerAdd1;
    private String buyerAdd2;

    /**
     * BuyersListFragment passes the JSON fields BuyerID, BuyerName, ContactPerson, MobileNo,
     * Email, Remark, Add1 and Add2 in this order, so the argument order must stay in step with
     * that call.
     */
    public BuyerListDataModel(String buyerCode, String buyerName, String buyerContactPerson, String buyerMobile,
                              String buyerEmail, String buyerRemark, String buyerAdd1, String buyerAdd2) {
        this.buyerCode = buyerCode;
        this.buyerName = buyerName;
        this.buyerContactPerson = buyerContactPerson;
        this.buyerMobile = buyerMobile;
        this.buyerEmail = buyerEmail;
        this.buyerRemark = buyerRemark;
        this.buyerAdd1 = buyerAdd1;
        this.buyerAdd2 = buyerAdd2;
    }

    public String getBuyerCode() {
        return buyerCode;
    }

    public String getBuyerName() {
        return buyerName;
    }

    public String getBuyerContactPerson() {
        return buyerContactPerson;
    }

    public String getBuyerMobile() {
        return buyerMobile;
    }

    public String getBuyerEmail() {
        return buyerEmail;
    }

    public String getBuyerRemark() {
        return buyerRemark;
    }

    public String getBuyerAdd1() {
        return buyerAdd1;
    }

    public String getBuyerAdd2() {
        return buyerAdd2;
    }
}
