/*
 * Fills a list of place cards from DetailList entries and turns taps on them into new screens.
 * Each Holder owns a nested RecyclerView whose DetailitemListAdapter is handed the bound entry. On
 * every bind, instanceView resets text, visibility, listeners and margins so a recycled card
 * carries nothing over. Taps open the photo, map, dialer or detail screen, and the pull-down row
 * flips the entry's isShowItem flag and refreshes both the nested and the outer list. The search
 * context from setSearchData is copied into each detail request, so it must be set before a type-2
 * card is tapped.
 */
package cn.pridavo.xlive.aui.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pridavo.xlive.R;
import cn.pridavo.xlive.aui.detaillist.HotelDetailActivity;
import cn.pridavo.xlive.aui.lookmap.LookMapActivity;
import cn.pridavo.xlive.aui.lookphoto.LookPhotoActivity;
import cn.pridavo.xlive.base.BaseHolder;
import cn.pridavo.xlive.bean.DetailList;
import cn.pridavo.xlive.bean.SearchData;
import cn.pridavo.xlive.utils.ImageLoadHelper;
import cn.pridavo.xlive.utils.LogUtil;
import cn.pridavo.xlive.utils.ScreenUtil;

import java.util.List;

public class DetailListAdapter extends RecyclerView.Adapter<DetailListAdapter.Holder> {
    /**
     * Held by reference and indexed by position. ShowMoreItem writes isShowItem back into these
     * entries, so that state lives in the data and not in the holders.
     */
    List<DetailList.DataEntity.DataListEntity> companyLists;
    Context mContext;
    /**
     * Stays null until setSearchData is called, and HotelDetail reads its fields on click without
     * a null check.
     */
    private SearchData searchData;

    public void setSearchData(SearchData searchData) {
        this.searchData = searchData;
    }

    public DetailListAdapter(Context mContext, List<DetailList.DataEntity.DataListEntity> companyLists) {
        this.mContext = mContext;
        this.companyLists = companyLists;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is always 0 here because getItemViewType is not overridden.
        return new Holder(LayoutInflater.from(mContext).inflate(R.layout.item_detaillist, null), viewType);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        holder.instanceView(position);
    }

    @Override
    public int getItemCount() {
        return companyLists.size();
    }


    class Holder extends BaseHolder {
        private ImageView mTvDetaillistFirstPhoto;
        private TextView mTvDetaillistHavePhoto;
        private TextView mTvDetaillistName;
        private TextView mTvDetaillistHavaStart;
        private ImageView mIvDetaillistDistance;
        private TextView mTvDetaillistDistance;
        private RecyclerView mLvDetailList;
        /**
         * Used only for the log line in assignViews.
         */
        private int viewType;
        private LinearLayout mLlDetaillistListdata;
        private LinearLayout mLlDetaillistRoot;
        private RelativeLayout mRvDetaillistPulldown;
        private ImageView mIvDetaillistOnehhaveRoom;
        private LinearLayout mllDetailTel;
        /**
         * One nested adapter per holder, made once in assignViews and pointed at a new entry on
         * each bind.
         */
        private DetailitemListAdapter adapter;
        private View mVPhoneLine;

        public Holder(View itemView, int viewType) {
            super(itemView);
            this.viewType = viewType;
        }

        @Override
        public void assignViews() {

            mTvDetaillistFirstPhoto = (ImageView) findViewById(R.id.tv_detaillist_first_photo);
            mTvDetaillistHavePhoto = (TextView) findViewById(R.id.tv_detaillist_have_photo);
            mTvDetaillistName = (TextView) findViewById(R.id.tv_detaillist_name);
            mTvDetaillistHavaStart = (TextView) findViewById(R.id.tv_detaillist_hava_start);


            mIvDetaillistDistance = (ImageView) findViewById(R.id.iv_detaillist_distance);
            mTvDetaillistDistance = (TextView) findViewById(R.id.tv_detaillist_distance);

            mLvDetailList = (RecyclerView) findViewById(R.id.lv_detail_list);
            mLlDetaillistListdata = (LinearLayout) findViewById(R.id.ll_detaillist_listdata);
            mLlDetaillistRoot = (LinearLayout) findViewById(R.id.ll_detaillist_root);
            mRvDetaillistPulldown = (RelativeLayout) findViewById(R.id.rv_detaillist_pulldown);
            mllDetailTel = (LinearLayout) findViewById(R.id.ll_detail_tel);
            mVPhoneLine = findViewById(R.id.v_phone_line);

            // Overriding getExtraLayoutSpace to return 10 makes the layout manager lay out 10
            // extra pixels beyond the visible area of the nested list.
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext) {
                @Override
                protected int getExtraLayoutSpace(RecyclerView.State state) {
                    return 10;
                }
            };
            mLvDetailList.setLayoutManager(linearLayoutManager);
            mLvDetailList.setItemAnimator(new DefaultItemAnimator());
            // Declares that the nested list's own size does not change with its adapter's content,
            // so updates to it need not relayout the list itself.
            mLvDetailList.setHasFixedSize(true);
            LogUtil.log("=======viewType:" + viewType);
            adapter = new DetailitemListAdapter(mContext);
            mLvDetailList.setAdapter(adapter);
        }

