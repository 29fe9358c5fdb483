/*
 * Binds a list of place entries into rows of a list adapter, each row carrying a nested
 * RecyclerView of room types fed by DetailitemListAdapter. getView inflates or recycles a row,
 * caches its child views in a Holder stored as the view tag, then fills text, images, visibility
 * and margins from the entry at that position. Click listeners remember only a position and look
 * the entry up in companyLists when clicked, starting the photo, map, dialer or hotel detail
 * screen, or flipping the entry's isShowItem flag and refreshing the adapters. setSearchData must
 * be called before any map or detail click, because those handlers read searchData fields.
 */
package cn.pridavo.xlive.aui.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pridavo.xlive.R;
import cn.pridavo.xlive.aui.detaillist.HotelDetailActivity;
import cn.pridavo.xlive.aui.lookmap.LookMapActivity;
import cn.pridavo.xlive.aui.lookphoto.LookPhotoActivity;
import cn.pridavo.xlive.bean.DetailList;
import cn.pridavo.xlive.bean.SearchData;
import cn.pridavo.xlive.utils.ImageLoadHelper;
import cn.pridavo.xlive.utils.LogUtil;
import cn.pridavo.xlive.utils.ScreenUtil;

import java.util.List;

public class DetailListResAdapter extends BaseAdapter {
    Context mContext;
    /**
     * Held by reference as passed in, not copied; the toggle handlers write isShowItem back into
     * these same entry objects.
     */
    List<DetailList.DataEntity.DataListEntity> companyLists;

    /**
     * Search context from the caller; its city goes to the map screen and several fields are
     * copied into the detail screen's request.
     */
    private SearchData searchData;

    public DetailListResAdapter(Context context, List<DetailList.DataEntity.DataListEntity> companyLists) {
        mContext = context;
        this.companyLists = companyLists;
    }

    public void setSearchData(SearchData searchData) {
        this.searchData = searchData;
    }

    @Override
    public int getCount() {
        // Unlike getView, this does not check for null, so the list passed to the constructor must
        // be non-null.
        return companyLists.size();
    }

