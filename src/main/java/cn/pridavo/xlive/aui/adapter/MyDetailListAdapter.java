/*
 * Lists the room types of one listing in a list widget. Each row shows the type's name, its price,
 * a struck-through market price and two optional badges. Rows are recycled through a ViewHolder
 * kept in the tag, and every bind reinstalls click listeners that capture the row's position. The
 * badges open a short explanation dialog, the content area opens a detail dialog, and the advance
 * area asks the host DetailListActivity to open booking. The room-type list is taken from the
 * listing passed to the constructor, which is also kept for the dialog and booking calls.
 */
package cn.pridavo.xlive.aui.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pridavo.xlive.R;
import cn.pridavo.xlive.aui.detaillist.DetailListActivity;
import cn.pridavo.xlive.bean.DetailList;
import cn.pridavo.xlive.dialog.DetaileDialog;
import cn.pridavo.xlive.view.RippleView;

import java.util.List;

/**
 * @描述:房型列表 Adapter
 */
public class MyDetailListAdapter extends BaseAdapter {//定义一个Adapter并继承BaseAdapter
    /**
     * mContext 上下文
     * listItem RecycleView 数据
     */
    public Context mContext;
    /**
     * Taken once in the constructor from listItem.roomtype_list. Assigning a new list to that
     * field on listItem later does not change what the adapter shows.
     */
    public List<DetailList.DataEntity.DataListEntity.RoomtypeListEntity> roomtypeList;
    public DetailList.DataEntity.DataListEntity listItem;
    /**
     * Created on the first tip and reused for every later tip dialog.
     */
    private AlertDialog.Builder builderDialog;

    /**
     * 对外部提供一个构造函数传递两个参数
     *
     * @param context
     */
    public MyDetailListAdapter(Context context, DetailList.DataEntity.DataListEntity listItem) {
        mContext = context;//传递进来的Context参数赋给该Adapter内部参数
        this.listItem = listItem;
        this.roomtypeList = listItem.roomtype_list;
    }

    @Override
    public int getCount() { //返回item的个数
        return roomtypeList.size();
    }

    @Override
    public Object getItem(int position) {//返回指定位置item的对象
        return roomtypeList.get(position);
    }

    @Override
    public long getItemId(int position) {//返回position值
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        //Listview中View的具体实现
        DetailList.DataEntity.DataListEntity.RoomtypeListEntity proPriceListEntity = roomtypeList.get(position);
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.item_house_list, null);

            //绑定ViewHolder
            viewHolder.mVDetaillistDecorate = convertView.findViewById(R.id.v_detaillist_decorate);//房型竖装饰条
            viewHolder.mTvDetaillistRoomType = convertView.findViewById(R.id.tv_detaillist_room_type);//房型名称
            viewHolder.mTvDetaillistRoomPrice = convertView.findViewById(R.id.tv_detaillist_room_price);//房型价格
            viewHolder.mIvDetaillistRoomTaocan = convertView.findViewById(R.id.iv_detaillist_room_taocan);//是否是套餐
            viewHolder.mIvDetaillistRoomYexiao = convertView.findViewById(R.id.iv_detaillist_room_yexiao);//是否是夜宵特惠
            viewHolder.mOrPrice = convertView.findViewById(R.id.tv_detaillist_ore_price);//原来的价格
            viewHolder.mRvDetaillistAdvance = convertView.findViewById(R.id.rv_detaillist_advance);//选择房间
            viewHolder.mLlDetaillistContent = convertView.findViewById(R.id.ll_detaillist_content);//点击内容
            viewHolder.mLlDetaillistRoot = convertView.findViewById(R.id.fl_detaillist_root);//root
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.mTvDetaillistRoomPrice.setText("￥" + proPriceListEntity.supper_price);
        viewHolder.mOrPrice.setText(" ¥ " + proPriceListEntity.market_price + " ");
        // ORs the strike-through flag into the paint's existing flags, keeping the others. Because
        // the flag is only ever added, recycled rows keep it too.
        viewHolder.mOrPrice.getPaint().setFlags(viewHolder.mOrPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        //只有第一个条目显示装饰条
        if (position == 0) {
            viewHolder.mVDetaillistDecorate.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the bar's space, so every row keeps the same layout
            // whether or not its bar shows.
            viewHolder.mVDetaillistDecorate.setVisibility(View.INVISIBLE);
        }
        // Listeners are set on every bind, not only when a row is inflated, so a recycled row
        // always reports its current position. True marks the combo badge and false the
        // night-snack badge.
        viewHolder.mIvDetaillistRoomTaocan.setOnClickListener(new OnShowDialogTip(true));
        // A value of 1 in is_combo or sign shows that badge. Any other value hides it with GONE,
        // which removes its space from the row.
        if (proPriceListEntity.is_combo == 1) {
            viewHolder.mIvDetaillistRoomTaocan.setVisibility(View.VISIBLE);
        } else {
            viewHolder.mIvDetaillistRoomTaocan.setVisibility(View.GONE);
        }
        viewHolder.mIvDetaillistRoomYexiao.setOnClickListener(new OnShowDialogTip(false));
        if (proPriceListEntity.sign == 1) {
            viewHolder.mIvDetaillistRoomYexiao.setVisibility(View.VISIBLE);
        } else {
            viewHolder.mIvDetaillistRoomYexiao.setVisibility(View.GONE);
        }
        viewHolder.mTvDetaillistRoomType.setText(proPriceListEntity.room_title);
        viewHolder.mLlDetaillistContent.setOnClickListener(new ShowDetailDialog(position));
        viewHolder.mRvDetaillistAdvance.setOnClickListener(new ToAdvancePage(position));
        return convertView;
    }

