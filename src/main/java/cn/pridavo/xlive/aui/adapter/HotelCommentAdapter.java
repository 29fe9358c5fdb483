/*
 * Binds hotel comments, held as Gson JsonObjects, to list rows with optional image grids. SetDate
 * replaces the held comments and Update appends more of them; both refresh the list. getView fills
 * the user, time and text from each object's fields. When the comment carries image URLs, getView
 * gives the row's GridView its own GridViewCommentPicAdapter and a tap handler that opens
 * BigPictureActivity at the tapped image.
 */
package cn.pridavo.xlive.aui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.pridavo.xlive.R;
import cn.pridavo.xlive.aui.detaillist.BigPictureActivity;
import cn.pridavo.xlive.aui.lookphoto.SeeBigImageActivity;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public class HotelCommentAdapter extends BaseAdapter {

	private Context mContext;
	private List<JsonObject> mList = new ArrayList<JsonObject>();
	/**
	 * Overwritten on every row that has images, so it refers only to the adapter of the most
	 * recently bound grid.
	 */
	private GridViewCommentPicAdapter mGridViewCommentPicAdapter;

	public HotelCommentAdapter(Context context) {
		mContext = context;
	}

	public void SetDate(List<JsonObject> items) {
		if (mList != null) {
			mList.clear();
		}
		if (items != null) {
			mList.addAll(items);
		}
		notifyDataSetChanged();
	}

	/**
	 * Unlike SetDate, a null argument leaves the list and the view untouched.
	 */
	public void Update(List<JsonObject> items) {
		if (items != null) {
			mList.addAll(items);
			notifyDataSetChanged();
		}
	}

	public int getCount() {
		return mList.size();
	}

	public Object getItem(int position) {
		return mList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		HolderView holderView = null;
		if (convertView == null) {
			holderView = new HolderView();

			convertView = View
					.inflate(mContext, R.layout.item_hotel_comment_list, null);
			holderView.mUsernameTxt = convertView
					.findViewById(R.id.user_name_txt);
			holderView.mTimeTxt = convertView
					.findViewById(R.id.time_txt);
			holderView.mContentTxt = convertView
					.findViewById(R.id.content_txt);
			holderView.mImgGridView = convertView
					.findViewById(R.id.img_count);

			convertView.setTag(holderView);
		} else {
			holderView = (HolderView) convertView.getTag();
		}
		// Hidden first so that a recycled row does not keep showing the previous comment's
		// pictures. It is made visible again only when this comment has at least one image URL.
		holderView.mImgGridView.setVisibility(View.GONE);
		if (mList.get(position) != null) {
			// A fresh list is made for each bind and captured by the tap handler, so each grid
			// opens only its own comment's images.
			final List<String> strings = new ArrayList<String>();
			holderView.mImgGridView
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							// Here position is the tapped cell inside the image grid, not the
							// comment row. It becomes the starting item passed to
							// BigPictureActivity.
							Intent intent = new Intent(mContext,
									BigPictureActivity.class);
							intent.putExtra("currentItem", position);
							intent.putStringArrayListExtra(
									SeeBigImageActivity.EXTAR_IMAGEORGIN_PATH,
									(ArrayList<String>) strings);
							mContext.startActivity(intent);
						}
					});
			JsonObject jsonObject = mList.get(position);
			// Expects string fields username, time, mod_time and content on every comment object.
			// The time line joins the stay time and the posting time.
			holderView.mUsernameTxt.setText(jsonObject.get("username")
					.getAsString());
			holderView.mTimeTxt.setText(jsonObject.get("time").getAsString() + "入住,  "
					+ jsonObject.get("mod_time").getAsString() + "发表");
			holderView.mContentTxt.setText(jsonObject.get("content")
					.getAsString());
			// com_img is read only when it is a JSON array, and each element is taken as a string
			// URL.
			if (jsonObject.get("com_img").isJsonArray()) {
				JsonArray imgs = jsonObject.get("com_img").getAsJsonArray();
				if (!(imgs.isJsonNull())) {
					if ((strings.size() > 0)) {
						strings.clear();
					}
					for (int i = 0; i < imgs.size(); i++) {
						strings.add(imgs.get(i).getAsString());
					}
					if ((strings.size() > 0)) {
						mGridViewCommentPicAdapter = new GridViewCommentPicAdapter(
								mContext, strings);
						holderView.mImgGridView
								.setAdapter(mGridViewCommentPicAdapter);
						holderView.mImgGridView.setVisibility(View.VISIBLE);

					}

				}
			}
		}
		return convertView;
	}

	class HolderView {
		public TextView mUsernameTxt;
		public TextView mTimeTxt;
		public TextView mContentTxt;
		public TextView mCountImgsTxt;
		public GridView mImgGridView;
		public LinearLayout mImages; // 图片
	}

}