        @Override
        public void instanceView(final int position) {

            // star_level, telephone and roomtype_list are read below without null checks, so every
            // entry must have all three set.
            final DetailList.DataEntity.DataListEntity detailListEntity = companyLists.get(position);
            ImageLoadHelper.displayImage(detailListEntity.appearance, mTvDetaillistFirstPhoto);
            // Every listener below is created on each bind so it carries the position of the entry
            // now shown.
            mTvDetaillistFirstPhoto.setOnClickListener(new MyGetPhoto(position));
            // img_count is an int, and appending it to "" passes a String to setText instead of an
            // int that would be taken as a resource id.
            mTvDetaillistHavePhoto.setText(detailListEntity.img_count + "");
            mTvDetaillistName.setText(detailListEntity.chn_name);
            // Only entries of type 2 open the detail screen when the card is clicked; a recycled card
            // drops the listener it had.
            if (detailListEntity.type == 2) {
                //点击查看详情跳转事件
                mLlDetaillistListdata.setOnClickListener(new HotelDetail(position));
            } else {
                mLlDetaillistListdata.setOnClickListener(null);
            }
            // A level of "3", "4" or "5" combined with type 2 gives a hotel star text, and with
            // type 1 a scenic grade. For example, "4" with type 1 shows 4A. Any other pair shows
            // no text, so a recycled card does not keep the last entry's.
            mTvDetaillistHavaStart.setText("");
            if (detailListEntity.star_level.equals("3")) {
                if (detailListEntity.type == 2) {
                    mTvDetaillistHavaStart.setText("酒店星级/三星");
                } else if (detailListEntity.type == 1) {
                    mTvDetaillistHavaStart.setText("景区级别/3A");
                }
            } else if (detailListEntity.star_level.equals("4")) {
                if (detailListEntity.type == 2) {
                    mTvDetaillistHavaStart.setText("酒店星级/四星");
                } else if (detailListEntity.type == 1) {
                    mTvDetaillistHavaStart.setText("景区级别/4A");
                }
            } else if (detailListEntity.star_level.equals("5")) {
                if (detailListEntity.type == 2) {
                    mTvDetaillistHavaStart.setText("酒店星级/五星");
                } else if (detailListEntity.type == 1) {
                    mTvDetaillistHavaStart.setText("景区级别/5A");
                }
            }
            // distance is shown as given, with no unit added here.
            mTvDetaillistDistance.setText("距您  " + detailListEntity.distance);

            mIvDetaillistDistance.setOnClickListener(new MyToMap(position));

            // An empty number hides the phone row with INVISIBLE rather than GONE, so the row
            // keeps its space and cards with and without a phone lay out alike.
            if (detailListEntity.telephone.isEmpty()) {
                mVPhoneLine.setVisibility(View.INVISIBLE);
                mllDetailTel.setVisibility(View.INVISIBLE);
            } else {
                mVPhoneLine.setVisibility(View.VISIBLE);
                mllDetailTel.setVisibility(View.VISIBLE);
                mllDetailTel.setOnClickListener(new MyTelPhone(position));
            }

            // The holder's nested adapter is reused across positions, so it is refreshed right
            // after it takes the new entry.
            adapter.setDetailList(detailListEntity);
            adapter.notifyDataSetChanged();

            // The last card gets a 14dp bottom margin to separate it from the end of the list; the
            // others get the layout's 10dp top margin back, as a recycled last card needs.
            if (position == companyLists.size() - 1) {
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                lp.setMargins(0, 0, 0, ScreenUtil.dip2px(mContext, 14));
                mLlDetaillistRoot.setLayoutParams(lp);
            } else {
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                lp.setMargins(0, ScreenUtil.dip2px(mContext, 10), 0, 0);
                mLlDetaillistRoot.setLayoutParams(lp);
            }

            //recyclerview的外边隙设置 判断是否有展开收起这功能 决定recyclerviewitem的大小
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

            // More than two room types shows the pull-down row and gives the nested list only a
            // 9dp top margin. Two or fewer hide the row and give it 9dp above and below. For
            // example, 3 room types give margins of 9 and 0 with the row visible, while 2 give 9
            // and 9 with the row gone.
            if (detailListEntity.roomtype_list.size() > 2) {
                lp.setMargins(0, ScreenUtil.dip2px(mContext, 9), 0, 0);
                mRvDetaillistPulldown.setVisibility(View.VISIBLE);
            } else {
                lp.setMargins(0, ScreenUtil.dip2px(mContext, 9), 0, ScreenUtil.dip2px(mContext, 9));
                mRvDetaillistPulldown.setVisibility(View.GONE);
            }
            mLvDetailList.setLayoutParams(lp);

            //下拉图标的点击事件
            mRvDetaillistPulldown.setOnClickListener(new ShowMoreItem(position));
        }

