package com.elvonex.android.elehui.view;

/**
 * An interface used to create menus, filling the given SwipeMenu object
 * associated with the widget.
 */
public interface SwipeMenuCreator {

    /**
     * Implementations add items to the menu passed in rather than returning one.
     */
    void create(SwipeMenu menu);

}