    /**
     * Each call inflates a new tip view and sets it on the shared builder with zero spacing, so
     * each created dialog holds its own view. The text is set after create, but the dialog shows
     * that same view object, so the chosen sentence appears.
     */
    private void showTipDialog(boolean isTip) {
        if (builderDialog == null) {
            builderDialog = new AlertDialog.Builder(mContext, R.style.MyChekcLogDialog);
        }
        View dialogView = View.inflate(mContext, R.layout.view_tip_dialog, null);
        //添加边界为0
        builderDialog.setView(dialogView, 0, 0, 0, 0);
        AlertDialog alertDialog = builderDialog.create();
        TextView tvTip = dialogView.findViewById(R.id.tv_dialog_tip);
        if (isTip) {
            tvTip.setText("“套”是指该房型可升级为套餐房");
        } else {
            tvTip.setText("“夜”是指该房型价格为夜宵特惠价");
        }
        alertDialog.show();
    }

    /**
     * =================================************* 有关各项点击信息处理
     **/
    private class OnShowDialogTip implements View.OnClickListener {
        private boolean isTip;

        public OnShowDialogTip(boolean isTip) {
            this.isTip = isTip;
        }

        @Override
        public void onClick(View v) {
            showTipDialog(isTip);
        }
    }

    class ViewHolder  //该类持有viewHolder引用
    {
        public RippleView mRvDetaillistPulldown; //房型下拉
        public LinearLayout mLlDetaillistRoot;  //内容装饰板
        public LinearLayout mLlDetaillistContent; //点击内容部分
        public TextView mTvDetaillistRoomType; //房型名称
        public TextView mTvDetaillistRoomPrice; //房型价格
        public ImageView mIvDetaillistRoomYexiao; //房型是否有夜宵
        public ImageView mIvDetaillistRoomTaocan;  //房型是否是套餐
        private TextView mOrPrice;  //套餐原价格
        public View mVDetaillistDecorate;
        public RelativeLayout mRvDetaillistAdvance;
    }

    /**
     * 查看房型详情
     */
    class ShowDetailDialog implements View.OnClickListener {
        int position;

        public ShowDetailDialog(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // Re-reads the room type at the captured position on each click. It passes the type's
            // id, prices, supplier and product along with the whole listing and the position.
            new DetaileDialog(mContext).show(roomtypeList.get(position).roomtype_id, roomtypeList.get(position).supper_price, listItem, position, roomtypeList.get(position).market_price, roomtypeList.get(position).supplier_id, roomtypeList.get(position).product_id);
        }
    }

    /**
     * 进入预定
     */
    class ToAdvancePage implements View.OnClickListener {
        int position;

        public ToAdvancePage(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // Requires the adapter's context to be a DetailListActivity. Booking opens there with
            // the room type's ids and the listing's star level.
            DetailListActivity detailList = (DetailListActivity) mContext;
            detailList.openAndanceFragment(roomtypeList.get(position).roomtype_id, listItem.star_level, roomtypeList.get(position).supplier_id, roomtypeList.get(position).product_id);
        }
    }
}
