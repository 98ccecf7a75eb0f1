/*
 * Holds one group for the list and detail screens; Utils.loadGroups builds one instance per JSON
 * object in the server's "grp" array. Every value, ids included, stays a string, and no field
 * changes after construction.
 */
package com.zalmeza.groups.pojo;

/**
 * One group as the server sends it. Tags are one comma-separated string.
 */
public class GroupDataModel {

    private String groupIcon;
    private String groupTitle;
    /**
     * Each id is paired with the display name that follows it (catId with groupCategory, cId with
     * groupCountry, lId with groupLanguage); the label clicks pass both values together.
     */
    private String catId;
    private String groupCategory;
    private String cId;
    private String groupCountry;
    private String lId;
    private String groupLanguage;
    /**
     * This is the code the detail screen loads a group by; the tests read codes such as "G1001"
     * from it.
     */
    private String strCode;
    private String strLink;
    private String groupDesc;
    private String tags;

    /**
     * The twelve parameters are all strings, so the compiler cannot catch a swapped pair; the
     * order must match the call in Utils.loadGroups.
     */
    public GroupDataModel(String groupIcon, String groupTitle, String catId, String groupCategory,
                          String cId, String groupCountry, String lId, String groupLanguage,
                          String strCode, String strLink, String groupDesc, String tags) {
        this.groupIcon = groupIcon;
        this.groupTitle = groupTitle;
        this.catId = catId;
        this.groupCategory = groupCategory;
        this.cId = cId;
        this.groupCountry = groupCountry;
        this.lId = lId;
        this.groupLanguage = groupLanguage;
        this.strCode = strCode;
        this.strLink = strLink;
        this.groupDesc = groupDesc;
        this.tags = tags;
    }

    public String getGroupIcon() {
        return groupIcon;
    }

    public String getGroupTitle() {
        return groupTitle;
    }

    public String getCatId() {
        return catId;
    }

    public String getGroupCategory() {
        return groupCategory;
    }

    public String getcId() {
        return cId;
    }

    public String getGroupCountry() {
        return groupCountry;
    }

    public String getlId() {
        return lId;
    }

    public String getGroupLanguage() {
        return groupLanguage;
    }

    public String getStrCode() {
        return strCode;
    }

    public String getStrLink() {
        return strLink;
    }

    public String getGroupDesc() {
        return groupDesc;
    }

    public String getTags() {
        return tags;
    }
}
