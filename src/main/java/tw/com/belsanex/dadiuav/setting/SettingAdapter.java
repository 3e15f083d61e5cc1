/*
 * Adapts a fixed list of four settings rows to a RecyclerView, pairing each row with an icon and a
 * click action. Row text comes from the caller's list, but icons and actions are chosen by
 * position alone, so the list order must match. Position 0 opens RegisterAgreementActivity, 1 asks
 * the EventListener for the LINE QR code, 2 opens ReplyActivity, and 3 either logs in or asks for
 * logout. Actions that need the hosting screen go through EventListener; the rest start activities
 * directly from the supplied Activity.
 */
package tw.com.belsanex.dadiuav.setting;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import tw.com.belsanex.dadiuav.R;
import tw.com.belsanex.dadiuav.setting.login.LoginActivity;
import tw.com.belsanex.dadiuav.setting.register.RegisterAgreementActivity;
import tw.com.belsanex.dadiuav.setting.reply.ReplyActivity;
import tw.com.belsanex.dadiuav.util.MethodTool;

public class SettingAdapter extends RecyclerView.Adapter<SettingAdapter.ViewHolder> {
    /**
     * The adapter holds its own list; the constructor copies the caller's entries into it, so
     * later changes to the caller's list do not reach the adapter.
     */
    private List<String> items = new ArrayList<>();
    /**
     * The field is static, so one listener is shared by every SettingAdapter instance and the last
     * call to setOnItemClickListener wins.
     */
    private static ClickListener clickListener;
    private Activity activity;
    private EventListener eventListener;
    private MethodTool methodTool;

    SettingAdapter(List<String> items, Activity activity, EventListener eventListener) {
        this.items.clear();
        this.items.addAll(items);
        this.activity = activity;
        this.eventListener = eventListener;
        methodTool = new MethodTool(this.activity);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.setting_recycleview_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {
        // Positions above 3 get text but no new icon, since the switch has no default; a recycled
        // view keeps the icon it last showed.
        holder.textView.setText(items.get(position));
        // The click listener is rebuilt on every bind and captures the position at that moment, so
        // a recycled holder always acts on the row it currently shows.
        holder.bind(position, activity, methodTool, eventListener);
        switch (position) {
            case 0:
                holder.icon.setImageResource(R.mipmap.apply_pilot);
                break;
            case 1:
                holder.icon.setImageResource(R.mipmap.line_at);
                break;
            case 2:
                holder.icon.setImageResource(R.mipmap.opinion);
                break;
            case 3:
                holder.icon.setImageResource(R.mipmap.sign_in);
                break;
        }
    }

    void setOnItemClickListener(ClickListener clickListener) {
        SettingAdapter.clickListener = clickListener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public interface ClickListener {
        void onItemClick(int position, View v);
    }

    public interface EventListener {
        void getLineQRCode();

        void showLogoutDialog();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView textView;
        private ImageView icon;
        private LinearLayout layout;

        ViewHolder(View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.upload);
            icon = itemView.findViewById(R.id.icon);
            layout = itemView.findViewById(R.id.layout);
        }

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.layout) {
                // Passes the holder's current adapter position, not the one captured at bind time.
                clickListener.onItemClick(getAdapterPosition(), v);
            }
        }

        void bind(final int position, final Activity activity, final MethodTool methodTool, final EventListener eventListener) {

            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    switch (position) {
                        case 0:
                            intent.setClass(activity, RegisterAgreementActivity.class);
                            activity.startActivity(intent);
                            break;
                        case 1:
                            eventListener.getLineQRCode();
                            break;
                        case 2:
                            intent.setClass(activity, ReplyActivity.class);
                            activity.startActivity(intent);
                            break;
                        case 3:
                            // Login state is checked at click time rather than bind time, so the
                            // same row follows logins or logouts made elsewhere without a rebind.
                            // When logged in it shows the logout dialog; otherwise it opens
                            // LoginActivity.
                            if (methodTool.isLogin()) {
                                eventListener.showLogoutDialog();
                            } else {
                                intent.setClass(activity, LoginActivity.class);
                                activity.startActivity(intent);
                            }
                            break;
                    }
                }
            });
        }
    }
}
