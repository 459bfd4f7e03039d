/*
 * Holds one quotation row as five strings (id, name, date, code and exhibition name), kept exactly
 * as given with no parsing or checks. Instances are filled through the five-argument constructor
 * or the setters. The list adapter reads them: it joins code and id for display, and it passes the
 * id, name and exhibition name on to the edit screen.
 */
package com.zalvevan.jhea.QuotationsList;

public class QuotationListDataModel {

    private String quotationListId;
    private String quotationListName;
    private String quotationListDate;
    private String quotationListCode;
    private String quotationListExhibitionName;

    public String getQuotationListExhibitionName() {
        return quotationListExhibitionName;
    }

    public void setQuotationListExhibitionName(String quotationListExhibitionName) {
        this.quotationListExhibitionName = quotationListExhibitionName;
    }

    public String getQuotationListId() {
        return quotationListId;
    }

    public void setQuotationListId(String quotationListId) {
        this.quotationListId = quotationListId;
    }

    public String getQuotationListName() {
        return quotationListName;
    }

    public void setQuotationListName(String quotationListName) {
        this.quotationListName = quotationListName;
    }

    public String getQuotationListDate() {
        return quotationListDate;
    }

    public void setQuotationListDate(String quotationListDate) {
        this.quotationListDate = quotationListDate;
    }

    public String getQuotationListCode() {
        return quotationListCode;
    }

    public void setQuotationListCode(String quotationListCode) {
        this.quotationListCode = quotationListCode;
    }

    /**
     * Leaves every field null until a setter runs. The adapter would then show empty text and
     * build the file name "SalesQuotnull.pdf" from "SalesQuot" + null + ".pdf".
     */
    public QuotationListDataModel() {
    }

    public QuotationListDataModel(String quotationListId, String quotationListName, String quotationListDate, String quotationListCode, String quotationListExhibitionName) {
        this.quotationListId = quotationListId;
        this.quotationListName = quotationListName;
        this.quotationListDate = quotationListDate;
        this.quotationListCode = quotationListCode;
        this.quotationListExhibitionName = quotationListExhibitionName;
    }

}
