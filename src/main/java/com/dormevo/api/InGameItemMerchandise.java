/*
 * A Merchandise subtype that adds only a name, which is filled by reflection because there is no
 * setter.
 */
package com.dormevo.api;

/**
 * A named in-game item.
 */
public class InGameItemMerchandise extends Merchandise {
    private String name;

    public String getName() {
        return this.name;
    }
}
