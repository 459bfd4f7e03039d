/*
 * Holds the five text fields that describe one exhibition: id, name, description, start date and
 * end date. They are kept as plain strings with getters and setters, with no checks or parsing.
 */
package com.zalvevan.jhea.ExhibitionsList;

public class ExhibitionListDataModel {

    /**
     * ExhibitionListRvAdapter does not display the id; it binds the other four fields to its row
     * views.
     */
    private String exhibitionId;
    private String exhibitionListName;
    private String exhibitionListDescription;
    /**
     * Dates are stored exactly as given; nothing here parses or validates them, so the adapter
     * shows the raw text.
     */
    private String exhibitionListStartDate;
    private String exhibitionListEndDate;

    public ExhibitionListDataModel(String exhibitionId,String exhibitionListName, String exhibitionListDescription, String exhibitionListStartDate, String exhibitionListEndDate) {
        this.exhibitionId = exhibitionId;
        this.exhibitionListName = exhibitionListName;
        this.exhibitionListDescription = exhibitionListDescription;
        this.exhibitionListStartDate = exhibitionListStartDate;
        this.exhibitionListEndDate = exhibitionListEndDate;
    }

    /**
     * Leaves every field null until the matching setters are called.
     */
    public ExhibitionListDataModel() {
    }

    public String getExhibitionId() {
        return exhibitionId;
    }

    public void setExhibitionId(String exhibitionId) {
        this.exhibitionId = exhibitionId;
    }

    public String getExhibitionListName() {
        return exhibitionListName;
    }

    public void setExhibitionListName(String exhibitionListName) {
        this.exhibitionListName = exhibitionListName;
    }

    public String getExhibitionListDescription() {
        return exhibitionListDescription;
    }

    public void setExhibitionListDescription(String exhibitionListDescription) {
        this.exhibitionListDescription = exhibitionListDescription;
    }

    public String getExhibitionListStartDate() {
        return exhibitionListStartDate;
    }

    public void setExhibitionListStartDate(String exhibitionListStartDate) {
        this.exhibitionListStartDate = exhibitionListStartDate;
    }

    public String getExhibitionListEndDate() {
        return exhibitionListEndDate;
    }

    public void setExhibitionListEndDate(String exhibitionListEndDate) {
        this.exhibitionListEndDate = exhibitionListEndDate;
    }
}
