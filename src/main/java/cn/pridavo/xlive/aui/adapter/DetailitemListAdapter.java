/*
 * Fills the rows of a RecyclerView with the room types of one listing entry. It shows at most two
 * rows unless the entry's isShowItem flag is set. The adapter holds the entry and its
 * roomtype_list as shared state: getItemCount reads the flag, onBindViewHolder hands each position
 * to Holder.instanceView, and instanceView fills the row and attaches click listeners. Those
 * listeners keep only the row position and look the room type up in roomtypeList when clicked. A
 * click then opens a DetaileDialog, shows a tip through showTipDialog, or calls into
 * DetailListActivity to start booking, so the Context must be that activity.
 */
package cn.pridavo.xlive.aui.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.pridavo.xlive.R;
import cn.pridavo.xlive.aui.detaillist.DetailListActivity;
import cn.pridavo.xlive.base.BaseHolder;
import cn.pridavo.xlive.bean.DetailList;
import cn.pridavo.xlive.dialog.DetaileDialog;
import cn.pridavo.xlive.utils.ScreenUtil;

import java.util.List;

public class DetailitemListAdapter extends RecyclerView.Adapter<DetailitemListAdapter.Holder> {
    /**
     * The entry whose room types are listed; it stays null after the one-argument constructor, and
     * getItemCount returns 0 while it is null.
     */
    public DetailList.DataEntity.DataListEntity listItem;
    /**
     * Taken from listItem.roomtype_list each time listItem is set; every bind and every click
     * reads room types from here by position.
     */
    public List<DetailList.DataEntity.DataListEntity.RoomtypeListEntity> roomtypeList;
    public Context mContext;

    /**
     * Created on the first tip dialog and reused for every later one.
     */
    private AlertDialog.Builder builderDialog;

    public DetailitemListAdapter(Context mContext, DetailList.DataEntity.DataListEntity listItem) {
        this.mContext = mContext;
        this.listItem = listItem;
        roomtypeList = listItem.roomtype_list;
    }

