/*
 * Feeds a list widget with one row per room facility, each row showing the facility's name and an
 * image loaded from its img value through ImageLoadHelper. The list given to the constructor is
 * read directly by the count, item and row methods. getView reuses recycled rows by caching their
 * child views in a ViewHolder stored as the row's tag.
 */
package cn.pridavo.xlive.aui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.pridavo.xlive.R;
import cn.pridavo.xlive.bean.RoomDetail;
import cn.pridavo.xlive.utils.ImageLoadHelper;

import java.util.List;

/**
 * @描述:房间设施列表 Adapter
 */
public class HouseConfigAdapter extends BaseAdapter {//定义一个Adapter并继承BaseAdapter
    /**
     * @context 上下文
     */
    public Context mContext;
    /**
     * Kept as passed in. getCount reads its size on every call, so it must be non-null before the
     * list widget asks for rows.
     */
    List<RoomDetail.DataEntity.RoomFacilitiesEntity> room_facilities;

    /**
     * 对外部提供一个构造函数传递两个参数
     *
     * @param context
     */

    public HouseConfigAdapter(Context context, List<RoomDetail.DataEntity.RoomFacilitiesEntity> room_facilities) {
        mContext = context;//传递进来的Context参数赋给该Adapter内部参数
        this.room_facilities = room_facilities;
    }

    @Override
    public int getCount() { //返回item的个数
        return room_facilities.size();
    }

    @Override
    public Object getItem(int position) {//返回指定位置item的对象
        return room_facilities.get(position);
    }

    @Override
    public long getItemId(int position) {//返回position值
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        //Listview中View的具体实现
        RoomDetail.DataEntity.RoomFacilitiesEntity lists = room_facilities.get(position);
        ViewHolder viewHolder;
        // Only a fresh row inflates the layout and looks up its children. A recycled row gets its
        // holder back from the tag set below, so both branches end with a holder that matches
        // convertView.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.item_house_config, null);
            viewHolder.mIvHouseConfig = convertView.findViewById(R.id.iv_house_config);
            viewHolder.mTvHouseDetail = convertView.findViewById(R.id.tv_house_detail);
            convertView.setTag(viewHolder);     //绑定
        } else {
            viewHolder = (ViewHolder) convertView.getTag();//获取绑定
        }
        viewHolder.mTvHouseDetail.setText(lists.name);//设置数据
        // The image is requested on every bind, including for recycled rows, so a reused row is
        // given this position's picture rather than keeping the old one.
        ImageLoadHelper.displayImage(lists.img, viewHolder.mIvHouseConfig);//设置图片
        return convertView;
    }


    /**
     * 内部类，就布局及相关控件，在这里进行声明
     */
    class ViewHolder  //该类持有viewHolder引用
    {
        private ImageView mIvHouseConfig;
        private TextView mTvHouseDetail;
    }
}
