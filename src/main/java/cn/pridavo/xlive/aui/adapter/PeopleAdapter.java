/*
 * Shows one item_people_content row per PurchaserMessage in a RecyclerView. onCreateViewHolder
 * inflates a row and wraps it in Holder, whose assignViews looks up the row's edit fields, labels
 * and layouts. onBindViewHolder passes only the position to Holder.instanceView, which writes
 * nothing to those views, so each row shows the layout's own contents.
 */
package cn.pridavo.xlive.aui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.pridavo.xlive.R;
import cn.pridavo.xlive.base.BaseHolder;
import cn.pridavo.xlive.bean.PurchaserMessage;

import java.util.List;

public class PeopleAdapter extends RecyclerView.Adapter<PeopleAdapter.Holder>{
    private Context mContext;
    /**
     * Kept by reference; getItemCount is its size, so changes show only after the caller notifies
     * the adapter.
     */
    private List<PurchaserMessage> peoples;
    public PeopleAdapter(Context context, List<PurchaserMessage> peoples){
        mContext=context;
        this.peoples=peoples;
    }
    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating without a parent drops the layout root's own width and height attributes;
        // RecyclerView then gives the row its layout manager's default layout params.
        return new Holder(View.inflate(mContext, R.layout.item_people_content,null));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        // Binding goes through the holder's instanceView hook with the position alone, so any
        // lookup into peoples would have to happen there.
        holder.instanceView(position);
    }

    @Override
    public int getItemCount() {
        return peoples.size();
    }

    class Holder extends BaseHolder{
        private EditText mEdAdvanceUsername;
        private EditText mEdAdvanceIphone;
        private TextView mTvName;
        private View mViewAdvanceLine;
        private LinearLayout mLlAdvanceTongxunlu;
        private LinearLayout mLlAndvanceIdcard;
        private EditText mEdAndvanceInputIdcode;
        private LinearLayout mLlAndvanceNologin;
        private EditText mEdAndvanceInputCode;
        private TextView mTvAdvanceCheckCode;

        public Holder(View itemView) {
            super(itemView);
        }

        @Override
        public void assignViews() {
            mTvName = (TextView) findViewById(R.id.tv_name);
            mEdAdvanceUsername = (EditText) findViewById(R.id.ed_advance_username);
            mEdAdvanceIphone = (EditText) findViewById(R.id.ed_advance_iphone);
            mViewAdvanceLine = findViewById(R.id.view_advance_line);
            mLlAdvanceTongxunlu = (LinearLayout) findViewById(R.id.ll_advance_tongxunlu);
            mLlAndvanceIdcard = (LinearLayout) findViewById(R.id.ll_andvance_idcard);
            mEdAndvanceInputIdcode = (EditText) findViewById(R.id.ed_andvance_input_idcode);
            mLlAndvanceNologin = (LinearLayout) findViewById(R.id.ll_andvance_nologin);
            mEdAndvanceInputCode = (EditText) findViewById(R.id.ed_andvance_input_code);
            mTvAdvanceCheckCode = (TextView) findViewById(R.id.tv_advance_check_code);
        }

        @Override
        public void instanceView(int position) {

        }
    }
}
