package com.zalmeza.groups.interfaces;

/**
 * Called by HomeDataAdapter when the list is scrolled to its end.
 */
public interface LoadMore {

    void onLoadMore(int page);
}
