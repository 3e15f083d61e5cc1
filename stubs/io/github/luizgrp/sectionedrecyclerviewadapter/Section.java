// Small stand-in for the io.github.luizgrp.sectionedrecyclerviewadapter library, written for this app.
package io.github.luizgrp.sectionedrecyclerviewadapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * One block of a SectionedRecyclerViewAdapter: a header row (when a header layout was given)
 * followed by getContentItemsTotal() item rows. Item positions passed to onBindItemViewHolder
 * count from 0 within the section.
 */
public abstract class Section {

    private final int itemResourceId;
    private final int headerResourceId;

    public Section(SectionParameters sectionParameters) {
        this.itemResourceId = sectionParameters.itemResourceId;
        this.headerResourceId = sectionParameters.headerResourceId;
    }

    public abstract int getContentItemsTotal();

    /** Wraps a view inflated from the item layout. */
    public abstract RecyclerView.ViewHolder getItemViewHolder(View view);

    public abstract void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position);

    /** Wraps a view inflated from the header layout; by default a holder that only keeps it. */
    public RecyclerView.ViewHolder getHeaderViewHolder(View view) {
        return new RecyclerView.ViewHolder(view) {
        };
    }

    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder) {
    }

    public final boolean hasHeader() {
        return headerResourceId != 0;
    }

    /** Rows this section takes in the list: its header, if any, and its items. */
    public final int getSectionItemsTotal() {
        return getContentItemsTotal() + (hasHeader() ? 1 : 0);
    }

    final int getItemResourceId() {
        return itemResourceId;
    }

    final int getHeaderResourceId() {
        return headerResourceId;
    }
}
