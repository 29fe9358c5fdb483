/*
 * Shows a hotel's photos grouped by type, with a horizontal strip of type titles above a swipeable
 * pager that holds every image. initData registers for the image reply, sends the request and sets
 * up the empty views. handlerPhotoList then fills the title and URL lists, records where each type
 * starts and which type each page belongs to, and jumps to the requested type. Tapping a title
 * moves the pager, and each page change updates the counter and the highlighted title.
 */
package cn.pridavo.xlive.aui.lookphoto;

import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.pridavo.xlive.R;
import cn.pridavo.xlive.aui.adapter.ContentTitleAdapter;
import cn.pridavo.xlive.aui.adapter.LookPhotoDetailAdapter;
import cn.pridavo.xlive.base.BaseFragment;
import cn.pridavo.xlive.bean.Photo;
import cn.pridavo.xlive.bean.PhotoTitle;
import cn.pridavo.xlive.comon.API;
import cn.pridavo.xlive.httpGet.HttpGetController;
import cn.pridavo.xlive.utils.JsonUtil;
import cn.pridavo.xlive.utils.LogUtil;
import cn.pridavo.xlive.utils.ToastUtil;
import cn.pridavo.xlive.view.MyJazzyViewPager;
import cn.pridavo.xlive.view.jazzypagerview.JazzyViewPager;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class NewLookPhotoFragment extends BaseFragment implements ContentTitleAdapter.OnItemClickListen, ViewPager.OnPageChangeListener {
    public String hotel_id;
    public String roomName;
    String className = getClass().getName();
    /**
     * The action joins this class's name with the API key, and the same class name is sent with
     * the request; onHttpHandle matches replies against this string.
     */
    String action_getHotelImgsById = className + API.getHotelImgsById;
    private MyJazzyViewPager mVpLookContent;
    private RecyclerView mRvLookTitle;
    private ContentTitleAdapter contentTitleAdapter;
    private List<PhotoTitle> contentTitle = new ArrayList<>();
    private TextView mTvLookContent;
    /**
     * Index of the selected title in contentTitle; onItemClick and setItemClick clear the title at
     * this index before moving it.
     */
    private int currentItem = 0;
    private List<String> listUrls = new ArrayList<>();

    private LookPhotoDetailAdapter adapter;
    /**
     * Pager index of the first image of each type, in type order.
     */
    private List<Integer> positionStartList = new ArrayList<>();
    /**
     * Maps each pager index to the index of its type.
     */
    private ArrayMap<Integer, Integer> positionList = new ArrayMap<>();
    private List<String> titleList = new ArrayList<>();

    private void assignViews() {

        mVpLookContent = (MyJazzyViewPager) findViewById(R.id.vp_look_content);
        mRvLookTitle = (RecyclerView) findViewById(R.id.rv_look_title);
        mTvLookContent = (TextView) findViewById(R.id.tv_look_count);
        mRvLookTitle.setHasFixedSize(true);
        mRvLookTitle.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        contentTitleAdapter = new ContentTitleAdapter(getActivity(), contentTitle);
        mRvLookTitle.setAdapter(contentTitleAdapter);
        mVpLookContent.setTransitionEffect(JazzyViewPager.TransitionEffect.Standard);
        mVpLookContent.setOffscreenPageLimit(1);
        adapter = new LookPhotoDetailAdapter(mVpLookContent, getActivity(), listUrls);
        mVpLookContent.setAdapter(adapter);
        mVpLookContent.setOnPageChangeListener(this);
    }

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_newlookphoto, null);
    }

    @Override
    protected void initData() {
        initTitle("查看大图");
        initReceiver(new String[]{action_getHotelImgsById});
        getHotelImgsById(hotel_id);
        assignViews();
    }

    @Override
    public void onHttpHandle(String action, String data) {
        // An empty reply only closes the progress dialog and leaves the views empty.
        if (TextUtils.isEmpty(data)) {
            dismissDialogProgress();
        } else {
            //获取酒店图片
            if (action.equals(action_getHotelImgsById)) {
                dismissDialogProgress();
                if (JsonUtil.getStatus(data) == 1) {
                    LogUtil.log(data);
                    handlerPhotoList(data);
                    LogUtil.log("==========图片:" + data);
                } else {
                    ToastUtil.show(getActivity(), JsonUtil.getMsg(data));
                }
            }
        }
    }

    /**
     * 处理图片数据
     *
     * @param data
     */
    private void handlerPhotoList(String data) {
        // Title order comes from img_type_list and pager order from all_img_type, so the index
        // mapping relies on both lists giving the types in the same order.
        Photo photo = new Gson().fromJson(data, Photo.class);

        titleList = photo.data.img_type_list;

        // Without a room name the first title starts selected; otherwise the title equal to
        // roomName is selected and its index becomes currentItem.
        if (TextUtils.isEmpty(roomName)) {
            for (int i = 0; i < titleList.size(); i++) {
                if (i == 0) {
                    contentTitle.add(new PhotoTitle(titleList.get(i), true));
                } else {
                    contentTitle.add(new PhotoTitle(titleList.get(i), false));
                }
            }

        } else {
            for (int i = 0; i < titleList.size(); i++) {
                if (roomName.equals(titleList.get(i))) {
                    currentItem = i;
                    contentTitle.add(new PhotoTitle(titleList.get(i), true));
                } else {
                    contentTitle.add(new PhotoTitle(titleList.get(i), false));
                }
            }
        }

        // Flattens the groups into listUrls. For example, groups [[a,b,c],[d,e]] give
        // positionStartList [0,3] and listUrls [a,b,c,d,e], and positionList maps pages 0, 1 and 2
        // to type 0 and pages 3 and 4 to type 1.
        int pagerIndex = 0;
        for (int j = 0; j < photo.data.all_img_type.size(); j++) {
            positionStartList.add(listUrls.size());
            List<String> list = photo.data.all_img_type.get(j);
            for (int z = 0; z < list.size(); z++) {
                listUrls.add(list.get(z));
                positionList.put(pagerIndex,j);
                pagerIndex++;
            }
        }
        contentTitleAdapter.notifyDataSetChanged();
        adapter.notifyDataSetChanged();
        mRvLookTitle.scrollToPosition(currentItem);
        contentTitleAdapter.setOnItemClickListen(this);
        mTvLookContent.setText("1/" + listUrls.size());
        // Opens on the first image of the selected type; in the two-group example with currentItem
        // 1, the pager starts at index 3.
        int position = positionStartList.get(currentItem);
        mVpLookContent.setCurrentItem(position);

    }

    @Override
    public void onItemClick(int position) {

        // Moves the highlight from the old title to the new one, then jumps to that type's first
        // image. The page change that follows reaches onPageSelected, which selects the same title
        // again and scrolls the strip to it.
        contentTitle.get(currentItem).isSelect = false;
        contentTitleAdapter.notifyItemChanged(currentItem);
        currentItem = position;
        contentTitle.get(position).isSelect = true;
        contentTitleAdapter.notifyItemChanged(position);
        mVpLookContent.setCurrentItem(positionStartList.get(position));

    }

    /**
     * Moves the highlight to the given title and scrolls the strip to it without touching the
     * pager; onPageSelected calls it when a swipe lands on a page.
     */
    public void setItemClick(int position) {

        contentTitle.get(currentItem).isSelect = false;
        contentTitleAdapter.notifyItemChanged(currentItem);
        currentItem = position;
        contentTitle.get(position).isSelect = true;
        contentTitleAdapter.notifyItemChanged(position);
        mRvLookTitle.scrollToPosition(position);

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // position + 1 is added before the string is joined, so page index 4 of 5 images shows
        // 5/5; the title follows through positionList, where index 4 maps to type 1.
        mTvLookContent.setText(position + 1 + "/" + listUrls.size());
        setItemClick(positionList.get(position));
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /**
     * 获取酒店图片
     *
     * @param hotel_id
     */
    public void getHotelImgsById(String hotel_id) {
        // The progress dialog opened here is closed by onHttpHandle on every reply to this action,
        // whether empty or not.
        showDialogProgress("");
        HttpGetController.getInstance().getHotelImgsById(hotel_id, className);
    }
}
