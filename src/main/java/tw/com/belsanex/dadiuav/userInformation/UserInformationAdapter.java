/*
 * Shows the user menu as rows whose meaning comes from their position. Row 0 gets the cp icon and
 * opens EditInfoActivity. Row 1 gets the pi icon and opens ChangePasswordActivity. Any further row
 * gets the home icon and does nothing on tap. The constructor copies the caller's list, so later
 * changes to that list do not reach the adapter.
 */
package tw.com.belsanex.dadiuav.userInformation;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import tw.com.belsanex.dadiuav.R;

public class UserInformationAdapter extends RecyclerView.Adapter<UserInformationAdapter.ViewHolder> {

    private List<String> items = new ArrayList<>();
    private Activity activity;

    UserInformationAdapter(List<String> items, Activity activity) {
        this.items.clear();
        this.items.addAll(items);
        this.activity = activity;
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.user_information_recycleview_item, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Binding sets a new click listener each time, so a recycled holder navigates for its
        // current position.
        holder.textView.setText(items.get(position));
        holder.bind(position, activity);
        switch (position) {
            case 0:
                holder.icon.setImageResource(R.mipmap.cp);
                break;
            case 1:
                holder.icon.setImageResource(R.mipmap.pi);
                break;
            default:
                holder.icon.setImageResource(R.mipmap.dadi_home1);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }


    public static class ViewHolder extends RecyclerView.ViewHolder {

        private TextView textView;
        private LinearLayout layout;
        private ImageView icon;

        ViewHolder(View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.upload);
            layout = itemView.findViewById(R.id.layout);
            icon = itemView.findViewById(R.id.icon);
        }
        /**
         * The listener captures the position as bound. The order of titles supplied by
         * UserInformationFragment must match these cases.
         */
        void bind(final int position, final Activity activity) {
            layout.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    // A row past index 1 builds an Intent but starts nothing.
                    switch (position) {
                        case 0:
                            intent.setClass(activity, EditInfoActivity.class);
                            activity.startActivity(intent);
                            break;
                        case 1:
                            intent.setClass(activity, ChangePasswordActivity.class);
                            activity.startActivity(intent);
                        default:
                            break;
                    }
                }
            });
        }
    }
}
