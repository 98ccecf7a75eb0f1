package com.zalmeza.groups.interfaces;

/**
 * A tapped category, country or language: its id, its type ("category", "country" or "language")
 * and its text.
 */
public interface SingleClickItemHandler {

    void onSingleItemClick(String id, String type, String text);
}
