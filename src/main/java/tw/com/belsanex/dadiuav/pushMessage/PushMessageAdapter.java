/*
 * Shows push messages in a RecyclerView and lets the user pick rows for deletion. Row taps and
 * checkbox taps are forwarded to one static ClickListener with the row position. The screen then
 * calls setCheckBox to toggle a row, showCheckBox and invisibleCheckBox to enter and leave
 * selection mode, checkDelete to test for any pick, and getNotify_log_ids and getNotify_log_types
 * to read the picked rows. changeItem replaces the data and clears every pick.
 */
package tw.com.belsanex.dadiuav.pushMessage;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import tw.com.belsanex.dadiuav.R;
import tw.com.belsanex.dadiuav.api.Api;

/**
 * Holds push messages together with a parallel list of selection flags. boxSelecter has one flag
 * per message at the same index, and selectedCount counts the rows toggled on through setCheckBox.
 */
public class PushMessageAdapter extends RecyclerView.Adapter<PushMessageAdapter.ViewHolder> {

    /**
     * The adapter owns this list. The constructor and changeItem copy the given messages into it,
     * so later edits to the caller's list do not affect the rows.
     */
    private List<Api.PushMessageObject.PushMessage> pushMessageList = new ArrayList<>();
    /**
     * This is static, so setting it on any adapter replaces it for every instance.
     */
    private static ClickListener clickListener;
    private List<Boolean> boxSelecter = new ArrayList<>();
    private Context context;
    /**
     * When true, each bound row shows its checkbox image. It changes only through showCheckBox and
     * invisibleCheckBox.
     */
    private boolean boxVisible = false;
    private int selectedCount = 0;


    PushMessageAdapter(List<Api.PushMessageObject.PushMessage> messages, Context context) {
        this.pushMessageList.clear();
        this.pushMessageList.addAll(messages);
        this.context=context;

        boxSelecter.clear();
        // One false flag is added per message, keeping boxSelecter the same length as
        // pushMessageList so both can be indexed by position.
        for(int i=0;i<messages.size();i++)boxSelecter.add(false);
    }

    @Override
    public PushMessageAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.push_message_recyclerview_item, parent, false);
        return new PushMessageAdapter.ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(PushMessageAdapter.ViewHolder holder, int position) {

        // Status "1" hides the read marker. Any other value, including null, shows it.
        if("1".equals(pushMessageList.get(position).getNotification_status())){
            holder.read.setVisibility(View.INVISIBLE);
        }else {
            holder.read.setVisibility(View.VISIBLE);
        }
        if(boxVisible){
            holder.check.setVisibility(View.VISIBLE);
        }else {
            holder.check.setVisibility(View.GONE);
        }
        // A selected row shows dadi_application_03, and an unselected row shows
        // dadi_application_04. Both images are set even when the checkbox is hidden.
        if(boxSelecter.get(position))holder.check.setImageResource(R.mipmap.dadi_application_03);
        else holder.check.setImageResource(R.mipmap.dadi_application_04);
        // Type "1" gets the gray background and the dadi_push7 icon. Every other type gets the
        // push-message background and dadi_push8.
        if("1".equals(pushMessageList.get(position).getNotification_type())){
            holder.layout.setBackgroundColor(context.getResources().getColor(R.color.colorGrayBackground));
            holder.image.setImageResource(R.mipmap.dadi_push7);
        }else {
            holder.layout.setBackgroundColor(context.getResources().getColor(R.color.colorGrayPushMessage));
            holder.image.setImageResource(R.mipmap.dadi_push8);
        }
        holder.textViewType.setText(pushMessageList.get(position).getNotification_sec_title());
        holder.textViewTime.setText(pushMessageList.get(position).getNotification_time());
        holder.textViewMemo.setText(pushMessageList.get(position).getNotification_title());
    }

    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        private ConstraintLayout layout;
        private ImageView check, read, image;
        private TextView textViewType, textViewTime, textViewMemo;

        ViewHolder(View view) {
            super(view);
            layout = view.findViewById(R.id.layout);
            layout.setOnClickListener(this);
            check = view.findViewById(R.id.check);
            check.setOnClickListener(this);
            read = view.findViewById(R.id.read);
            image = view.findViewById(R.id.image);
            textViewType = view.findViewById(R.id.textViewType);
            textViewTime = view.findViewById(R.id.textViewTime);
            textViewMemo = view.findViewById(R.id.textViewMemo);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.check:
                case R.id.layout:
                    // A tap on the row or on its checkbox reaches the same listener, which tells
                    // them apart by v. The position can be RecyclerView.NO_POSITION if the row is
                    // tapped while a layout change is pending.
                    clickListener.onClick(getAdapterPosition(), v);
                    break;
            }
        }
    }

    /**
     * Flips one row's flag and moves selectedCount by one in the same direction. i must be a valid index
     * into the current list.
     */
    void setCheckBox(int i){
        if(boxSelecter.get(i)){
            boxSelecter.set(i, false);
            selectedCount--;
        }else {
            boxSelecter.set(i, true);
            selectedCount++;
        }
        Log.e("TEST",boxSelecter.size()+"1");
        notifyItemChanged(i);
    }

    /**
     * This only reveals the checkboxes. Earlier picks stay in place.
     */
    void showCheckBox(){
        boxVisible = true;
        notifyDataSetChanged();
    }

    /**
     * Leaving selection mode clears every flag and resets the count to zero, so checkDelete then
     * returns false.
     */
    void invisibleCheckBox(){
        for(int i=0;i<boxSelecter.size();i++){
            boxSelecter.set(i,false);
        }
        selectedCount = 0;
        boxVisible=false;
        notifyDataSetChanged();
    }

    Boolean checkDelete(){
        if(selectedCount>0)return true;
        else return false;
    }

    /**
     * This walks the rows in order and collects the id of each picked row. For example, with rows
     * 0 and 2 picked out of three, it returns their two ids in that order.
     */
    List<String> getNotify_log_ids(){
        List<String> list = new ArrayList<>();
        for(int i=0;i<pushMessageList.size();i++){
            if(boxSelecter.get(i)){
                list.add(pushMessageList.get(i).getNotification_id());
            }
        }
        return list;
    }

    /**
     * This uses the same walk as getNotify_log_ids, so entry k here is the type of the message
     * whose id is entry k there.
     */
    List<String> getNotify_log_types(){
        List<String> list = new ArrayList<>();
        for(int i=0;i<pushMessageList.size();i++){
            if(boxSelecter.get(i)){
                list.add(pushMessageList.get(i).getNotification_type());
            }
        }
        return list;
    }

    /**
     * This replaces the rows and rebuilds the flags all false with a zero count, but leaves
     * boxVisible unchanged, so selection mode survives a refresh.
     */
    void changeItem(List<Api.PushMessageObject.PushMessage> messages){
        pushMessageList.clear();
        pushMessageList.addAll(messages);
        boxSelecter.clear();
        for(int i=0;i<messages.size();i++)boxSelecter.add(false);
        selectedCount = 0;
        notifyDataSetChanged();
    }


    @Override
    public int getItemCount() {
        int count = 0;
        try {
            count = pushMessageList.size();
        }catch (NullPointerException e){
        }
        return count;
    }

    void setOnItemClickListener(ClickListener clickListener) {
        PushMessageAdapter.clickListener = clickListener;
    }


    public interface ClickListener {
        void onClick(int position, View v);
    }

}
