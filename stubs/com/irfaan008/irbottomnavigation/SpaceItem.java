// Stand-in for SpaceNavigationView's item (com.irfaan008.irbottomnavigation, not served here): a name and an icon.
package com.irfaan008.irbottomnavigation;

public class SpaceItem {

    private final String itemName;
    private final int itemIcon;

    public SpaceItem(String itemName, int itemIcon) {
        this.itemName = itemName;
        this.itemIcon = itemIcon;
    }

    public String getItemName() {
        return itemName;
    }

    public int getItemIcon() {
        return itemIcon;
    }
}
