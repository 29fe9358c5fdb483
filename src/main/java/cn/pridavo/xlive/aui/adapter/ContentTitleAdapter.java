/*
 * Binds a list of PhotoTitle entries to title cells and reports which cell was tapped.
 * onBindViewHolder passes each position to Holder.instanceView, which sets the title text, marks
 * the selected entry from its isSelect flag and attaches a ripple listener carrying that position.
 * When the ripple completes, the listener forwards the position to the OnItemClickListen
 * registered through setOnItemClickListen, if one is set. The adapter keeps the caller's list by
 * reference, so a change to isSelect shows only after the caller notifies the adapter.
 */
package cn.pridavo.xlive.aui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pridavo.xlive.R;
import cn.pridavo.xlive.base.BaseHolder;
import cn.pridavo.xlive.bean.PhotoTitle;
import cn.pridavo.xlive.utils.ScreenUtil;
import cn.pridavo.xlive.view.RippleView;

import java.util.List;

public class ContentTitleAdapter extends RecyclerView.Adapter<ContentTitleAdapter.Holder> {
    /**
     * 当前所在的Activity上下文
     */
    private Context mContext;
    /**
     * Indexed by adapter position, and its size is the item count; the adapter reads it but never
     * changes it.
     */
    private List<PhotoTitle> titles;
    public OnItemClickListen onItemClickListen;
    /**
     * Holds the position of the entry bound when it was created. Each bind installs a new
     * instance, so a recycled cell reports the entry it shows now and not an earlier one.
     */
    class MyOnRippleCompleteListener implements RippleView.OnRippleCompleteListener {
        private int position;

        public MyOnRippleCompleteListener(int position) {
            this.position = position;
        }

        @Override
        public void onComplete(RippleView rippleView) {
            // A tap that completes before any listener is registered is dropped instead of
            // throwing.
            if (onItemClickListen != null) {
                onItemClickListen.onItemClick(position);
            }

        }
    }
    public interface OnItemClickListen {
        void onItemClick(int position);
    }
    public ContentTitleAdapter(Context mContext, List<PhotoTitle> titles) {
        this.mContext = mContext;
        this.titles = titles;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(View.inflate(mContext, R.layout.item_content_title, null));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        holder.instanceView(position);
    }

    @Override
    public int getItemCount() {
        return titles.size();
    }

    class Holder extends BaseHolder {
        private RippleView mLlContentTitle;
        private TextView mTvContentTitle;
        private View mViewDivLine;
        private View mViewDivLineLast;
        private LinearLayout mLlRoot;

        public Holder(View itemView) {
            super(itemView);
        }

        @Override
        public void assignViews() {
            mLlRoot = (LinearLayout) findViewById(R.id.ll_root);
            mLlContentTitle = (RippleView) findViewById(R.id.ll_content_title);
            mTvContentTitle = (TextView) findViewById(R.id.tv_content_title);
            mViewDivLine = findViewById(R.id.view_div_line);
            mViewDivLineLast = findViewById(R.id.view_div_line_last);
        }

        @Override
        public void instanceView(int position) {
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, ScreenUtil.dip2px(mContext, 1));
            lp.setMargins(ScreenUtil.dip2px(mContext, 8), ScreenUtil.dip2px(mContext, 7), ScreenUtil.dip2px(mContext, 8), 0);

            // The title is centred in its parent with 10dp of horizontal margin on each side, and
            // these params are rebuilt on every bind.
            RelativeLayout.LayoutParams lp_text = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            lp_text.setMargins(ScreenUtil.dip2px(mContext, 10), 0, ScreenUtil.dip2px(mContext, 10), 0);
            lp_text.addRule(RelativeLayout.CENTER_IN_PARENT);
            mTvContentTitle.setLayoutParams(lp_text);
            mTvContentTitle.setText(titles.get(position).titleName);
            // Both the selected state and the divider are set in each branch, because a recycled
            // holder keeps whatever the previous entry left. Only the selected entry shows
            // mViewDivLine.
            if (titles.get(position).isSelect) {
                mTvContentTitle.setSelected(true);
                mViewDivLine.setVisibility(View.VISIBLE);
            } else {
                mTvContentTitle.setSelected(false);
                mViewDivLine.setVisibility(View.GONE);
            }
            //让最好一个条目的分割线不显示
            if (position == titles.size() - 1) {
                mViewDivLineLast.setVisibility(View.GONE);
            } else {
                mViewDivLineLast.setVisibility(View.VISIBLE);
            }

            //条目的点击事件
            mLlContentTitle.setOnRippleCompleteListener(new MyOnRippleCompleteListener(position));
        }
    }

    /**
     * 设置条目点击接口
     */
    public void setOnItemClickListen(OnItemClickListen onItemClickListen) {
        this.onItemClickListen = onItemClickListen;
    }
}
