/*
 * Pages through a list of image URLs in full screen and shows a "current/total" counter above
 * them. The URLs and the start index come from the launching Intent. onResume rebuilds the adapter
 * each time it runs, and onPageSelected records the page shown so that the next rebuild returns to
 * it.
 */
package cn.pridavo.xlive.aui.detaillist;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import cn.pridavo.xlive.R;
import cn.pridavo.xlive.aui.adapter.LookPhotoDetailAdapter;
import cn.pridavo.xlive.aui.lookphoto.SeeBigImageActivity;
import cn.pridavo.xlive.base.BaseActivity;
import cn.pridavo.xlive.view.MyJazzyViewPager;
import cn.pridavo.xlive.view.jazzypagerview.JazzyViewPager;

import java.util.List;

public class BigPictureActivity extends BaseActivity implements ViewPager.OnPageChangeListener{

    private MyJazzyViewPager mVpLookContent;
    private List<String> listUrls;
    private LookPhotoDetailAdapter adapter;
    private TextView mTvLookContent;
    private int currentItem=-1;//记录当前页面，-1 为尚未显示

    @Override
    public void initFragment() {

    }

    @Override
    public void onHttpHandle(String action, String data) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_big_picture_layout);
        initTitle("查看大图");
        mVpLookContent= findViewById(R.id.vp_look_content);
        mTvLookContent= findViewById(R.id.tv_look_count);

        mVpLookContent.setTransitionEffect(JazzyViewPager.TransitionEffect.Standard);
        // Only one page on each side of the current one is kept alive off screen.
        mVpLookContent.setOffscreenPageLimit(1);
        mVpLookContent.setOnPageChangeListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The URL list is read again from the Intent on every resume. With no list, nothing is
        // shown and the counter stays empty.
        listUrls=getIntent().getStringArrayListExtra(SeeBigImageActivity.EXTAR_IMAGEORGIN_PATH);
        // The start index extra is read only on the first resume, while currentItem is still -1,
        // so a page chosen later, the first one included, survives onResume.
        if(currentItem==-1){
            currentItem=getIntent().getIntExtra("currentItem",0);
        }
        if (listUrls != null) {
            // The counter is one-based. For example, currentItem 0 with five URLs shows "1/5".
            mTvLookContent.setText(currentItem+1+"/"+listUrls.size());
            // A new adapter is set on each resume, so setCurrentItem is needed afterwards to
            // return to the saved page.
            adapter=new LookPhotoDetailAdapter(mVpLookContent,this,listUrls);
            mVpLookContent.setAdapter(adapter);
            mVpLookContent.setCurrentItem(currentItem);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Saved here so that the next onResume reopens this page instead of the start index from
        // the Intent.
        currentItem=position;
        mTvLookContent.setText(position+1+"/"+listUrls.size());
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
