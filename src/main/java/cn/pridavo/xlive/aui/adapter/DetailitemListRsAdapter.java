/*
 * Fills a ListView with the room types of one listing entry. It shows at most two rows unless the
 * entry's isShowItem flag is set. getView reuses rows through a Holder kept as the view's tag,
 * fills prices, icons and title, and attaches click listeners that keep only the row position. On
 * click, these look the room type up in roomtypeList and open a DetaileDialog, show a tip through
 * showTipDialog, or call into DetailListActivity to start booking, so the Context must be that
 * activity. The booking click for type 2 rows and every tip dialog call notifyDataSetChanged
 * afterwards, which redraws the rows.
 */
package cn.pridavo.xlive.aui.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.pridavo.xlive.R;
import cn.pridavo.xlive.aui.detaillist.DetailListActivity;
import cn.pridavo.xlive.bean.DetailList;
import cn.pridavo.xlive.dialog.DetaileDialog;
import cn.pridavo.xlive.utils.ScreenUtil;

import java.util.List;

public class DetailitemListRsAdapter extends BaseAdapter {
    /**
     * The entry whose room types are listed; getCount returns 0 while it is null, as after the
     * one-argument constructor.
     */
    public DetailList.DataEntity.DataListEntity listItem;
    /**
     * Set from listItem.roomtype_list together with listItem; getView, getItem and every click
     * listener index into it by position.
     */
    public List<DetailList.DataEntity.DataListEntity.RoomtypeListEntity> roomtypeList;
    public Context mContext;

    /**
     * Built lazily on the first tip dialog and shared by all later ones.
     */
    private AlertDialog.Builder builderDialog;

    public DetailitemListRsAdapter(Context mContext, DetailList.DataEntity.DataListEntity listItem) {
        this.mContext = mContext;
        this.listItem = listItem;
        roomtypeList = listItem.roomtype_list;
    }

