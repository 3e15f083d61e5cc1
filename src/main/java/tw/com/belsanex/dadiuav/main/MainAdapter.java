/*
 * RecyclerView adapter that lists news items, binding each item's title and creation date into a
 * row. Taps on a row's layout are forwarded to a click listener along with the tapped position.
 * The list is held by reference rather than copied, so changes made to it elsewhere appear once
 * the adapter is notified.
 */
package tw.com.belsanex.dadiuav.main;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import tw.com.belsanex.dadiuav.R;
import tw.com.belsanex.dadiuav.api.Api;

public class MainAdapter extends RecyclerView.Adapter<MainAdapter.ViewHolder> {
    private List<Api.BannerObject.News> news;
    /**
     * Static, so one listener is shared by every MainAdapter instance, and setting it on one
     * adapter replaces it for all; it must be set before any row is tapped.
     */
    private static ClickListener clickListener;
    public interface ClickListener {
        void onItemClick(int position, View v);

    }
    MainAdapter(List<Api.BannerObject.News> news){
        this.news = news;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.main_recycleview_item, parent, false);
        ViewHolder vh = new ViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        holder.title.setText(news.get(position).getNews_title());
        holder.createDate.setText(news.get(position).getNews_create_date());
    }

    @Override
    public int getItemCount() {
        return news.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        TextView title;
        TextView createDate;
        ConstraintLayout layout;

        ViewHolder(View v) {
            super(v);
            title = (TextView) v.findViewById(R.id.title);
            createDate = (TextView) v.findViewById(R.id.item_create_date);
            layout = (ConstraintLayout) v.findViewById(R.id.layout);
            layout.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if(v.getId() == R.id.layout){
                // getAdapterPosition gives the row's current index in the list, which is the
                // position the listener receives.
                clickListener.onItemClick(getAdapterPosition(), v);
            }
        }
    }

    void setOnItemClickListener(ClickListener clickListener) {
        MainAdapter.clickListener = clickListener;
    }
}
