package com.zalmeza.groups.interfaces;

/**
 * The actions of a group row, reported by HomeDataAdapter to the screen that shows the list.
 */
public interface GroupItemClickHandler {

    void onGroupClick(String code);

    void onGroupIconClick(String link, String iconUrl);

    void onShareGroup(String link);

    void onJoinGroup(String link);

    void onCategoryClick(String id, String title);

    void onCountryClick(String id, String title);

    void onLanguageClick(String id, String title);

    void onTagClick(String tag);
}
