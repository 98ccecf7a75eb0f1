package com.zalmeza.groups.pojo;

/**
 * One category, country or language: its id and its name.
 */
public class SingleDataModel {

    private String dataId;
    private String dataString;

    public SingleDataModel(String dataId, String dataString) {
        this.dataId = dataId;
        this.dataString = dataString;
    }

    public String getDataId() {
        return dataId;
    }

    public String getDataString() {
        return dataString;
    }
}
