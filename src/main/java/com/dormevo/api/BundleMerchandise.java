/*
 * Extends Merchandise with a name and lists of currency and item merchandise. There is no
 * constructor or setter, so only reflection, such as JSON reading, gives the fields values.
 */
package com.dormevo.api;

import java.util.List;

/**
 * A named bundle of currencies and items.
 */
public class BundleMerchandise extends Merchandise {
    private String name;
    private List<VirtualCurrencyMerchandise> virtualCurrencyMerchandise;
    private List<InGameItemMerchandise> inGameItemMerchandise;

    public String getName() {
        return this.name;
    }

    /**
     * Returns the held list itself rather than a copy, so changes made by the caller affect this
     * bundle. It is null until set.
     */
    public List<VirtualCurrencyMerchandise> getVirtualCurrencyMerchandise() {
        return this.virtualCurrencyMerchandise;
    }

    public List<InGameItemMerchandise> getInGameItemMerchandise() {
        return this.inGameItemMerchandise;
    }
}
