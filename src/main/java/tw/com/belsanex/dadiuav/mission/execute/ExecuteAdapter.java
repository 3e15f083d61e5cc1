/*
 * Renders one dispatch as a section of the sectioned list: a header with the spray date and
 * dispatch id, then one row per farm land in that dispatch. Each row shows the land's town,
 * section name, land number, crop and area, a no-input label unless the work form is done, and a
 * status icon. Tapping a row opens ExecuteDetailActivity for that land's task sequence. The
 * constructor fixes the header and row layouts, and the two holder classes look up views in them.
 */
package tw.com.belsanex.dadiuav.mission.execute;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import io.github.luizgrp.sectionedrecyclerviewadapter.Section;
import io.github.luizgrp.sectionedrecyclerviewadapter.SectionParameters;

import tw.com.belsanex.dadiuav.R;
import tw.com.belsanex.dadiuav.api.Api;

class ExecuteAdapter extends Section {
    private ExecuteActivity activity;
    private Api.ExecuteObject.ExecuteList executeList;


    /**
     * The library inflates these two layouts and passes the views to getHeaderViewHolder and
     * getItemViewHolder, so every id the holders look up must exist in them.
     */
    public ExecuteAdapter(Api.ExecuteObject.ExecuteList executeList, ExecuteActivity activity) {
        super(SectionParameters.builder()
                .itemResourceId(R.layout.execute_section_item)
                .headerResourceId(R.layout.execute_section_header)
                .build());
        this.executeList = executeList;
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
        // This section's row count equals its number of farm lands, so positions in
        // onBindItemViewHolder run from 0 to that size minus one.
        return executeList.getDispatch_farm_lands().size();
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder) {
        super.onBindHeaderViewHolder(holder);
        // The cast holds because getHeaderViewHolder creates a MyHeaderViewHolder for this
        // section's header.
        MyHeaderViewHolder myHeaderViewHolder = (MyHeaderViewHolder) holder;
        myHeaderViewHolder.executeDate.setText(executeList.getDispatch_spray_date());
        myHeaderViewHolder.executeId.setText(executeList.getDispatch_id());
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        MyItemViewHolder myItemViewHolder = (MyItemViewHolder) holder;

        myItemViewHolder.executeRegion.setText(executeList.getDispatch_farm_lands().get(position).getDispatch_town());
        myItemViewHolder.executeSectionName.setText(executeList.getDispatch_farm_lands().get(position).getDispatch_section_name());
        myItemViewHolder.executeLandNumber.setText(executeList.getDispatch_farm_lands().get(position).getDispatch_land_no());
        myItemViewHolder.executePlant.setText(executeList.getDispatch_farm_lands().get(position).getDispatch_crop());
        myItemViewHolder.executeArea.setText(executeList.getDispatch_farm_lands().get(position).getDispatch_farm_area());

        // Comparing from the literal keeps a null work-form value from throwing. Only the exact
        // string "true" hides the no-input label, while "TRUE", "false" or null show it.
        if ("true".equals(executeList.getDispatch_farm_lands().get(position).getDispatch_work_form())) {
            myItemViewHolder.executeNoInput.setVisibility(View.GONE);
        } else myItemViewHolder.executeNoInput.setVisibility(View.VISIBLE);


        // Work status "2" and "3" show a status icon, any other status hides it
        switch (executeList.getDispatch_farm_lands().get(position).getDispatch_work_status()) {
            // Visibility is set in every branch because holders are recycled; a row reused from a
            // status "2" land would otherwise keep its icon.
            case "1":
                myItemViewHolder.imageView.setVisibility(View.INVISIBLE);
                break;
            case "2":
                myItemViewHolder.imageView.setVisibility(View.VISIBLE);
                myItemViewHolder.imageView.setImageResource(R.mipmap.execute7);
                break;
            case "3":
                myItemViewHolder.imageView.setVisibility(View.VISIBLE);
                myItemViewHolder.imageView.setImageResource(R.mipmap.execute6);
                break;
            default:
                myItemViewHolder.imageView.setVisibility(View.INVISIBLE);
                break;
        }
        // The listener is replaced on each bind, so a recycled row opens the task of the land it
        // currently shows.
        myItemViewHolder.bind(executeList.getDispatch_farm_lands().get(position).getDispatch_task_seq(), activity);
    }

    class MyHeaderViewHolder extends RecyclerView.ViewHolder {
        private TextView executeDate, executeId;

        public MyHeaderViewHolder(View itemView) {
            super(itemView);
            executeDate = itemView.findViewById(R.id.executeDate);
            executeId = itemView.findViewById(R.id.executeId);
        }

    }

    class MyItemViewHolder extends RecyclerView.ViewHolder {
        private TextView executeRegion,executeSectionName, executeLandNumber, executePlant, executeArea, executeNoInput;
        private ImageView imageView;
        /**
         * layout is the row's click target: bind attaches the listener to it rather than to
         * itemView.
         */
        private ConstraintLayout layout;

        public MyItemViewHolder(View itemView) {
            super(itemView);
            executeRegion = itemView.findViewById(R.id.executeRegion);
            executeSectionName = itemView.findViewById(R.id.executeSectionName);
            executeLandNumber = itemView.findViewById(R.id.executeLandNumber);
            executePlant = itemView.findViewById(R.id.executePlant);
            executeArea = itemView.findViewById(R.id.executeArea);
            executeNoInput = itemView.findViewById(R.id.executeNoInput);
            imageView = itemView.findViewById(R.id.imageView);
            layout = itemView.findViewById(R.id.layout);
        }

        /**
         * Puts task_seq in a Bundle under the "task_seq" key, the same key ExecuteDetailActivity
         * reads in getValue.
         */
        void bind(String task_seq, Activity activity) {
            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setClass(activity, ExecuteDetailActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("task_seq", task_seq);
                    intent.putExtras(bundle);
                    activity.startActivity(intent);
                }
            });
        }
    }
}