    /**
     * Leaves listItem and roomtypeList null, so the list has no rows until setDetailList is
     * called.
     */
    public DetailitemListAdapter(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * Replaces the entry and its room list without notifying the adapter, so the caller must
     * trigger a refresh for the rows to change.
     */
    public void setDetailList(DetailList.DataEntity.DataListEntity listItem){
        this.listItem = listItem;
        roomtypeList = listItem.roomtype_list;
    }

    @Override
    public int getItemCount() {
        // The starting 2 is always overwritten by one of the branches. When collapsed, the count
        // is the smaller of the list size and 2: a list of 5 room types gives 2 rows, a list of 1
        // gives 1. When expanded, every room type gets a row.
        int count = 2;
        if (listItem == null) {
            count = 0;
        } else {
            if (listItem.isShowItem) {
                count = roomtypeList.size();
            } else {
                //未展开时最多显示两个房型
                if (roomtypeList.size() <= 2) {
                    count = roomtypeList.size();
                } else {
                    count = 2;
                }
            }
        }

        return count;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates item_house_list without a parent; instanceView later sets fl_detaillist_root to
        // full width and 47dp height.
        return new Holder(View.inflate(mContext, R.layout.item_house_list, null));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        holder.instanceView(position);
    }

    class Holder extends BaseHolder {

        private LinearLayout mFlDetaillistRoot;
        private LinearLayout mLlDetaillistContent;
        private RelativeLayout mRvDetaillistAdvance;
        private View mVDetaillistDecorate;
        private TextView mTvDetaillistRoomType;
        private ImageView mIvDetaillistRoomTaocan;
        private ImageView mIvDetaillistRoomYexiao;
        private TextView mTvDetaillistRoomPrice;
        private TextView mTvDetaillistOrePrice;
        private ImageView mTvHavaRoom;
        private TextView mTvDetaillistDayType;

        public Holder(View itemView) {
            super(itemView);
        }

        @Override
        public void assignViews() {
            // Looks up the row's child views by id; instanceView reads these fields, so they must
            // be assigned before it runs.
            mFlDetaillistRoot = (LinearLayout) findViewById(R.id.fl_detaillist_root);
            mLlDetaillistContent = (LinearLayout) findViewById(R.id.ll_detaillist_content);
            mVDetaillistDecorate = findViewById(R.id.v_detaillist_decorate);
            mTvDetaillistRoomType = (TextView) findViewById(R.id.tv_detaillist_room_type);
            mIvDetaillistRoomTaocan = (ImageView) findViewById(R.id.iv_detaillist_room_taocan);
            mIvDetaillistRoomYexiao = (ImageView) findViewById(R.id.iv_detaillist_room_yexiao);
            mTvDetaillistRoomPrice = (TextView) findViewById(R.id.tv_detaillist_room_price);
            mTvDetaillistOrePrice = (TextView) findViewById(R.id.tv_detaillist_ore_price);
            mTvHavaRoom = (ImageView) findViewById(R.id.tv_hava_room);
            mTvDetaillistDayType = (TextView) findViewById(R.id.tv_detaillist_day_type);
            mRvDetaillistAdvance = (RelativeLayout) findViewById(R.id.rv_detaillist_advance);
        }

        @Override
        public void instanceView(int position) {

            // position is below getItemCount, which never exceeds roomtypeList.size(), so this
            // lookup stays in range.
            DetailList.DataEntity.DataListEntity.RoomtypeListEntity roomtypeListEntity = roomtypeList
                    .get(position);

            mTvDetaillistRoomPrice.setText("￥" + roomtypeListEntity.supper_price);
            mTvDetaillistOrePrice.setText(" ¥ " + roomtypeListEntity.market_price + " ");
            // OR-ing the strike-through bit into the existing flags keeps the other paint flags,
            // and it is harmless when a reused row already carries it.
            mTvDetaillistOrePrice.getPaint().setFlags(mTvDetaillistOrePrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG); //删除线
            // Only the first row shows the decorate view; INVISIBLE rather than GONE keeps its
            // space in the layout on the other rows.
            if (position == 0) {
                mVDetaillistDecorate.setVisibility(View.VISIBLE);
            } else {
                mVDetaillistDecorate.setVisibility(View.INVISIBLE);
            }

            //套
            mIvDetaillistRoomTaocan.setOnClickListener(new OnShowDialogTip(1, null, null));
            // The kind 1 tip listener is attached on every bind, but the icon shows only when
            // is_combo is 1.
            if (roomtypeListEntity.is_combo == 1) {
                mIvDetaillistRoomTaocan.setVisibility(View.VISIBLE);
            } else {
                mIvDetaillistRoomTaocan.setVisibility(View.GONE);
            }

            //夜销
            mIvDetaillistRoomYexiao.setOnClickListener(new OnShowDialogTip(2, null, null));
            // The night-sale icon, whose click shows tip kind 2, appears only when sign is 1.
            if (roomtypeListEntity.sign == 1) {
                mIvDetaillistRoomYexiao.setVisibility(View.VISIBLE);
            } else {
                mIvDetaillistRoomYexiao.setVisibility(View.GONE);
            }

            //有房
            mTvHavaRoom.setImageResource(R.mipmap.i_yuding_unhava);

            //设置最多显示的字数

            if (roomtypeListEntity.sign == 1 && roomtypeListEntity.is_combo == 1) {
                // The title gets fewer ems as icons appear: both flags at 1 gives 7, both at 0
                // gives 9, and any other mix, such as sign 1 with is_combo 0 or a flag outside 0
                // and 1, gives 8.
                mTvDetaillistRoomType.setMaxEms(7);
            } else if (roomtypeListEntity.sign == 0 && roomtypeListEntity.is_combo == 0) {
                mTvDetaillistRoomType.setMaxEms(9);
            } else {
                mTvDetaillistRoomType.setMaxEms(8);
            }

            mTvDetaillistRoomType.setText(roomtypeListEntity.room_title);

            // Type 2 rows are priced per night, open a DetaileDialog from the content area and
            // book through openAndanceFragment. Type 1 rows are priced per day, show ticket_tips
            // as a kind 3 tip and book through openTicketAdvance. For any other type neither
            // branch runs, so the day label and both listeners stay as the reused view already had
            // them.
            if (roomtypeListEntity.type == 2) { //type=2是酒店产品；
                mTvDetaillistDayType.setText("/晚");
                mLlDetaillistContent.setOnClickListener(new ShowDetailDialog(position));
                mRvDetaillistAdvance.setOnClickListener(new ToAdvancePage(position));
            } else if (roomtypeListEntity.type == 1) {
                mTvDetaillistDayType.setText("/天");
                mLlDetaillistContent.setOnClickListener(new OnShowDialogTip(3,
                        roomtypeListEntity.ticket_tips, roomtypeListEntity.room_title));
                mRvDetaillistAdvance.setOnClickListener(new ToAdvanceMenPiaoPage(position));
            }

            // Sets the row root to full width and 47dp on each bind.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtil.dip2px(mContext,
                    47));
            mFlDetaillistRoot.setLayoutParams(lp);
        }
    }

    /**
     * Booking click for type 2 rows; the position is fixed at bind time, and the room type is read
     * from roomtypeList only when the click happens.
     */
    class ToAdvancePage implements View.OnClickListener {

        int position;

        public ToAdvancePage(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // The cast throws ClassCastException unless the adapter was built with a
            // DetailListActivity. star_level comes from the parent entry, and the three ids come
            // from the room type.
            DetailListActivity detailList = (DetailListActivity)mContext;
            detailList.openAndanceFragment(roomtypeList.get(position).roomtype_id, listItem.star_level, roomtypeList.get
                    (position).supplier_id,roomtypeList
                    .get(position).product_id);
        }
    }

    class ShowDetailDialog implements View.OnClickListener {

        int position;

        public ShowDetailDialog(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // Builds a new dialog on each click and passes it the whole parent entry, the row
            // position, and this room type's prices and ids.
            new DetaileDialog(mContext).show(roomtypeList.get(position).roomtype_id,
                    roomtypeList.get(position).supper_price,
                    listItem, position, roomtypeList.get(position).market_price, roomtypeList.get(position).supplier_id, roomtypeList.get(position).product_id);
        }
    }

    /**
     * isTip picks the dialog: 1 and 2 show fixed explanations for the combo and night-sale icons,
     * and 3 shows the HTML content under title. Callers in this class pass only 1, 2 or 3; any
     * other value leaves lp null.
     */
    private void showTipDialog(int isTip, String content, final String title) {
        if (builderDialog == null) {
            builderDialog = new AlertDialog.Builder(mContext, R.style.MyChekcLogDialog);
        }

        // A new view is inflated and set on the shared builder before create, so each dialog gets
        // its own view while the builder is reused.
        View dialogView = View.inflate(mContext, R.layout.view_tip_dialog, null);
        builderDialog.setView(dialogView, 0, 0, 0, 0);
        final AlertDialog alertDialog = builderDialog.create();

        TextView tvTip = dialogView.findViewById(R.id.tv_dialog_tip);
        TextView tvTitle = dialogView.findViewById(R.id.tv_title);
        ScrollView mSvContent = dialogView.findViewById(R.id.sv_content);

        LinearLayout.LayoutParams lp = null;

        if (isTip == 1) {
            tvTip.setText("“套”是指该房型可升级为套餐房");
            tvTitle.setVisibility(View.GONE);
            lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        } else if (isTip == 2) {
            tvTip.setText("“夜”是指该房型价格为夜宵特惠价");
            tvTitle.setVisibility(View.GONE);
            lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);

        } else if (isTip == 3) {
            // Joining the prefix string with the Spanned turns it into plain text, so the dialog
            // shows the HTML's text without its styling.
            Spanned tip = Html.fromHtml(content);
            tvTip.setText("入园须知\n" + tip);
            tvTitle.setVisibility(View.VISIBLE);
            tvTitle.setText(title);

            int textHeight = ScreenUtil.dip2px(mContext, 300);
            // Parsed text under 50 characters lets the scroll view wrap its content. Longer text,
            // such as 120 characters, fixes the height at 300dp passed through dip2px, so the text
            // scrolls inside it.
            if (tip.length() < 50) {
                lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
            } else {
                lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        textHeight);
            }

            // The title is as wide as the screen minus 60dp.
            LinearLayout.LayoutParams lpTextView = new LinearLayout.LayoutParams(ScreenUtil.ScreenWidth
                    (mContext) - ScreenUtil.dip2px
                    (mContext, 60),
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            tvTitle.setLayoutParams(lpTextView);

        }

        mSvContent.setLayoutParams(lp);

        alertDialog.show();

    }

    /**
     * Holds the tip kind, content and title from bind time and hands them to showTipDialog on
     * click.
     */
    private class OnShowDialogTip implements View.OnClickListener {

        private int isTip;
        private String content;
        private String title;

        public OnShowDialogTip(int isTip, String content, String title) {
            this.isTip = isTip;
            this.content = content;
            this.title = title;
        }

        @Override
        public void onClick(View v) {
            showTipDialog(isTip, content, title);
        }
    }

    private class ToAdvanceMenPiaoPage implements View.OnClickListener {

        private int position;

        public ToAdvanceMenPiaoPage(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            DetailListActivity detailList = (DetailListActivity)mContext;
            // roomtype_id is a string here; Integer.parseInt throws NumberFormatException if it is
            // not a whole number. As with hotel booking, mContext must be a DetailListActivity.
            detailList.openTicketAdvance(Integer.parseInt(roomtypeList.get(position).roomtype_id), roomtypeList.get
                            (position).supplier_id,
                    roomtypeList.get(position).ticket_tips);
        }
    }
}
