/*
 * Binds news items (a title and a creation date) to rows of news_recycleview_item. A tap on a
 * row's root layout is passed, with its adapter position, to a ClickListener set through
 * setOnItemClickListener.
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

public class NewsAdapter extends RecyclerView.Adapter<NewsAdapter.ViewHolder> {

    private List<Api.BannerObject.News> news;
    /**
     * Static, so one listener is shared by every NewsAdapter; the latest call to
     * setOnItemClickListener wins for all of them.
     */
    private static ClickListener clickListener;

    // Pass in the news list into the constructor
    NewsAdapter(List<Api.BannerObject.News> news) {
        // The list is kept by reference; getItemCount and binding read it directly, so no copy is
        // made.
        this.news = news;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View itemView = inflater.inflate(R.layout.news_recycleview_item, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        // Title and date are read from the item at the bound position.
        holder.title.setText(news.get(position).getNews_title());
        holder.createDate.setText(news.get(position).getNews_create_date());
    }

    @Override
    public int getItemCount() {
        return news.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView title, createDate;
        ConstraintLayout layout;

        ViewHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.title);
            createDate = (TextView) itemView.findViewById(R.id.item_create_date);
            layout = (ConstraintLayout) itemView.findViewById(R.id.layout);
            // Only the root layout listens for clicks; the title and date views don't have
            // listeners of their own.
            layout.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {

            // getAdapterPosition returns NO_POSITION (-1) while the row is being removed. The
            // static listener must be set before any tap, or this call throws.
            if(v.getId() == R.id.layout) clickListener.onItemClick(getAdapterPosition(), v);
        }
    }

    void setOnItemClickListener(ClickListener clickListener) {
        // Assigns the static field, not an instance field.
        NewsAdapter.clickListener = clickListener;
    }

    public interface ClickListener {

        void onItemClick(int position, View v);

    }
}
