/*
 * Builds ViewPager pages from a list of image URLs. Each page is an inflated image view that loads
 * its picture through ImageLoadHelper and shows a placeholder while loading or after a failure. A
 * page is the view itself: it is added to the container on creation, removed on destruction and
 * registered with the JazzyViewPager by position. A tap on the image opens either a gallery of all
 * images or a single large image, depending on the result flag. Overriding notifyDataSetChanged
 * together with getItemPosition makes the pager rebuild its pages on refresh instead of keeping
 * them.
 */
package cn.pridavo.xlive.aui.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.pridavo.xlive.R;
import cn.pridavo.xlive.aui.detaillist.MorePictureActivity;
import cn.pridavo.xlive.aui.lookphoto.SeeBigImageActivity;
import cn.pridavo.xlive.utils.ImageLoadHelper;
import cn.pridavo.xlive.utils.ToastUtil;
import cn.pridavo.xlive.view.jazzypagerview.JazzyViewPager;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.ImageSize;

import java.util.ArrayList;
import java.util.List;

/**
 * 图集详情适配器
 */
public class LookPhotoDetailAdapter extends PagerAdapter implements ViewPager.OnPageChangeListener {

    Context mContext;
    JazzyViewPager flipView;
    List<String> infos;
    /**
     * Overwritten by each instantiateItem call, so it refers only to the most recently built
     * page's holder. Each page keeps its own holder in its tag.
     */
    Holder holder;
    /**
     * Chooses what a tap opens: true opens the multi-image activity with the whole list, false
     * opens the large-image view with just the tapped picture.
     */
    private Boolean result = false;
    private int mChildCount = 0;//刷新时需要强制重建的条目数

    public LookPhotoDetailAdapter(JazzyViewPager flipView, Context context, List<String> infos) {
        this.mContext = context;
        this.flipView = flipView;
        this.infos = infos;
    }

    public void setResult(Boolean result) {
        this.result = result;
    }

    //为了能刷新界面
    @Override
    public void notifyDataSetChanged() {
        // Sets how many following getItemPosition calls should answer POSITION_NONE. It is set
        // before super so the count is already in place when the pager re-queries its pages during
        // the refresh.
        mChildCount = getCount();
        super.notifyDataSetChanged();
    }

    //为了销毁条目
    @Override
    public int getItemPosition(Object object) {
        // Each query uses up one unit of the count. With 5 images and 3 live pages, all 3 queries
        // return POSITION_NONE, so the pager destroys and re-creates those pages. Once the count
        // reaches 0, the default answer applies again.
        if (mChildCount > 0) {
            mChildCount--;
            return POSITION_NONE;
        }
        return super.getItemPosition(object);
    }

    @Override
    public int getCount() {
        return infos.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Pages are matched by their root view, because instantiateItem returns the inflated view
        // itself.
        return view == object;
    }

    @Override
    public void destroyItem(View container, int position, Object object) {
        ((ViewGroup) container).removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View contain = LayoutInflater.from(mContext).inflate(R.layout.litem_lookphoto, null);
        instanceView(contain, position);//初始化视图
        container.addView(contain);
        flipView.setObjectForPosition(contain, position);
        return contain;
    }

    /**
     * Binds one page in four steps. It builds a holder for the image view, stores it as the view's
     * tag, and installs the tap-detecting touch listener for this position. It then starts loading
     * the URL at that position with a 250×250 target size, and the loader listener puts either the
     * placeholder or the result on the image view.
     */
    public void instanceView(View contain, int position) {
        String lovebeautySub = infos.get(position);
        holder = new Holder();
        /**> 1_初始化有数据的条目*/
        assignViews(holder, contain);
        /**> 2_添加tag*/
        contain.setTag(holder);
        //设置图片点击
        holder.mLpivLookphotoDetail.setOnTouchListener(new OnImageTouchListener(position));

        /**>_加载LargeImage*/
        ImageSize imageSize = new ImageSize(250, 250, 0);
        ImageLoadHelper.displayImage(lovebeautySub, imageSize, new MyImgeViewLoader(
                holder.mLpivLookphotoDetail));
    }

    /**
     * Adapts image-loader callbacks to one page's image view. Start and failure both decode the
     * loading placeholder from resources with reduced options and show it. Completion shows the
     * loaded bitmap, and cancellation does nothing.
     */
    class MyImgeViewLoader implements ImageLoadingListener {

        private ImageView mLpivLookphotoDetail;
        Bitmap bitmap;
        BitmapFactory.Options options;

