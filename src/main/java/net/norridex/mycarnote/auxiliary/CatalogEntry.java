/*
 * The items that the purchase screen offers: each SKU with the string that names it and the
 * kind of purchase it is.
 */
package net.norridex.mycarnote.auxiliary;

import net.norridex.mycarnote.R;

public class CatalogEntry {

    public enum Managed {
        MANAGED, UNMANAGED, SUBSCRIPTION
    }

    public String sku;
    public int nameId;
    public Managed managed;

    public CatalogEntry(String sku, int nameId, Managed managed) {
        this.sku = sku;
        this.nameId = nameId;
        this.managed = managed;
    }

    public static final CatalogEntry[] CATALOG = new CatalogEntry[] {
            new CatalogEntry("mycar_ads", R.string.buy_ads, Managed.MANAGED),
            new CatalogEntry("mycar_notifi", R.string.buy_autonotification, Managed.MANAGED),
            new CatalogEntry("mycar_csv", R.string.buy_csv, Managed.MANAGED),
            new CatalogEntry("mycar_cps", R.string.buy_custom_stats, Managed.MANAGED),
            new CatalogEntry("mycar_font", R.string.buy_font, Managed.MANAGED),
            new CatalogEntry("mycar_profits", R.string.buy_profits, Managed.MANAGED),
            new CatalogEntry("mycar_donate", R.string.buy_donate, Managed.UNMANAGED),
            new CatalogEntry("mycar_donate_vip", R.string.buy_donate_vip, Managed.MANAGED)
    };
}
