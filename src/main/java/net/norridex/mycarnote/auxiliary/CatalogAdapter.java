/*
 * Spinner adapter over the catalogue: shows each item by name, and keeps an item that is already
 * owned (for managed items) or a subscription that billing does not support from being chosen.
 */
package net.norridex.mycarnote.auxiliary;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.ArrayList;
import java.util.List;

public class CatalogAdapter extends ArrayAdapter<String> {

    private CatalogEntry[] mEntries;
    private List<String> mOwnedItems = new ArrayList<String>();
    private boolean mIsSubscriptionsSupported = false;

    public CatalogAdapter(Context context, CatalogEntry[] entries) {
        super(context, android.R.layout.simple_spinner_item);
        mEntries = entries;
        for (CatalogEntry entry : entries) {
            add(context.getString(entry.nameId));
        }
        setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    }

    public void setOwnedItems(List<String> ownedItems) {
        mOwnedItems = ownedItems;
        notifyDataSetChanged();
    }

    public void setSubscriptionsSupported(boolean supported) {
        mIsSubscriptionsSupported = supported;
        notifyDataSetChanged();
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        CatalogEntry entry = mEntries[position];
        if (entry.managed == CatalogEntry.Managed.MANAGED && mOwnedItems.contains(entry.sku)) {
            return false;
        }
        return entry.managed != CatalogEntry.Managed.SUBSCRIPTION || mIsSubscriptionsSupported;
    }
}
