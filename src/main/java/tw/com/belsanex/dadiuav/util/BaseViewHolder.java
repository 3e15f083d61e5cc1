/*
 * Wraps one RecyclerView item view in a holder that keeps no bound views of its own.
 */
package tw.com.belsanex.dadiuav.util;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class BaseViewHolder extends RecyclerView.ViewHolder {

    public BaseViewHolder(View view) {
        super(view);
    }
}
