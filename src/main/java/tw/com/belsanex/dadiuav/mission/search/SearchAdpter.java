/*
 * Renders one dispatch from a search result as a section of a sectioned RecyclerView. The header
 * shows the dispatch's spray date and id. Each item row shows one of its farm lands: town, section
 * name and land number. SearchListActivity creates one instance per dispatch and adds them all to
 * a single adapter. Each row's detail and report buttons open SearchContentActivity or
 * SearchReportActivity, passing that land's task_seq under the key "task_seq".
 */
package tw.com.belsanex.dadiuav.mission.search;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import io.github.luizgrp.sectionedrecyclerviewadapter.Section;
import io.github.luizgrp.sectionedrecyclerviewadapter.SectionParameters;

import tw.com.belsanex.dadiuav.R;
import tw.com.belsanex.dadiuav.api.Api;

class SearchAdpter extends Section {

    private Api.SearchListObject.SearchList searchList;
    private SearchListActivity activity;

    public SearchAdpter(Api.SearchListObject.SearchList searchList, SearchListActivity activity) {
        // The header reuses the execute_section_header layout, and the two holders below look up
        // their views by the ids in these layouts.
        super(SectionParameters.builder()
                .itemResourceId(R.layout.search_list_section_item)
                .headerResourceId(R.layout.execute_section_header)
                .build());

        this.searchList = searchList;
        this.activity = activity;
    }

    @Override
    public RecyclerView.ViewHolder getHeaderViewHolder(View view) {
        return new MyHeaderViewHolder(view);
    }

    @Override
    public RecyclerView.ViewHolder getItemViewHolder(View view) {
        return new MyItemViewHolder(view);
    }

    @Override
    public int getContentItemsTotal() {
        // The section has one item row per farm land, plus its header.
        return searchList.getDispatch_farm_lands().size();
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder) {
        super.onBindHeaderViewHolder(holder);
        final MyHeaderViewHolder headerHolder = (MyHeaderViewHolder) holder;

        headerHolder.executeDate.setText(searchList.getDispatch_spray_date());
        headerHolder.executeId.setText(searchList.getDispatch_id());
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        final MyItemViewHolder itemHolder = (MyItemViewHolder) holder;

        // The library passes a position counted within this section's items. That is why it can
        // index this dispatch's farm-land list directly.
        itemHolder.executeRegion.setText(searchList.getDispatch_farm_lands().get(position).getDispatch_town());
        itemHolder.executeSectionName.setText(searchList.getDispatch_farm_lands().get(position).getDispatch_section_name());
        itemHolder.executeLandNumber.setText(searchList.getDispatch_farm_lands().get(position).getDispatch_land_no());
        // Holders are recycled, so the buttons are rewired on every bind to carry the task_seq of
        // the land now shown.
        itemHolder.bind(searchList.getDispatch_farm_lands().get(position).getDispatch_task_seq(), this.activity);
    }

    class MyHeaderViewHolder extends RecyclerView.ViewHolder {

        private TextView executeDate;
        private TextView executeId;

        MyHeaderViewHolder(View view) {
            super(view);

            executeDate = view.findViewById(R.id.executeDate);
            executeId = view.findViewById(R.id.executeId);
        }
    }

    class MyItemViewHolder extends RecyclerView.ViewHolder {

        private TextView executeRegion;
        private TextView executeSectionName;
        private TextView executeLandNumber;
        private Button detail;
        private Button report;

        MyItemViewHolder(View view) {
            super(view);

            executeRegion = view.findViewById(R.id.executeRegion);
            executeSectionName = view.findViewById(R.id.executeSectionName);
            executeLandNumber = view.findViewById(R.id.executeLandNumber);
            detail = view.findViewById(R.id.detail);
            report = view.findViewById(R.id.report);
        }

        /**
         * Each call replaces the listeners left from an earlier bind. The parameters are final
         * because the anonymous listeners capture them, and both listeners start activities from
         * the passed activity.
         */
        void bind(final String task_seq, final Activity activity) {
            detail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setClass(activity, SearchContentActivity.class);
                    Bundle bundle = new Bundle();
                    // The key "task_seq" matches the one SearchContentActivity.getValue reads.
                    bundle.putString("task_seq", task_seq);
                    intent.putExtras(bundle);
                    activity.startActivity(intent);
                }
            });
            report.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setClass(activity, SearchReportActivity.class);
                    Bundle bundle = new Bundle();
                    // Uses the same key as the detail button, so both screens look up the same
                    // record.
                    bundle.putString("task_seq", task_seq);
                    intent.putExtras(bundle);
                    activity.startActivity(intent);
                }
            });
        }
    }

}