    @Override
    public Object getItem(int position) {
        return companyLists.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it does not follow an entry if the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder = null;

        // A new row is inflated and its views looked up once, with the Holder kept as the tag; a
        // recycled row reuses that Holder, so every visible field is set again below for the new
        // entry.
        if (null == convertView) {
            holder = new Holder();
            convertView = View.inflate(mContext, R.layout.item_detaillist, null);
            holder.mTvDetaillistFirstPhoto = convertView.findViewById(R.id.tv_detaillist_first_photo);
            holder.mTvDetaillistHavePhoto = convertView
                    .findViewById(R.id.tv_detaillist_have_photo);
            holder.mTvDetaillistName = convertView.findViewById(R.id.tv_detaillist_name);
            holder.mTvDetaillistHavaStart = convertView
                    .findViewById(R.id.tv_detaillist_hava_start);
            holder.mIvDetaillistDistance = convertView
                    .findViewById(R.id.iv_detaillist_distance);
            holder.mTvDetaillistDistance = convertView
                    .findViewById(R.id.tv_detaillist_distance);
            holder.mLvDetailList = convertView
                    .findViewById(R.id.lv_detail_list);
            holder.mLlDetaillistListdata = convertView
                    .findViewById(R.id.ll_detaillist_listdata);
            holder.mLlDetaillistRoot = convertView
                    .findViewById(R.id.ll_detaillist_root);
            holder.mRvDetaillistPulldown = convertView
                    .findViewById(R.id.rv_detaillist_pulldown);
            holder.mllDetailTel = convertView
                    .findViewById(R.id.ll_detail_tel);
            holder.mVPhoneLine = convertView.findViewById(R.id.v_phone_line);
            holder.mi_detaillist_pullup = convertView
                    .findViewById(R.id.detail_pull);
            holder.mImageRecommend = convertView.findViewById(R.id.iv_detaillist_onehhave_room);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        // When the position is out of range nothing is bound and the row is returned as it is.
        if (companyLists != null && companyLists.size() > position){
            DetailList.DataEntity.DataListEntity detailListEntity = companyLists.get(position);
            ImageLoadHelper.displayImage(detailListEntity.appearance,
                    holder.mTvDetaillistFirstPhoto);//显示图片的第一张
            // The photo listener is replaced on every bind, so a recycled row never opens the
            // previous entry's photos.
            holder.mTvDetaillistFirstPhoto.setOnClickListener(new MyGetPhoto(position));

            // The badge is hidden first so a recycled row does not keep it; recommend "1" shows
            // it, "0" or empty hides it, and non-numeric text makes Integer.valueOf throw
            // NumberFormatException.
            holder.mImageRecommend.setVisibility(View.GONE);
            if (detailListEntity != null && !TextUtils.isEmpty(detailListEntity.recommend) && Integer.valueOf(detailListEntity.recommend) == 1) {
                holder.mImageRecommend.setVisibility(View.VISIBLE);
            }
            // Appending "" turns the count into a String, because setText with an int would treat
            // it as a string resource id.
            holder.mTvDetaillistHavePhoto.setText(detailListEntity.img_count + "");
            holder.mTvDetaillistName.setText(detailListEntity.chn_name);
            // The detail screen opens only for type 2 rows; a recycled row drops the listener it
            // had. The labels below treat type 2 as a hotel star rating and type 1 as a scenic-area
            // grade.
            if (detailListEntity.type == 2) {
                holder.mLlDetaillistListdata.setOnClickListener(new HotelDetail(position));
            } else {
                holder.mLlDetaillistListdata.setOnClickListener(null);
            }
            // star_level must be non-null. Values other than "3", "4" or "5" show no text, so a
            // recycled row does not keep the last entry's.
            holder.mTvDetaillistHavaStart.setText("");
            if (detailListEntity.star_level.equals("3")) {
                if (detailListEntity.type == 2) {
                    holder.mTvDetaillistHavaStart.setText("酒店星级/三星");
                } else if (detailListEntity.type == 1) {
                    holder.mTvDetaillistHavaStart.setText("景区级别/3A");
                }
            } else if (detailListEntity.star_level.equals("4")) {
                if (detailListEntity.type == 2) {
                    holder.mTvDetaillistHavaStart.setText("酒店星级/四星");
                } else if (detailListEntity.type == 1) {
                    holder.mTvDetaillistHavaStart.setText("景区级别/4A");
                }
            } else if (detailListEntity.star_level.equals("5")) {
                if (detailListEntity.type == 2) {
                    holder.mTvDetaillistHavaStart.setText("酒店星级/五星");
                } else if (detailListEntity.type == 1) {
                    holder.mTvDetaillistHavaStart.setText("景区级别/5A");
                }
            }
            // distance is shown exactly as the server text after the label, with no unit added
            // here.
            holder.mTvDetaillistDistance.setText("距您  " + detailListEntity.distance);
            holder.mIvDetaillistDistance.setOnClickListener(new MyToMap(position));
            // telephone must be non-null; an empty number makes the divider and call area
            // INVISIBLE, so they keep their space and the row height stays the same.
            if (detailListEntity.telephone.isEmpty()) {
                holder.mVPhoneLine.setVisibility(View.INVISIBLE);
                holder.mllDetailTel.setVisibility(View.INVISIBLE);
            } else {
                holder.mVPhoneLine.setVisibility(View.VISIBLE);
                holder.mllDetailTel.setVisibility(View.VISIBLE);
                holder.mllDetailTel.setOnClickListener(new MyTelPhone(position));
            }
            // Only the last row gets a 14dp bottom margin, giving space below the list; the others
            // get the layout's 10dp top margin back, as a recycled last row needs.
            if (position == companyLists.size() - 1) {
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                lp.setMargins(0, 0, 0, ScreenUtil.dip2px(mContext, 14));
                holder.mLlDetaillistRoot.setLayoutParams(lp);
            } else {
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                lp.setMargins(0, ScreenUtil.dip2px(mContext, 10), 0, 0);
                holder.mLlDetaillistRoot.setLayoutParams(lp);
            }
            // With more than 2 room types (for example 3) the list gets only a 9dp top margin and
            // the expand toggle is shown; with 2 or fewer it gets 9dp top and bottom and the
            // toggle is hidden.
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            if (detailListEntity.roomtype_list.size() > 2) {
                lp.setMargins(0, ScreenUtil.dip2px(mContext, 9), 0, 0);
                // The arrow comes from the entry's stored flag, not from the recycled view, so
                // each row shows its own expanded state.
                if (companyLists.get(position).isShowItem)
                    holder.mi_detaillist_pullup
                        .setBackgroundResource(R.mipmap.i_detaillist_pulldownup);
                else
                    holder.mi_detaillist_pullup
                            .setBackgroundResource(R.mipmap.i_detaillist_pulldown);
                holder.mRvDetaillistPulldown.setVisibility(View.VISIBLE);
            } else {
                lp.setMargins(0, ScreenUtil.dip2px(mContext, 9), 0, ScreenUtil.dip2px(mContext, 9));
                holder.mRvDetaillistPulldown.setVisibility(View.GONE);
            }
            holder.mLvDetailList.setLayoutParams(lp);
            // A LayoutManager can belong to only one RecyclerView, so a new one is made for every
            // bind rather than shared between rows.
            final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext) {
                // Lays out a little extra space beyond the visible area
                @Override
                protected int getExtraLayoutSpace(RecyclerView.State state) {
                    // Asks the layout manager to lay out 10 extra pixels beyond the visible area.
                    return 10;
                }
            };


            holder.mLvDetailList.setLayoutManager(linearLayoutManager);
            holder.mLvDetailList.setItemAnimator(new DefaultItemAnimator());
            holder.mLvDetailList.setHasFixedSize(true);

            // A new inner adapter is made on each bind for this entry and stored in the Holder, so
            // ShowMoreItem can reach and refresh it later.
            holder.adapter = new DetailitemListAdapter(mContext, detailListEntity);
            holder.mLvDetailList.setAdapter(holder.adapter);
            holder.adapter.notifyDataSetChanged();
            // The row view is passed in so the click handler can get this row's Holder from its
            // tag.
            holder.mRvDetaillistPulldown.setOnClickListener(new ShowMoreItem(position, convertView));
        }
        return convertView;
    }

