/*
 * Binds each dispatch in an OrderObject to a row that shows its spray date, id and area, with an
 * icon chosen by its read flag. A tap on a row's layout goes through the ViewHolder to a listener
 * kept in a static field. The activity sets that listener right after it builds the adapter, so
 * setOnItemClickListener must be called before any row is tapped.
 */
package tw.com.belsanex.dadiuav.mission.order;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import tw.com.belsanex.dadiuav.R;
import tw.com.belsanex.dadiuav.api.Api;

public class OrderAdapter extends RecyclerView.Adapter<OrderAdapter.ViewHolder> {

    private Api.OrderObject orderObject;

    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private ImageView imageView;
        private TextView orderDate, orderId, orderArea;
        LinearLayout layout;

        ViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.imageView);
            orderDate = itemView.findViewById(R.id.orderDate);
            orderId = itemView.findViewById(R.id.orderId);
            orderArea = itemView.findViewById(R.id.orderArea);
            layout = itemView.findViewById(R.id.layout);
            layout.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.layout) {
                // getAdapterPosition gives the row's current index, and the listener uses it to
                // index the same dispatch list.
                clickListener.onItemClick(getAdapterPosition(), v);
            }
        }
    }

    OrderAdapter(Api.OrderObject orderObject) {
        this.orderObject = orderObject;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.order_recyclerview_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.orderDate.setText(orderObject.getDispatch().get(position).getDispatch_spray_date());
        holder.orderId.setText(orderObject.getDispatch().get(position).getDispatch_id());
        holder.orderArea.setText(orderObject.getDispatch().get(position).getDispatch_area());
        // Only the exact string "false" selects orders5. Any other value, null included, shows
        // orders6.
        if ("false".equals(orderObject.getDispatch().get(position).getDispatch_have_read())) {
            holder.imageView.setImageResource(R.mipmap.orders5);
        } else {
            holder.imageView.setImageResource(R.mipmap.orders6);
        }
    }

    @Override
    public int getItemCount() {
        // The row count follows the dispatch list size. An empty list gives zero rows, and
        // OrderActivity then shows its no-data label.
        return orderObject.getDispatch().size();
    }

    /**
     * Because this is static, every adapter instance shares it, and the last listener set replaces
     * any earlier one.
     */
    private static ClickListener clickListener;

    void setOnItemClickListener(ClickListener clickListener) {
        OrderAdapter.clickListener = clickListener;
    }

    public interface ClickListener {
        void onItemClick(int position, View v);
    }
}
