package cn.pridavo.xlive.base;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Row holder of the app's RecyclerView adapters: looks its views up on creation and binds a row
 * in instanceView.
 */
public abstract class BaseHolder extends RecyclerView.ViewHolder {

    public BaseHolder(View itemView) {
        super(itemView);
        assignViews();
    }

    public abstract void assignViews();

    public abstract void instanceView(int position);

    public View findViewById(int id) {
        return itemView.findViewById(id);
    }
}