    /**
     * 点击RelativeLayout item的高来增减item里LinearLayout的高
     *
     * @param view
     * @param itemIndex
     */
    public void updateView(View view, int itemIndex) {
        // view must be the row currently showing itemIndex, since its tag is cast to Holder; a
        // null view does nothing. Unlike ShowMoreItem, only the inner adapter is refreshed here,
        // not the outer list.
        if (view != null) {
            Holder holder = (Holder) view.getTag();
            boolean isShowItem = companyLists.get(itemIndex).isShowItem;
            // Flips the stored flag and swaps the icon to match: true becomes false with the
            // pulldown icon, false becomes true with the pulldownup icon.
            if (isShowItem) {
                holder.mi_detaillist_pullup
                        .setBackgroundResource(R.mipmap.i_detaillist_pulldown);
                isShowItem = false;
            } else {
                holder.mi_detaillist_pullup
                        .setBackgroundResource(R.mipmap.i_detaillist_pulldownup);
                isShowItem = true;
            }
            companyLists.get(itemIndex).isShowItem = isShowItem;
            DetailitemListAdapter adapter = (DetailitemListAdapter) holder.mLvDetailList.getAdapter();
            adapter.notifyDataSetChanged();
        }

    }

    // Toggles whether the item's full room type list is shown
    class ShowMoreItem implements View.OnClickListener {
        private int position;
        private View convertView;

        public ShowMoreItem(int position, View convertView) {
            this.position = position;
            this.convertView = convertView;
        }

