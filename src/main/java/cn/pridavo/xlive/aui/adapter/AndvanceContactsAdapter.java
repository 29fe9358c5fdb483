/*
 * Shows check-in contacts in a RecyclerView, each row with a contact's name and mobile number, and
 * reports row taps with the tapped position to an optional MyItemClickListener.
 */
package cn.pridavo.xlive.aui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.pridavo.xlive.R;
import cn.pridavo.xlive.bean.AndvanceContact;
import cn.pridavo.xlive.view.MyItemClickListener;

import java.util.List;

/**
* @Description  入住联系人adapter
*/
public class AndvanceContactsAdapter<T>  extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    /**
     * Typed as T, but onBindViewHolder casts every element to AndvanceContact.DataEntity, so any
     * other element type fails with a ClassCastException.
     */
    private List<T> data;
    private MyItemClickListener clickListener;
    private static final int LIST_CODE = 1;

    /**
     * Only rows bound after this call get a click handler; rows already on screen need rebinding
     * to pick it up.
     */
    public void setOnItemClickListener(MyItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public AndvanceContactsAdapter(Context context, List<T> data) {
        this.mContext = context;
        this.data = data;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return null == data ? 0 : data.size();
    }

    @Override
    public int getItemViewType(int position) {
        return LIST_CODE;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with the parent but without attaching applies the item root's layout
        // parameters without adding the view twice.
        return new ViewHolder(LayoutInflater.
                from(parent.getContext()).
                inflate(R.layout.adapter_andvance_contacts, parent, false));

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        ViewHolder viewHolder = (ViewHolder)holder;
        AndvanceContact.DataEntity bean = (AndvanceContact.DataEntity)data.get(position);
        viewHolder.tvContactUsername.setText(bean.checkin_person);
        viewHolder.tvContactPhone.setText(bean.checkin_mobile);
        if (clickListener != null) {
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // position is captured at bind time, so it can be stale if the list changes
                    // without this row being rebound.
                    clickListener.ItemClickListener(v, position);
                }
            });
        }
    }

    class ViewHolder extends RecyclerView.ViewHolder{
        private TextView tvContactUsername;
        private TextView tvContactPhone;

        public ViewHolder(View item) {
            super(item);
            tvContactUsername = item.findViewById(R.id.tv_contact_username);
            tvContactPhone = item.findViewById(R.id.tv_contact_phone);
        }
    };
}
