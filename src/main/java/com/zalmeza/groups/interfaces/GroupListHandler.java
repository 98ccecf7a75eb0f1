package com.zalmeza.groups.interfaces;

import com.zalmeza.groups.pojo.GroupDataModel;

import java.util.List;

/**
 * Receives a page of groups; null when the request failed or the page held no groups.
 */
public interface GroupListHandler {

    void onGroupData(List<GroupDataModel> data);
}