        @Override
        public void onClick(View v) {
            // The flag is stored in the entry rather than in the view, so it survives recycling
            // and getView can redraw the arrow from it.
            if (convertView != null) {
                Holder holder = (Holder) convertView.getTag();
                boolean isShowItem = companyLists.get(position).isShowItem;
                if (isShowItem) {
                    holder.mi_detaillist_pullup
                            .setBackgroundResource(R.mipmap.i_detaillist_pulldown);
                    isShowItem = false;
                } else {
                    holder.mi_detaillist_pullup
                            .setBackgroundResource(R.mipmap.i_detaillist_pulldownup);
                    isShowItem = true;
                }
                companyLists.get(position).isShowItem = isShowItem;
                // The inner list is refreshed first, then the outer adapter, so getView rebinds
                // every visible row, this one included, from the new flag.
                holder.adapter.notifyDataSetChanged();
                DetailListResAdapter.this.notifyDataSetChanged();
            }
        }
    }

    class MyGetPhoto implements
            View.OnClickListener {
        int position;

        public MyGetPhoto(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // With no photos (img_count 0 or less) the click does nothing; otherwise the photo
            // screen gets the entry's hotel_id.
            if (companyLists.get(position).img_count > 0) {
                Intent intent = new Intent(mContext, LookPhotoActivity.class);
                intent.putExtra("hotel_id", companyLists.get(position).hotel_id);
                mContext.startActivity(intent);
            }

        }
    }

    class MyToMap implements
            View.OnClickListener {
        int position;

        public MyToMap(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            String hotelName = companyLists.get(position).chn_name;
            String address = companyLists.get(position).address;
            // latitude and longitude are strings that must parse as numbers, for example "30.25"
            // becomes 30.25; null or non-numeric text makes Double.parseDouble throw before the
            // map screen starts.
            double latitude = Double.parseDouble(companyLists.get(position).latitude);
            double longitude = Double.parseDouble(companyLists.get(position).longitude);
            LogUtil.log(hotelName + "latitude" + latitude + "longitude" + longitude);
            Intent intent = new Intent(mContext, LookMapActivity.class);

            intent.putExtra("HOTELNAME", hotelName);
            intent.putExtra("ADDRESS", address);
            intent.putExtra("LATITUDE", latitude);
            intent.putExtra("LONGITUDE", longitude);
            // Relies on setSearchData having been called, since searchData is dereferenced here.
            intent.putExtra("CITY", searchData.city);
            mContext.startActivity(intent);
        }
    }

    private class MyTelPhone implements
            View.OnClickListener {
        int position;

        public MyTelPhone(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            String mTel = companyLists.get(position).telephone;
            // ACTION_DIAL only opens the dialer with the number filled in and lets the user place
            // the call, so it needs no call permission.
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"
                    + mTel));
            mContext.startActivity(intent);
        }
    }

    private class HotelDetail implements View.OnClickListener {

        int position;

        public HotelDetail(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            String id = companyLists.get(position).hotel_id;
            Intent intent = new Intent(mContext, HotelDetailActivity.class);
            // A new SearchData is built so the shared searchData is never changed; only these
            // fields are copied, with hotel_id taken from the clicked entry. As an intent extra it
            // must be Serializable or Parcelable.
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

    /**
     * Holds each row's child views, looked up once when the row is inflated, plus the inner
     * adapter set on the latest bind, which the toggle handlers refresh.
     */
    class Holder {
        public int positionview;
        public ImageView mIvDetaillistDistance, mTvDetaillistFirstPhoto, mi_detaillist_pullup,
                mIvDetaillistOnehhaveRoom;
        public TextView mTvDetaillistHavePhoto, mTvDetaillistName, mTvDetaillistHavaStart, mTvDetaillistDistance;
        public RecyclerView mLvDetailList;
        public LinearLayout mLlDetaillistRoot, mLlDetaillistListdata, mllDetailTel;
        public RelativeLayout mRvDetaillistPulldown;
        public DetailitemListAdapter adapter;
        public View mVPhoneLine;
        public ImageView mImageRecommend;
    }
}