        class ShowMoreItem implements View.OnClickListener {

            private int position;

            public ShowMoreItem(int position) {
                this.position = position;
            }

            @Override
            public void onClick(View view) {
                // The flag is flipped on the entry itself, so the expanded state follows the data
                // when cards are recycled. Then both adapters are refreshed: the nested one so it
                // rebinds from the updated entry, and the outer one so the card rebinds its
                // margins and rows.
                boolean isShowItem = companyLists.get(position).isShowItem;
                if (isShowItem) {
                    isShowItem = false;
                } else {
                    isShowItem = true;
                }
                companyLists.get(position).isShowItem = isShowItem;
                adapter.notifyDataSetChanged();
                DetailListAdapter.this.notifyDataSetChanged();
            }
        }

        class MyGetPhoto implements View.OnClickListener {
            int position;

            public MyGetPhoto(int position) {
                this.position = position;
            }

            @Override
            public void onClick(View view) {
                // A card with no photos ignores the tap; only a positive img_count opens the photo
                // screen, with the entry's hotel_id.
                if (companyLists.get(position).img_count > 0) {
                    Intent intent = new Intent(mContext, LookPhotoActivity.class);
                    intent.putExtra("hotel_id", companyLists.get(position).hotel_id);
                    mContext.startActivity(intent);
                }
            }
        }

        class MyToMap implements View.OnClickListener {
            int position;

            public MyToMap(int position) {
                this.position = position;
            }

            @Override
            public void onClick(View view) {
                String chn_name = companyLists.get(position).chn_name;
                String address = companyLists.get(position).address;
                // latitude and longitude arrive as strings. parseDouble throws
                // NumberFormatException for a non-numeric value and NullPointerException for null,
                // which ends the click before any screen opens.
                double latitude = Double.parseDouble(companyLists.get(position).latitude);
                double longitude = Double.parseDouble(companyLists.get(position).longitude);
                LogUtil.log(chn_name + "latitude" + latitude + "longitude" + longitude);
                Intent intent = new Intent(mContext, LookMapActivity.class);
                // These extra keys are the contract with LookMapActivity, and the coordinates are
                // passed as doubles, not strings.
                intent.putExtra("HOTELNAME", chn_name);
                intent.putExtra("ADDRESS", address);
                intent.putExtra("LATITUDE", latitude);
                intent.putExtra("LONGITUDE", longitude);
                mContext.startActivity(intent);
            }
        }

        private class MyTelPhone implements View.OnClickListener {
            int position;

            public MyTelPhone(int position) {
                this.position = position;
            }

            @Override
            public void onClick(View view) {
                String telephone = companyLists.get(position).telephone;
                // The DIAL action opens the dialer with the number filled in, and the user still
                // places the call.
                Intent intent = new Intent("android.intent.action.DIAL", Uri.parse("tel:" + telephone));

                mContext.startActivity(intent);
            }
        }

        private class HotelDetail implements View.OnClickListener {
            int position;

            public HotelDetail(int position) {
                this.position = position;
            }

            @Override
            public void onClick(View view) {
                String id = companyLists.get(position).hotel_id;
                Intent intent = new Intent(mContext, HotelDetailActivity.class);
                // A new SearchData copies the stored search fields and adds this entry's hotel_id,
                // so the shared searchData is left unchanged across taps on different cards.
                SearchData msearchData = new SearchData();
                msearchData.latitude = searchData.latitude;
                msearchData.longitude = searchData.longitude;
                msearchData.checkin_date = searchData.checkin_date;
                msearchData.checkout_date = searchData.checkout_date;
                msearchData.price = searchData.price;
                msearchData.hotel_id = id;
                msearchData.city = searchData.city;
                msearchData.distance = searchData.distance;
                intent.putExtra("SEARTCHDATA", msearchData);
                mContext.startActivity(intent);
            }
        }
    }
}