    public DetailitemListRsAdapter(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * Swaps in a new entry without calling notifyDataSetChanged, so the list keeps its old rows
     * until something refreshes it.
     */
    public void setDetailList(DetailList.DataEntity.DataListEntity listItem) {
        this.listItem = listItem;
        roomtypeList = listItem.roomtype_list;
    }

    @Override
    public int getCount() {
        // The initial 2 is always replaced. An expanded entry shows every room type. A collapsed
        // one shows the smaller of the size and 2, so 4 room types give 2 rows and 1 gives 1.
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
    public Object getItem(int position) {
        // Returns the room type itself and does not apply the two-row limit, so any index below
        // roomtypeList.size() works.
        return roomtypeList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the row position.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {


        Holder holder;

        // A new row inflates item_house_list and caches its child views in a Holder stored as the
        // view's tag. A reused row gets that Holder back from the tag, so every field below is set
        // again on each call.
        if (convertView == null) {
            holder = new Holder();
            convertView = View.inflate(mContext, R.layout.item_house_list, null);

            holder.mFlDetaillistRoot = convertView.findViewById(R.id.fl_detaillist_root);
            holder.mLlDetaillistContent = convertView.findViewById(R.id.ll_detaillist_content);
            holder.mVDetaillistDecorate = convertView.findViewById(R.id.v_detaillist_decorate);
            holder.mTvDetaillistRoomType = convertView.findViewById(R.id.tv_detaillist_room_type);
            holder.mIvDetaillistRoomTaocan = convertView.findViewById(R.id.iv_detaillist_room_taocan);
            holder.mIvDetaillistRoomYexiao = convertView.findViewById(R.id.iv_detaillist_room_yexiao);
            holder.mTvDetaillistRoomPrice = convertView.findViewById(R.id.tv_detaillist_room_price);
            holder.mTvDetaillistOrePrice = convertView.findViewById(R.id.tv_detaillist_ore_price);
            holder.mTvHavaRoom = convertView.findViewById(R.id.tv_hava_room);
            holder.mTvDetaillistDayType = convertView.findViewById(R.id.tv_detaillist_day_type);
            holder.mRvDetaillistAdvance = convertView.findViewById(R.id.rv_detaillist_advance);

            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        // position stays below getCount, which is never more than roomtypeList.size().
        DetailList.DataEntity.DataListEntity.RoomtypeListEntity roomtypeListEntity = roomtypeList
                .get(position);

        holder.mTvDetaillistRoomPrice.setText("￥" + roomtypeListEntity.supper_price);
        holder.mTvDetaillistOrePrice.setText(" ¥ " + roomtypeListEntity.market_price + " ");
        // The strike-through bit is OR-ed into the existing flags, so the other flags survive and
        // reused rows that already have it stay unchanged.
        holder.mTvDetaillistOrePrice.getPaint().setFlags(holder.mTvDetaillistOrePrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG); //删除线
        // Only row 0 shows the decorate view; the other rows use INVISIBLE, which hides it but
        // keeps its space.
        if (position == 0) {
            holder.mVDetaillistDecorate.setVisibility(View.VISIBLE);
        } else {
            holder.mVDetaillistDecorate.setVisibility(View.INVISIBLE);
        }

        //套
        holder.mIvDetaillistRoomTaocan.setOnClickListener(new OnShowDialogTip(1, null, null));
        // The kind 1 listener goes on every row, while is_combo equal to 1 alone makes the icon
        // visible.
        if (roomtypeListEntity.is_combo == 1) {
            holder.mIvDetaillistRoomTaocan.setVisibility(View.VISIBLE);
        } else {
            holder.mIvDetaillistRoomTaocan.setVisibility(View.GONE);
        }

        //夜销
        holder.mIvDetaillistRoomYexiao.setOnClickListener(new OnShowDialogTip(2, null, null));
        // The night-sale icon is visible only when sign is 1; its click shows tip kind 2.
        if (roomtypeListEntity.sign == 1) {
            holder.mIvDetaillistRoomYexiao.setVisibility(View.VISIBLE);
        } else {
            holder.mIvDetaillistRoomYexiao.setVisibility(View.GONE);
        }

        //有房
        holder.mTvHavaRoom.setImageResource(R.mipmap.i_yuding_unhava);

        //设置最多显示的字数

        if (roomtypeListEntity.sign == 1 && roomtypeListEntity.is_combo == 1) {
            // Fewer ems are allowed as icons are added: 7 when both flags are 1, 9 when both are
            // 0, and 8 for every other combination, including values outside 0 and 1.
            holder.mTvDetaillistRoomType.setMaxEms(7);
        } else if (roomtypeListEntity.sign == 0 && roomtypeListEntity.is_combo == 0) {
            holder.mTvDetaillistRoomType.setMaxEms(9);
        } else {
            holder.mTvDetaillistRoomType.setMaxEms(8);
        }

        holder.mTvDetaillistRoomType.setText(roomtypeListEntity.room_title);

        // Type 2 gives a per-night label, a DetaileDialog on the content area and ToAdvancePage
        // booking. Type 1 gives a per-day label, a kind 3 tip with ticket_tips and
        // ToAdvanceMenPiaoPage booking. Other types match neither branch and keep the reused
        // view's label and listeners.
        if (roomtypeListEntity.type == 2) { //type=2是酒店产品；
            holder.mTvDetaillistDayType.setText("/晚");
            holder.mLlDetaillistContent.setOnClickListener(new ShowDetailDialog(position));
            holder.mRvDetaillistAdvance.setOnClickListener(new ToAdvancePage(position));
        } else if (roomtypeListEntity.type == 1) {
            holder.mTvDetaillistDayType.setText("/天");
            holder.mLlDetaillistContent.setOnClickListener(new OnShowDialogTip(3,
                    roomtypeListEntity.ticket_tips, roomtypeListEntity.room_title));
            holder.mRvDetaillistAdvance.setOnClickListener(new ToAdvanceMenPiaoPage(position));
        }

        // Fixes the row root at full width and 47dp on every call.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtil.dip2px(mContext, 47));
        holder.mFlDetaillistRoot.setLayoutParams(lp);

        return convertView;
    }

    /**
     * Plain holder for one row's child views, filled once when that row is inflated.
     */
    class Holder {

        public LinearLayout mFlDetaillistRoot;
        public LinearLayout mLlDetaillistContent;
        public RelativeLayout mRvDetaillistAdvance;
        public View mVDetaillistDecorate;
        public TextView mTvDetaillistRoomType;
        public ImageView mIvDetaillistRoomTaocan;
        public ImageView mIvDetaillistRoomYexiao;
        public TextView mTvDetaillistRoomPrice;
        public TextView mTvDetaillistOrePrice;
        public ImageView mTvHavaRoom;
        public TextView mTvDetaillistDayType;

    }

    /**
     * Booking click for type 2 rows; it keeps the bind-time position and reads the room type from
     * roomtypeList when clicked.
     */
    class ToAdvancePage implements View.OnClickListener {

        int position;

        public ToAdvancePage(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // Casting mContext throws ClassCastException if the adapter was not created with a
            // DetailListActivity. star_level is taken from the parent entry, the ids from the room
            // type.
            DetailListActivity detailListActivity = (DetailListActivity)mContext;
            detailListActivity.openAndanceFragment(roomtypeList.get(position).roomtype_id, listItem.star_level,
                    roomtypeList.get
                    (position).supplier_id, roomtypeList
                    .get(position).product_id);

            // Redraws the rows after asking the activity to open booking.
            notifyDataSetChanged();
        }
    }

    class ShowDetailDialog implements View.OnClickListener {

        int position;

        public ShowDetailDialog(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // Creates a new DetaileDialog per click with the parent entry, the row position, and
            // this room type's prices and ids.
            new DetaileDialog(mContext).show(roomtypeList.get(position).roomtype_id,
                    roomtypeList.get(position).supper_price,
                    listItem, position, roomtypeList.get(position).market_price, roomtypeList.get(position).supplier_id, roomtypeList.get(position).product_id);
        }
    }

    /**
     * isTip 1 and 2 show fixed explanations for the combo and night-sale icons with the title
     * hidden, and 3 shows HTML content with title shown. The listeners here pass only 1, 2 or 3;
     * another value would leave lp null.
     */
    private void showTipDialog(int isTip, String content, final String title) {
        if (builderDialog == null) {
            builderDialog = new AlertDialog.Builder(mContext, R.style.MyChekcLogDialog);
        }

        // Each call inflates a new view and sets it on the shared builder before create, so no two
        // dialogs share a view.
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
            // Concatenating with the prefix converts the Spanned to a plain String, so HTML
            // styling does not reach tvTip, only its text.
            Spanned tip = Html.fromHtml(content);
            tvTip.setText("入园须知\n" + tip);
            tvTitle.setVisibility(View.VISIBLE);
            tvTitle.setText(title);

            int textHeight = ScreenUtil.dip2px(mContext, 300);
            // Under 50 parsed characters the scroll view wraps its content. At 50 or more, for
            // example 200, it is fixed at 300dp through dip2px and the text scrolls.
            if (tip.length() < 50) {
                lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
            } else {
                lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        textHeight);
            }

            // The title width is the screen width less 60dp.
            LinearLayout.LayoutParams lpTextView = new LinearLayout.LayoutParams(ScreenUtil.ScreenWidth
                    (mContext) - ScreenUtil.dip2px
                    (mContext, 60),
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            tvTitle.setLayoutParams(lpTextView);

        }

        mSvContent.setLayoutParams(lp);

        alertDialog.show();
        // Every tip kind redraws the rows once the dialog is shown.
        notifyDataSetChanged();

    }

    /**
     * Keeps the tip kind, content and title given at bind time and passes them to showTipDialog on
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
            DetailListActivity detailListActivity = (DetailListActivity)mContext;
            // Integer.parseInt throws NumberFormatException unless roomtype_id holds a whole
            // number. The cast above also needs mContext to be a DetailListActivity.
            detailListActivity.openTicketAdvance(Integer.parseInt(roomtypeList.get(position).roomtype_id), roomtypeList.get
                            (position).supplier_id,
                    roomtypeList.get(position).ticket_tips);
        }
    }

}
