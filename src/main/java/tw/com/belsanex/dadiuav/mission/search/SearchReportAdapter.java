/*
 * Binds a task report's work images to RecyclerView rows, one row per entry in the report's
 * dispatch_work_images list. Each row shows the image, loaded with Glide, and its remark. The
 * adapter holds the whole report object, so the item count and every bind read the same list by
 * position.
 */
package tw.com.belsanex.dadiuav.mission.search;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import tw.com.belsanex.dadiuav.R;
import tw.com.belsanex.dadiuav.api.Api;

public class SearchReportAdapter extends RecyclerView.Adapter<SearchReportAdapter.ViewHolder> {

    private SearchReportActivity activity;
    private Api.SearchReportObject object;

    SearchReportAdapter(SearchReportActivity activity, Api.SearchReportObject object) {
        this.activity = activity;
        this.object = object;
    }

    @Override
    public SearchReportAdapter.ViewHolder onCreateViewHolder(ViewGroup parent,  int viewType) {
        // create a new search_report_item
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.search_report_item, parent, false);
        return new SearchReportAdapter.ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(SearchReportAdapter.ViewHolder holder, int position) {
        // An empty URL clears the photo instead of loading it. Without this, a recycled row could
        // keep the previous row's image. A non-empty URL is loaded asynchronously into the same
        // view.
        if ("".equals(object.getDispatch_array().getDispatch_work_images().get(position).getDispatch_image_url()))
            holder.photo.setImageBitmap(null);
        else
            Glide.with(activity).load(object.getDispatch_array().getDispatch_work_images().get(position).getDispatch_image_url()).into(holder.photo);
        holder.detail.setText(object.getDispatch_array().getDispatch_work_images().get(position).getDispatch_image_remark());
    }

    @Override
    public int getItemCount() {
        // The row count is the image list's size, so each position passed to onBindViewHolder
        // indexes that list directly.
        return object.getDispatch_array().getDispatch_work_images().size();
    }

    /**
     * Caches the detail and photo views of one row so binding does not look them up again.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        private TextView detail;
        private ImageView photo;

        ViewHolder(View view) {
            super(view);
            detail = view.findViewById(R.id.detail);
            photo = view.findViewById(R.id.photo);
        }

        @Override
        public void onClick(View view){
            switch (view.getId()){

            }
        }
    }
}