        public MyImgeViewLoader(ImageView LpivLookphotoDetail) {
            this.mLpivLookphotoDetail = LpivLookphotoDetail;
            options = new BitmapFactory.Options();
            // Asks for one tenth of each dimension. The decoder rounds the sample size down to a
            // power of two, so it actually decodes at 1/8: a 400×400 resource becomes 50×50. With
            // RGB_565 at 2 bytes per pixel, that is about 5,000 bytes.
            options.inSampleSize = 10;       //降低采样率以节省内存
            options.inPurgeable = true;     //当存储Pixel的内存空间在系统内存不足时是否可以被回收
            options.inInputShareable = true;
            options.inPreferredConfig = Bitmap.Config.RGB_565;
        }

        @Override
        public void onLoadingStarted(String imageUri, View view) {
            int noImageId;
            noImageId = R.mipmap.i_loading_lookphoto;

            try {
                if (bitmap != null && !bitmap.isRecycled()) {
                    bitmap = null;
                }
                //create new bitmap;
                bitmap = BitmapFactory.decodeResource(mLpivLookphotoDetail.getResources(), noImageId, options);
                if (bitmap != null) {
                    mLpivLookphotoDetail.setImageBitmap(bitmap);
                    bitmap = null;
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (bitmap != null) {
                    bitmap.recycle();
                    bitmap = null;
                }
            }
        }

        @Override
        public void onLoadingFailed(String imageUri, View view,
                                    FailReason failReason) {

            int noImageId = R.mipmap.i_loading_lookphoto;
            try {
                if (bitmap != null && !bitmap.isRecycled()) {
                    bitmap = null;
                }
                //create new bitmap;
                bitmap = BitmapFactory.decodeResource(mLpivLookphotoDetail.getResources(), noImageId, options);
                if (bitmap != null) {
                    mLpivLookphotoDetail.setImageBitmap(bitmap);
                    bitmap = null;
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (bitmap != null) {
                    bitmap.recycle();
                    bitmap = null;
                }
            }
        }

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
            // Uses the bitmap passed in by the loader. This parameter shadows the bitmap field,
            // which is left untouched here.
            mLpivLookphotoDetail.setImageBitmap(bitmap);
        }

        @Override
        public void onLoadingCancelled(String imageUri, View view) {
        }
    }

    /**
     * 初始化View并赋值
     *
     * @param holde
     * @param contain
     */
    private void assignViews(Holder holde, View contain) {
        holde.mLpivLookphotoDetail = contain.findViewById(R.id.lpiv_lookphoto_detail);
    }

    class Holder {
        public ImageView mLpivLookphotoDetail;
    }

    class OnImageClickListener implements View.OnClickListener {
        int position;

        public OnImageClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            if (infos != null && infos.size() > 0) {
                // When result is true, the whole list goes to MorePictureActivity. When it is
                // false, only the tapped URL is wrapped in a one-element list for
                // SeeBigImageActivity and a fade transition is applied, which needs mContext to be
                // an Activity. Both branches use SeeBigImageActivity's key for the extra.
                if (result) {
                    Intent intent = new Intent(mContext,
                            MorePictureActivity.class);
                    //与大图的Key一致
                    intent.putStringArrayListExtra(SeeBigImageActivity.EXTAR_IMAGEORGIN_PATH, (ArrayList<String>) infos);// 传递交给大图
                    mContext.startActivity(intent);
                } else {
                    Intent intent = new Intent(mContext,
                            SeeBigImageActivity.class);
                    //与大图的Key一致
                    ArrayList<String> images = new ArrayList<>();
                    images.add(infos.get(position));
                    intent.putStringArrayListExtra(SeeBigImageActivity.EXTAR_IMAGEORGIN_PATH, images);
                    mContext.startActivity(intent);
                    ((Activity) mContext).overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out);
                }
            } else {
                ToastUtil.CenterShow(mContext, "没有图片！");
            }
        }
    }

    class OnImageTouchListener implements View.OnTouchListener {
        float downX, downY;
        int position;

        public OnImageTouchListener(int position) {
            this.position = position;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                this.downX = event.getX();
                this.downY = event.getY();
            } else if (MotionEvent.ACTION_UP == event.getAction()) {
                // A press counts as a tap only if the finger moved less than 6 pixels on both axes
                // between down and up. Moving from (100,100) to (104,103) opens the image; moving
                // to (100,107) does not.
                if (Math.abs(event.getY() - downY) < 6 && Math.abs(event.getX() - downX) < 6) {
                    new OnImageClickListener(position).onClick(v);
                }
            }
            // Returning true claims every touch event on the image. Taps therefore reach
            // OnImageClickListener only through the distance check above.
            return true;
        }
    }

    /**
     * All three page-change callbacks are empty, so no page event triggers any action here.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset,
                               int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
