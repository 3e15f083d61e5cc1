/*
 * Backs the photo list of the report form with a list of ExecuteReportItem, each pairing an
 * ImageItem with a remark. Each row shows the photo through Glide or leaves it blank, shows the
 * upload label only while no path is set, and holds an editable remark. Delete and photo taps are
 * forwarded to one static ClickListener that the activity installs. Remark edits are written back
 * by a TextWatcher attached only while the field has focus. getExecuteReportItems hands this same
 * list to the model for uploading.
 */
package tw.com.belsanex.dadiuav.mission.execute;

import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.lzy.imagepicker.bean.ImageItem;

import java.util.ArrayList;
import java.util.List;

import tw.com.belsanex.dadiuav.R;
import tw.com.belsanex.dadiuav.api.ExecuteReportItem;

public class ExecuteReportAdapter extends RecyclerView.Adapter<ExecuteReportAdapter.ViewHolder> {
    private List<ExecuteReportItem> items = new ArrayList<>();
    private TextWatcher detailWatcher;
    private ExecuteReportActivity activity;
    /**
     * clickListener is static, so it is shared by every adapter instance and the last
     * setOnItemClickListener call wins.
     */
    private static ClickListener clickListener;

    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private EditText detail;
        private Button delete;
        private ImageView photo;
        private TextView upload;
        private ImageView add;

        ViewHolder(View item) {
            super(item);

            detail = item.findViewById(R.id.detail);
            delete = item.findViewById(R.id.delete);
            delete.setOnClickListener(this);
            photo = item.findViewById(R.id.photo);
            photo.setOnClickListener(this);
            upload = item.findViewById(R.id.upload);

            add = item.findViewById(R.id.add);
            // The add icon is raised above its sibling views so it is drawn over the photo.
            add.bringToFront();
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.delete: {
                    // Rows report getAdapterPosition at click time rather than the position they
                    // were bound with, so taps still point at the right item after rows are
                    // removed.
                    clickListener.deleteItem(getAdapterPosition(), v);
                    break;
                }
                case R.id.photo: {
                    clickListener.addPhoto(getAdapterPosition(), v);
                    break;
                }
                default:
                    break;
            }
        }
    }

    ExecuteReportAdapter(ExecuteReportActivity activity) {
        this.activity = activity;
        items.clear();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View item = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.execute_report_item, parent, false);
        return new ViewHolder(item);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // A row with an empty path clears its image explicitly. Rows are recycled, so an earlier
        // photo would otherwise stay visible.
        if (items.get(position).getImageItem().path.equals("") || items.get(position).getImageItem().path == null){
            holder.photo.setImageBitmap(null);
        }else {
            // Both listener methods return false, which leaves Glide to apply its default handling
            // of success and failure.
            Glide.with(activity).load(items.get(position).getImageItem().path)
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            return false;
                        }
                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            return false;
                        }
                    }).into(holder.photo);
        }

        // The upload label shows only for rows that have no photo path yet.
        if (!"".equals(items.get(position).getImageItem().path)){
            holder.upload.setVisibility(View.INVISIBLE);
        }else {
            holder.upload.setVisibility(View.VISIBLE);
        }

        holder.detail.setText(items.get(position).getDispatch_image_remark());
        // The watcher is attached when the remark field gains focus and removed and nulled when it
        // loses focus. Only the field being edited writes back, and the setText during binding
        // does not write into the model.
        holder.detail.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                EditText editText = (EditText)v;
                if (detailWatcher == null) {
                    detailWatcher = new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {}
                        @Override
                        public void afterTextChanged(Editable s) {
                            // The remark is stored in the item at the position captured when this
                            // row was bound.
                            items.get(position).setDispatch_image_remark(s.toString());
                        }
                    };
                }
                if(hasFocus){
                    editText.addTextChangedListener(detailWatcher);
                }
                else{
                    editText.removeTextChangedListener(detailWatcher);
                    detailWatcher = null;
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    void deleteItem(int position){
        items.remove(position);
        // notifyDataSetChanged rebinds every row, so rows after the removed one rebind with their
        // shifted positions.
        notifyDataSetChanged();
    }

    void addItem(ImageItem item, String details){
        items.add(new ExecuteReportItem(item, details));
        notifyDataSetChanged();
    }

    /**
     * A position of -1 means no row requested a photo and is ignored. Otherwise only the path of
     * the existing ImageItem is replaced, so the row's remark is kept.
     */
    void setImage(ImageItem item, int position){
        if (position != -1) {
            items.get(position).getImageItem().path = item.path;
            notifyDataSetChanged();
        }
    }

    /**
     * The live list is returned, so the model reads the current photos and remarks.
     */
    List<ExecuteReportItem> getExecuteReportItems(){
        return items;
    }

    void setOnItemClickListener(ClickListener listener) {
        clickListener = listener;
    }

    public interface ClickListener {
        void addPhoto(int position, View v);
        void deleteItem(int position, View v);
    }
}
