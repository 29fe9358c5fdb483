/*
 * Shows one hotel's detail page: a photo slideshow, a map with a walking route from the user, the
 * rating, facilities, room types and nearby hotels. onCreate registers two broadcast actions and
 * builds the adapters, views and map. initdata then reads a SearchData from the intent and sends
 * two HTTP requests tagged with the class name. onHttpHandle fills the page from the responses.
 * The detail response also sets the hotel coordinate and starts location, and the first fix leads
 * to either a walking-route search or a plain hotel marker. A Timer posts to a main-thread Handler
 * every two seconds to advance the photo pager, and the date chooser's result rewrites the stay
 * dates in the shared SearchData.
 */
package cn.pridavo.xlive.aui.detaillist;

import android.annotation.TargetApi;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.pridavo.xlive.R;
import cn.pridavo.xlive.aui.adapter.HotelDetailNearAdapter;
import cn.pridavo.xlive.aui.adapter.HotelDetailRoomTypeAdapter;
import cn.pridavo.xlive.aui.adapter.HotelDetailSupportingAdapter;
import cn.pridavo.xlive.aui.adapter.LookPhotoDetailAdapter;
import cn.pridavo.xlive.aui.datechoose.DateChooseTicketActivity;
import cn.pridavo.xlive.aui.lookmap.LookMapActivity;
import cn.pridavo.xlive.aui.lookmap.WalkingRouteOverlay;
import cn.pridavo.xlive.base.AppManager;
import cn.pridavo.xlive.base.BaseActivity;
import cn.pridavo.xlive.bean.HotelDetailMsg;
import cn.pridavo.xlive.bean.Location;
import cn.pridavo.xlive.bean.NearbyHotelMsg;
import cn.pridavo.xlive.bean.SearchData;
import cn.pridavo.xlive.bean.SupportingEntity;
import cn.pridavo.xlive.comon.API;
import cn.pridavo.xlive.dialog.DetaileHotelDialog;
import cn.pridavo.xlive.httpGet.HttpGetController;
import cn.pridavo.xlive.utils.DataCleanManager;
import cn.pridavo.xlive.utils.FormatUtil;
import cn.pridavo.xlive.utils.ImageLoadHelper;
import cn.pridavo.xlive.utils.JsonUtil;
import cn.pridavo.xlive.utils.LocationInfoUtil;
import cn.pridavo.xlive.utils.LogUtil;
import cn.pridavo.xlive.utils.ScreenUtil;
import cn.pridavo.xlive.utils.ToastUtil;
import cn.pridavo.xlive.view.BorderScrollView;
import cn.pridavo.xlive.view.MyListView;
import cn.pridavo.xlive.view.jazzypagerview.JazzyViewPager;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.route.BikingRouteResult;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteLine;
import com.baidu.mapapi.search.route.WalkingRoutePlanOption;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.baidu.mapapi.utils.DistanceUtil;
import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 酒 店 详 情
 */
public class HotelDetailActivity extends BaseActivity implements ViewPager.OnPageChangeListener, BorderScrollView.MyOnScrollChangedListener, LocationInfoUtil.LocationListener,
        OnGetRoutePlanResultListener, View.OnClickListener {
    /**
     * Labels filled from the detail response; mPostionImgTxt and mCountImgTxt together show the
     * pager position as "n" and "/total".
     */
    private TextView mPostionImgTxt, mCountImgTxt, mHotelNameTxt, mHotelAddressTxt, mHotelDistanceTxt, mHotelTotalScoreTxt, mhotelIntroTxt, mRoomTypeCountTxt, mCommentNumTxt, mCountDateTxt, mCheckinDateTxt, mCheckoutDateTxt;
    /**
     * Photo pager whose adapter is built over listUrls; the handler and onPageSelected both move
     * it.
     */
    private JazzyViewPager mVpLookContent;
    private LookPhotoDetailAdapter adapter;
    /**
     * Made visible as a placeholder when the detail has no data or no image at all.
     */
    private ImageView loding_lookpoto;
    //视图的容器
    private MapView mMapView;
    /**
     * Taken from mMapView in initMap; markers, info windows, the route overlay and zoom changes
     * all go through it.
     */
    private BaiduMap mBaiDuMap;
    /**
     * Created in onCreate with this activity as result listener, so walking results come back to
     * onGetWalkingRouteResult; destroyed in onDestroy.
     */
    private RoutePlanSearch mSearch;
    /**
     * Hotel coordinate, set only when a detail response with data is parsed; it is the route end,
     * the marker point and one end of the distance used for zoom.
     */
    private LatLng mLatlng;
    /**
     * Receives radius, latitude and longitude of each location fix in getLocationSuccess.
     */
    protected BDLocation bdLocation;
    /**
     * Location helper obtained in initMap; started only after the hotel coordinate is known and
     * stopped on the first fix.
     */
    private LocationInfoUtil locationInfo;
    private MyListView mMyRootTypeListView, mMyHotelNearListView;
    private GridView mSupportingGridView;
    private LinearLayout mPhoneCallLine;//电话
    private RelativeLayout mTitleLayout, mDateChoose;//头部title区域
    private BorderScrollView mScrollView;
    private TextView mTitleTxt;
    private Date startDate;//开始时间
    private Date endDate;//结束时间
    private Date travelDate;//出行时间
    /**
     * MM-dd is used by handleUI for the check-in and check-out labels after a new date choice.
     */
    private SimpleDateFormat dateFormat;
    private SimpleDateFormat dateFormatYMD;
    /**
     * 网络请求广播接收
     */
    private String className = getClass().getName();
    /**
     * Action string for the detail request; onHttpHandle compares the incoming action against it
     * to tell the detail response from the nearby one.
     */
    private String action_getHotelDetail = className + API.getHotelDetail;
    /**
     * 网络请求广播接收
     */
    private String action_getNearbyHotel = className + API.getNearbyHotel;
    /**
     * Stays null until a successful detail response; the phone, comment and map click handlers
     * check it before reading data.
     */
    private HotelDetailMsg mHotelDetail = null;
    private HotelDetailSupportingAdapter mHotelDetailSupportingAdapter;
    private HotelDetailNearAdapter mHotelDetailNearAdapter;
    private HotelDetailRoomTypeAdapter mHotelDetailRoomTypeAdapter;
    /**
     * Photo URLs handed to LookPhotoDetailAdapter in initView; after each change
     * notifyDataSetChanged is called, and its size decides whether a slideshow timer runs and when
     * the index wraps.
     */
    private ArrayList<String> listUrls = new ArrayList<String>();
    private int[] imgs = new int[]{R.id.star_level_img1, R.id.star_level_img2, R.id.star_level_img3, R.id.star_level_img4, R.id.star_level_img5};
    private LinearLayout mCommentLin;
    /**
     * User position from the latest fix; start node of the walking search and the second point of
     * the distance check.
     */
    private LatLng location1;
    private RatingBar mRatingbar;//酒店评分
    private View supporting_line_id;
    /**
     * Index of the photo on screen, advanced by the handler and overwritten by onPageSelected when
     * the user swipes.
     */
    private int currentItem = 0;
    /**
     * Read by MyWalkingRouteOverlay; it starts true and nothing here changes it, so the route uses
     * the app's icons and line color.
     */
    private Boolean useDefaultIcon = true;
    /**
     * Slideshow timer, only created when there is more than one photo; cancelled by the handler in
     * the background, in onDestroy and before jumping to a nearby hotel.
     */
    private Timer timer = null;
    /**
     * Chooses between the check-in/check-out pair and a single travel date; it is replaced by the
     * date chooser's result.
     */
    private boolean isTicket = false;//是否是专题
    /**
     * Parsed nearby-hotel response; the nearby list click reads the hotel id at the tapped
     * position from it.
     */
    private NearbyHotelMsg mNearByHotel;
    private SearchData mSearchData;
    /**
     * Comes from the intent; only when true does the date row get a click listener, and the
     * default end date moves to tomorrow.
     */
    private boolean isSelectDate = false;
    /**
     * Created on the main thread, so timer ticks from the Timer thread are handled here where
     * views may be touched. Example with three photos: currentItem 2 becomes 3, reaches the size,
     * the caches are cleared, the index goes back to 0 and the label shows "1".
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {// 不断刷新图片
            // In the background the caches are cleared and the timer cancelled instead of
            // advancing; onResume starts a new timer.
            if (HotelDetailActivity.this != null && ScreenUtil.isForeground(HotelDetailActivity.this, className)) {
                currentItem++;
                if (currentItem >= listUrls.size()) {
                    ImageLoadHelper.getImageLoader().clearDiscCache();
                    ImageLoadHelper.getImageLoader().clearMemoryCache();
                    DataCleanManager.clearAllCache(HotelDetailActivity.this);
                    currentItem = 0;
                }
                LogUtil.log("currentItem1===" + currentItem);
                mPostionImgTxt.setText("" + (currentItem + 1));
                mVpLookContent.setCurrentItem(currentItem);// 切换当前显示的图片
            } else {
                ImageLoadHelper.getImageLoader().clearDiscCache();
                ImageLoadHelper.getImageLoader().clearMemoryCache();
                if (timer != null) {
                    timer.cancel();
                }
            }
            super.handleMessage(msg);
        }
    };

    @Override
    public void getLocationSuccess(Location location) {
        LogUtil.log("getLocationSuccess");
        bdLocation.setRadius(location.radius);
        bdLocation.setLatitude(location.latitude);
        bdLocation.setLongitude(location.longitude);
        locationInfo.getLocationInfo().stopLocation();
        location1 = new LatLng(location.latitude, location.longitude);

        if (location.city.replace("市", "").equals(mSearchData.city)) {
            PlanNode stMassNode = PlanNode.withLocation(location1);
            PlanNode enMassNode = PlanNode.withLocation(mLatlng);
            WalkingRoutePlanOption drivingRoutePlanOption = new WalkingRoutePlanOption();
            drivingRoutePlanOption.from(stMassNode);// 起点
            drivingRoutePlanOption.to(enMassNode);// 终点
            // The search is asynchronous; its result arrives in onGetWalkingRouteResult.
            mSearch.walkingSearch(new WalkingRoutePlanOption().from(stMassNode).to(enMassNode));
        } else {
            showHotel(mLatlng);
        }
    }

    @Override
    public void getLocationError(Location location) {

    }

    @Override
    public void onGetWalkingRouteResult(WalkingRouteResult walkingRouteResult) {
        // A null result or RESULT_NOT_FOUND shows a toast and draws nothing; any other result goes
        // on to draw the label and overlay.
        if (walkingRouteResult == null || SearchResult.ERRORNO.RESULT_NOT_FOUND == walkingRouteResult.error) {
            Toast.makeText(getApplicationContext(), "未搜索到结果", Toast.LENGTH_LONG).show();
            return;
        }

        // 绘制地图信息窗口
        View view = View.inflate(this, R.layout.item_map_textview, null);
        TextView tv_look_map_text = view.findViewById(R.id.tv_look_map_text);
        tv_look_map_text.setText(mHotelDetail.data.chn_name);
        // The label is anchored at the hotel coordinate with a y offset of -80.
        final InfoWindow mInfoWindow = new InfoWindow(view, mLatlng, -80);
        mBaiDuMap.showInfoWindow(mInfoWindow);

        // The overlay also takes marker clicks; route data is set only when at least one line came
        // back, and then the first line is used.
        WalkingRouteOverlay overlay = new MyWalkingRouteOverlay(mBaiDuMap);
        mBaiDuMap.setOnMarkerClickListener(overlay);
        if (walkingRouteResult.getRouteLines() != null && !walkingRouteResult.getRouteLines().isEmpty()) {
            overlay.setData(walkingRouteResult.getRouteLines().get(0));
        }
        overlay.addToMap();
        // zoomToSpan fits the route first; the distance check below then replaces the zoom level.
        overlay.zoomToSpan();
        //根据距离缩放地图
        double distance = DistanceUtil.getDistance(mLatlng, location1);
        LogUtil.log("distance===" + distance);
        if (distance < 500) {
            mBaiDuMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().zoom(16).build()));
        } else if (distance > 500 && distance < 2000) {
            mBaiDuMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().zoom(14).build()));
        } else if (distance > 2000 && distance < 10000) {
            mBaiDuMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().zoom(12).build()));
        } else if (distance > 10000 && distance < 20000) {
            mBaiDuMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().zoom(10).build()));
        } else {
            mBaiDuMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().zoom(8).build()));
        }
    }

    @Override
    public void onGetTransitRouteResult(TransitRouteResult transitRouteResult) {

    }

    @Override
    public void onGetDrivingRouteResult(DrivingRouteResult drivingRouteResult) {

    }

    @Override
    public void onGetBikingRouteResult(BikingRouteResult bikingRouteResult) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_hotel_detail_date_choose:
                Date now = new Date();
                if (!isTicket) {
                    // From 05:00 on, a start date still on yesterday is moved to now, and an end
                    // date equal to today is moved to tomorrow. Example: at 10:00 with start
                    // yesterday and end today, the chooser opens with today and tomorrow.
                    if (now.getHours() > 4) {// 凌晨之前至少可以预定当天
                        Calendar calendar = Calendar.getInstance();
                        calendar.add(Calendar.DATE, -1);
                        Date yesterday = calendar.getTime();// 获取昨天的时间
                        if (startDate.getYear() == yesterday.getYear() && startDate.getMonth() == yesterday.getMonth()
                                && startDate.getDate() == yesterday.getDate()) {
                            startDate = now;
                        }
                        if (endDate.getYear() == now.getYear() && endDate.getMonth() == now.getMonth()
                                && endDate.getDate() == now.getDate()) {
                            calendar = Calendar.getInstance();
                            calendar.add(Calendar.DATE, 1);// 凌晨之前至少可以预订当天
                            endDate = calendar.getTime();// 获取一天后时间
                        }
                    }
                    Intent intent = new Intent(HotelDetailActivity.this, DateChooseTicketActivity.class);
                    intent.putExtra("isTicket", false);
                    intent.putExtra("startDate", startDate);
                    intent.putExtra("endDate", endDate);
                    // Request code 10 is matched in onActivityResult.
                    jumpForResult(intent, 10);

                } else {
                    Intent intent = new Intent(HotelDetailActivity.this, DateChooseTicketActivity.class);
                    intent.putExtra("isTicket", true);
                    // Ticket mode passes only the travel date to the chooser.
                    intent.putExtra("travelDate", travelDate);
                    jumpForResult(intent, 10);
                }
                break;

            default:
                break;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only result code 2 for request 10 is used; the mode is read back from the result, so a
        // choice can switch between hotel and ticket dates.
        if (requestCode == 10) {
            switch (resultCode) {
                case 2:// 选择日期
                    isTicket = data.getBooleanExtra("isTicket", false);
                    if (!isTicket) {
                        startDate = (Date) data.getSerializableExtra("startDate");
                        endDate = (Date) data.getSerializableExtra("endDate");
                    } else {
                        travelDate = (Date) data.getSerializableExtra("travelDate");
                    }
                    // handleUI writes the chosen dates into mSearchData, which the room type
                    // adapter receives on the next line.
                    handleUI();
                    mHotelDetailRoomTypeAdapter.setmSearchData(mSearchData);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Nights are the millisecond difference divided by 86,400,000 with the remainder dropped.
     * Example: 1st 10:00 to 3rd 09:00 is 47 hours, giving 1 night. A zero result still shows "1
     * 晚". Ticket mode shows the travel date and one day.
     */
    private void handleUI() {
        if (!isTicket) {
            mCheckinDateTxt.setText(dateFormat.format(startDate));
            mCheckoutDateTxt.setText(dateFormat.format(endDate));
            mSearchData.checkin_date = dateFormatYMD.format(startDate);
            mSearchData.checkout_date = dateFormatYMD.format(endDate);
            int days = (int) ((endDate.getTime() - startDate.getTime()) / (24 * 60 * 60 * 1000));// 间隔天数

            if (days == 0) {
                mCountDateTxt.setText("1 晚");
            } else {
                mCountDateTxt.setText(days + "  晚");
            }
        } else {
            mCheckinDateTxt.setText(dateFormat.format(travelDate));
            mCountDateTxt.setText("1 天");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getAppManager().addActivity(this);
        // The Baidu map SDK is initialized before setContentView, because the layout contains a
        // MapView.
        SDKInitializer.initialize(getApplicationContext());
        mSearch = RoutePlanSearch.newInstance();
        mSearch.setOnGetRoutePlanResultListener(this);
        setContentView(R.layout.activity_details_layout);
        // Receivers are registered before initdata sends the requests, so the replies can be
        // delivered to onHttpHandle.
        initReceiver(new String[]{action_getHotelDetail, action_getNearbyHotel});
        mHotelDetailRoomTypeAdapter = new HotelDetailRoomTypeAdapter(this);
        mHotelDetailSupportingAdapter = new HotelDetailSupportingAdapter(this);
        mHotelDetailNearAdapter = new HotelDetailNearAdapter(this);
        // The adapters above must exist before initView attaches them, and initView must run
        // before initMap and initdata, which use its views.
        initView();
        initMap();
        initdata();
    }

    /**
     * Defaults all dates to now, then reads the search data and isSelectDate from the intent. The
     * date labels are shown by converting the search strings to "MM月dd日". Both requests go out
     * with the same parameters, and the progress dialog opened here is dismissed in onHttpHandle.
     */
    private void initdata() {
        dateFormat = new SimpleDateFormat("MM-dd");
        // Writes the dates into mSearchData in the form they arrive with the intent.
        dateFormatYMD = new SimpleDateFormat("yyyy-MM-dd");
        startDate = new Date();
        travelDate = new Date();
        endDate = new Date();
        if (getIntent() != null) {
            showDialogProgress("正在加载酒店详情数据");
            mSearchData = (SearchData) getIntent().getExtras().getSerializable("SEARTCHDATA");
            isSelectDate = getIntent().getBooleanExtra("isSelectDate", false);
            Log.e("tag", mSearchData.toString());
            if (mSearchData != null) {
                if (isSelectDate) {
                    mDateChoose.setOnClickListener(this);
                    Calendar calendar = Calendar.getInstance();
                    calendar.add(Calendar.DATE, 1);// 获取一天后时间
                    endDate = calendar.getTime();
                }
                Log.e("tag", endDate.toString());
                mCheckoutDateTxt.setText(FormatUtil.formatTime(mSearchData.checkout_date, "yyyy-MM-dd", "MM月dd日"));
                mCheckinDateTxt.setText(FormatUtil.formatTime(mSearchData.checkin_date, "yyyy-MM-dd", "MM月dd日"));
                getHotelDetail(mSearchData.hotel_id, mSearchData.checkin_date, mSearchData.checkout_date, mSearchData.price, mSearchData.longitude, mSearchData.latitude);
                getNearbyHotel(mSearchData.hotel_id, mSearchData.checkin_date, mSearchData.checkout_date, mSearchData.price, mSearchData.longitude, mSearchData.latitude);
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    private void initView() {
        mMapView = findViewById(R.id.bmapView);
        mVpLookContent = findViewById(R.id.vp_look_content);
        supporting_line_id = findViewById(R.id.supporting_line_id);
        mVpLookContent.setTransitionEffect(JazzyViewPager.TransitionEffect.Standard);
        mVpLookContent.setOffscreenPageLimit(1);
        adapter = new LookPhotoDetailAdapter(mVpLookContent, this, listUrls);
        mVpLookContent.setAdapter(adapter);
        mVpLookContent.setOnPageChangeListener(this);
        adapter.setResult(true);
        mCountImgTxt = findViewById(R.id.count_img_txt);
        mPostionImgTxt = findViewById(R.id.postion_img_txt);
        mHotelNameTxt = findViewById(R.id.hotel_name_txt);
        mHotelAddressTxt = findViewById(R.id.hotel_address_txt);
        mHotelDistanceTxt = findViewById(R.id.distance_txt);
        mHotelTotalScoreTxt = findViewById(R.id.total_score_txt);
        mhotelIntroTxt = findViewById(R.id.hotel_intro_txt);
        mCheckoutDateTxt = findViewById(R.id.checkout_date_txt);
        mCheckinDateTxt = findViewById(R.id.checkin_date_txt);
        mCountDateTxt = findViewById(R.id.count_date_txt);
        mRoomTypeCountTxt = findViewById(R.id.room_type_count_txt);
        mMyRootTypeListView = findViewById(R.id.room_type_list_view);
        mMyHotelNearListView = findViewById(R.id.nearby_hotel_list_view);
        mSupportingGridView = findViewById(R.id.supporting_grid_view);
        mPhoneCallLine = findViewById(R.id.phone_line);
        mTitleLayout = findViewById(R.id.title_layout_id);
        mScrollView = findViewById(R.id.scrollview_id);
        mScrollView.setOnScrollChangedListener(this);
        mTitleTxt = findViewById(R.id.tv_title);
        mCommentNumTxt = findViewById(R.id.commentnum_txt);
        mRatingbar = findViewById(R.id.score_ratingbar);
        mDateChoose = findViewById(R.id.rl_hotel_detail_date_choose);
        // Back button: requests garbage collection and finishes the activity.
        findViewById(R.id.imgV_title_back).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                System.gc();
                finish();
            }
        });

        mTitleTxt.setVisibility(View.GONE);
        loding_lookpoto = findViewById(R.id.loding_lookpoto);
        // ACTION_DIAL opens the dialer with the hotel number filled in; nothing happens until the
        // detail with a telephone number has loaded.
        mPhoneCallLine.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mHotelDetail != null && mHotelDetail.data != null && !TextUtils.isEmpty(mHotelDetail.data.telephone)) {
                    String number = mHotelDetail.data.telephone;
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number));
                    startActivity(intent);
                }
            }
        });
        mMyRootTypeListView.setAdapter(mHotelDetailRoomTypeAdapter);
        mSupportingGridView.setAdapter(mHotelDetailSupportingAdapter);
        mMyHotelNearListView.setAdapter(mHotelDetailNearAdapter);
        // Tapping a nearby hotel stops the slideshow and finishes this page. It then starts a new
        // HotelDetailActivity with the same mSearchData, whose hotel_id has been replaced in
        // place.
        mMyHotelNearListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (timer != null) {
                    timer.cancel();
                    timer.purge();
                    timer = null;
                }
                finish();
                String hotel_id = mNearByHotel.data.get(position).hotel_id;
                Intent intent = new Intent(HotelDetailActivity.this, HotelDetailActivity.class);
                mSearchData.hotel_id = hotel_id;
                intent.putExtra("SEARTCHDATA", mSearchData);
                startActivity(intent);
            }
        });
        // Opens the booking dialog with the ids and prices of the room type at the tapped
        // position, plus the full detail and the search data.
        mMyRootTypeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                DetaileHotelDialog dialog = new DetaileHotelDialog(HotelDetailActivity.this);
                dialog.show(mHotelDetail.data.roomType.get(position).roomtype_id, mHotelDetail.data.roomType.get(position).supper_price,
                        mHotelDetail.data, position, mHotelDetail.data.roomType.get(position).market_price, mHotelDetail.data.roomType.get(position).supplier_id, mSearchData, mHotelDetail.data.roomType.get(position).product_id);
            }
        });
        mCommentLin = findViewById(R.id.left_layout_id);
        mCommentLin.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The comments open only once the detail has loaded; before that the tap does nothing.
                if (mHotelDetail != null && mHotelDetail.data != null) {
                    Intent intent = new Intent(HotelDetailActivity.this, HotelCommentActivity.class);
                    intent.putExtra("hotel_id", mHotelDetail.data.id);
                    startActivity(intent);
                }

            }
        });

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            System.gc();
            finish();
        }
        return false;
    }

    /**
     * Registers this activity as the location listener, hides zoom controls and the compass, and
     * turns on my-location. Tapping the map opens LookMapActivity with the hotel's name, address
     * and coordinates once the detail has loaded.
     */
    private void initMap() {
        locationInfo = LocationInfoUtil.getLocationInfo();
        locationInfo.initLocationor();
        locationInfo.setLocationListener(this);
        mBaiDuMap = mMapView.getMap();
        bdLocation = new BDLocation();
        mMapView.showZoomControls(false);
        UiSettings setting = mBaiDuMap.getUiSettings();
        setting.setCompassEnabled(false);
        mBaiDuMap.setMyLocationEnabled(true);
        mBaiDuMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {

            @Override
            public boolean onMapPoiClick(MapPoi mapPoi) {
                return false;
            }

            @Override
            public void onMapClick(LatLng latLng) {
                Intent intent = new Intent(HotelDetailActivity.this, LookMapActivity.class);
                if (mHotelDetail != null && mHotelDetail.data != null) {
                    intent.putExtra("HOTELNAME", mHotelDetail.data.chn_name);
                    intent.putExtra("ADDRESS", mHotelDetail.data.address);
                    // Latitude and longitude arrive as strings and are parsed here.
                    intent.putExtra("LATITUDE", Double.valueOf(mHotelDetail.data.latitude));
                    intent.putExtra("LONGITUDE", Double.valueOf(mHotelDetail.data.longitude));
                    intent.putExtra("CITY", mSearchData.city);
                    startActivity(intent);
                }
            }
        });
        showZoom(false);
    }

    /**
     * Draws the hotel marker and its name label, then animates the map to the point at zoom 16.
     */
    private void showHotel(LatLng ll) {
        addMarker(ll, R.mipmap.map_end_icon);// 位置图标
        View view = View.inflate(this, R.layout.item_map_textview, null);
        TextView tv_look_map_text = view.findViewById(R.id.tv_look_map_text);
        tv_look_map_text.setText(mHotelDetail.data.chn_name);
        InfoWindow mInfoWindow = new InfoWindow(view, ll, -80);
        mBaiDuMap.showInfoWindow(mInfoWindow);
        moveToCenter(ll);
    }

    public void moveToCenter(LatLng val) {
        // Builds a status with the given target and a fixed zoom of 16, applied with animation.
        MapStatus mMapStatus = new MapStatus.Builder().target(val).zoom(16).build();
        MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mMapStatus);
        mBaiDuMap.animateMapStatus(mMapStatusUpdate);
    }

    public void showZoom(boolean isShow) {
        if (mMapView != null) {
            mMapView.showZoomControls(isShow);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mMapView != null) {
            mMapView.onResume();
        }
        DataCleanManager.clearAllCache(this);
        ImageLoadHelper.getImageLoader().clearMemoryCache();
        ImageLoadHelper.getImageLoader().clearDiscCache();
        // Restarts the slideshow on return, because the handler cancels the timer whenever the
        // activity is in the background. Only more than one photo gets a timer. A timer the
        // handler has not cancelled yet (a return within one tick) is cancelled here first.
        if (listUrls.size() > 1) {
            if (timer != null) {
                timer.cancel();
            }
            timer = new Timer();
            timer.schedule(new RequestTimerTask(), 2000, 2000);// 设置定时任务，每隔2秒执行一次
        }
    }

    @Override
    public void initFragment() {

    }

    @Override
    public void onHttpHandle(String action, String jsonData) {
        if (TextUtils.isEmpty(jsonData)) {
            dismissDialogProgress();
        } else if (action.equals(action_getHotelDetail)) {
            dismissDialogProgress();
            if (JsonUtil.getStatus(jsonData) == 1) {
                LogUtil.log(jsonData);
                mHotelDetail = new Gson().fromJson(jsonData, HotelDetailMsg.class);
                if (mHotelDetail.data != null) {
                    // Location starts only here, so the route search in getLocationSuccess always
                    // has a hotel coordinate to use.
                    mLatlng = new LatLng(Double.valueOf(mHotelDetail.data.latitude), Double.valueOf(mHotelDetail.data.longitude));
                    //开始定位
                    locationInfo.startLocation();
                    mHotelAddressTxt.setText(mHotelDetail.data.address);
                    mHotelTotalScoreTxt.setText(mHotelDetail.data.total_score);
                    // A score of 0 to 5 uses a 0.1 step (4.3 gives 4.3). A score above 5 uses
                    // score/5 as the step (8.0 gives a step of 1.6, rating 8.0). A score of zero
                    // or below leaves the bar unchanged.
                    if (!TextUtils.isEmpty(mHotelDetail.data.total_score)) {
                        double totalScore = Double.valueOf(mHotelDetail.data.total_score);
                        if (totalScore > 0 && totalScore <= 5.0) {
                            mRatingbar.setStepSize((float) 0.1);
                            mRatingbar.setRating(Float.valueOf(mHotelDetail.data.total_score));

                        } else if (totalScore > 5.0) {
                            mRatingbar.setStepSize(Float.valueOf("" + (totalScore / 5.0)));
                            mRatingbar.setRating(Float.valueOf(mHotelDetail.data.total_score));
                        }

                    }
                    mHotelNameTxt.setText(mHotelDetail.data.chn_name);
                    mTitleTxt.setText(mHotelDetail.data.chn_name);
                    mCommentNumTxt.setText(mHotelDetail.data.commentNum + "条评论>");
                    mHotelDistanceTxt.setText("距您:" + mHotelDetail.data.distance);
                    mCountDateTxt.setText("共计" + mHotelDetail.data.countDate + "晚");
                    if (mHotelDetail.data.roomType != null && mHotelDetail.data.roomType.size() > 0) {
                        mHotelDetailRoomTypeAdapter.SetDate(mHotelDetail.data.roomType);
                        mHotelDetailRoomTypeAdapter.setStar_level(mHotelDetail.data.star_level);
                        mHotelDetailRoomTypeAdapter.setmSearchData(mSearchData);
                    }

                    // Each flag equal to 1 adds one facility in this fixed order; if none are set,
                    // the separator is hidden again.
                    if (mHotelDetail.data.supporting != null) {
                        HotelDetailMsg.supportingEntity mSupp = mHotelDetail.data.supporting;
                        List<SupportingEntity> mSupplist = new ArrayList<>();
                        supporting_line_id.setVisibility(View.VISIBLE);
                        if (mSupp.has_wifi == 1) {
                            mSupplist.add(new SupportingEntity("免费WiFi", R.mipmap.jiudianxiangqing_wifi));
                        }
                        if (mSupp.has_bath == 1) {
                            mSupplist.add(new SupportingEntity("沐浴", R.mipmap.jiudianxiangqing_bath));
                        }
                        if (mSupp.has_breakfast == 1) {
                            mSupplist.add(new SupportingEntity("早餐", R.mipmap.jiudianxiangqing_breakfast));
                        }
                        if (mSupp.has_net == 1) {
                            mSupplist.add(new SupportingEntity("免费有线宽带", R.mipmap.i_detail_common));
                        }
                        if (mSupp.has_balcony == 1) {
                            mSupplist.add(new SupportingEntity("阳台", R.mipmap.jiudianxiangqing_balcony));
                        }
                        if (mSupp.has_toilet == 1) {
                            mSupplist.add(new SupportingEntity("独立卫生间", R.mipmap.jiudianxiangqing_toilet));
                        }
                        if (mSupp.has_window == 1) {
                            mSupplist.add(new SupportingEntity("窗", R.mipmap.jiudianxiangqing_window));
                        }
                        if (mSupp.has_air == 1) {
                            mSupplist.add(new SupportingEntity("空调", R.mipmap.jiudianxiangqing_airconditioning));
                        }
                        if (mSupp.has_icebox == 1) {
                            mSupplist.add(new SupportingEntity("冰箱", R.mipmap.jiudianxiangqing_refrigerator));
                        }

                        if (mSupplist.size() > 0) {
                            mHotelDetailSupportingAdapter.SetDate(mSupplist);
                        } else {
                            supporting_line_id.setVisibility(View.GONE);
                        }
                    }


                    if (mHotelDetail.data.roomType != null && mHotelDetail.data.roomType.size() > 0) {
                        mRoomTypeCountTxt.setText("本店客房(" + mHotelDetail.data.roomType.size() + ")");
                    }
                    mhotelIntroTxt.setText(mHotelDetail.data.live_tips);

                    // Photos replace the current list and start a two-second timer when there are
                    // at least two. Without photos, a non-empty appearance image becomes the
                    // single page; with neither, the placeholder shows and the counters are blank.
                    if (mHotelDetail.data.imgs != null && mHotelDetail.data.imgs.length > 0) {
                        if (listUrls.size() > 0) {
                            listUrls.clear();
                        }

                        for (int i = 0; i < mHotelDetail.data.imgs.length; i++) {
                            //向适配器中添加图片
                            this.listUrls.add(mHotelDetail.data.imgs[i]);
                        }

                        adapter.notifyDataSetChanged();
                        if (listUrls.size() > 1) {
                            timer = new Timer();
                            timer.schedule(new RequestTimerTask(), 2000, 2000);// 设置定时任务，每隔2秒执行一次
                        }
                        mPostionImgTxt.setText("1");
                        mCountImgTxt.setText("/" + listUrls.size());
                    } else {
                        if (!TextUtils.isEmpty(mHotelDetail.data.appearance)) {
                            if (!TextUtils.isEmpty(mHotelDetail.data.appearance) && this.listUrls.size() > 0) {
                                this.listUrls.clear();
                            }
                            this.listUrls.add(mHotelDetail.data.appearance);
                            adapter.notifyDataSetChanged();
                            mPostionImgTxt.setText("1");
                            mCountImgTxt.setText("/" + 1);
                        } else {
                            loding_lookpoto.setVisibility(View.VISIBLE);
                            mPostionImgTxt.setText("");
                            mCountImgTxt.setText("");
                        }
                    }

                } else {
                    loding_lookpoto.setVisibility(View.VISIBLE);
                    ToastUtil.show(this, JsonUtil.getMsg(jsonData));
                }
            } else {
                ToastUtil.show(this, JsonUtil.getMsg(jsonData));
            }

        } else if (action.equals(action_getNearbyHotel)) {
            dismissDialogProgress();
            if (JsonUtil.getStatus(jsonData) == 1) {
                LogUtil.log(jsonData);
                mNearByHotel = new Gson().fromJson(jsonData, NearbyHotelMsg.class);
                if (mNearByHotel != null && mNearByHotel.data != null) {
                    mHotelDetailNearAdapter.SetDate(mNearByHotel.data);
                }
            } else {
                ToastUtil.show(this, JsonUtil.getMsg(jsonData));
            }
        }
    }

    private void getHotelDetail(String hotel_id, String startTime, String endTime, int price, String
            longitude, String latitude) {
        // The class name is passed as the tag that ties the reply to this activity's receiver
        // actions.
        HttpGetController.getInstance().getHotelDetail(hotel_id, startTime, endTime, price, longitude, latitude, className);
    }

    private void getNearbyHotel(String hotel_id, String startTime, String endTime, int price, String
            longitude, String latitude) {
        // Same parameters as the detail request; the reply is handled under action_getNearbyHotel.
        HttpGetController.getInstance().getNearbyHotel(hotel_id, startTime, endTime, price, longitude, latitude, className);
    }

    @Override
    protected void onDestroy() {
        // Stops the timer and releases the map view and route search, then clears the photo list
        // and caches.
        super.onDestroy();
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (mHotelDetail != null) {
            mHotelDetail = null;
        }
        if (mMapView != null) {
            mMapView.onDestroy();
        }
        if (mSearch != null) {
            mSearch.destroy();
        }
        if (listUrls.size() > 0) {
            listUrls.clear();
        }
        DataCleanManager.clearAllCache(this);
        System.gc();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Route overlay that draws with the app's start and end icons and line color while
     * useDefaultIcon is true, and returns null or 0 otherwise.
     */
    private class MyWalkingRouteOverlay extends WalkingRouteOverlay {

        public MyWalkingRouteOverlay(BaiduMap baiduMap) {
            super(baiduMap);
        }

        @Override
        public BitmapDescriptor getStartMarker() {
            if (useDefaultIcon) {
                return BitmapDescriptorFactory.fromResource(R.mipmap.map_start_icon);
            }
            return null;
        }

        @Override
        public BitmapDescriptor getTerminalMarker() {
            if (useDefaultIcon) {
                return BitmapDescriptorFactory.fromResource(R.mipmap.map_end_icon);
            }
            return null;
        }

        @Override
        public int getLineColor() {
            if (useDefaultIcon) {
                return getResources().getColor(R.color.baidu_color);
            }
            return 0;
        }

    }

    BitmapDescriptor bitmap;

    /**
     * The descriptor is made on the first call and kept in bitmap; the only caller here passes
     * map_end_icon.
     */
    public void addMarker(LatLng point, int id) {
        if (bitmap == null) {
            bitmap = BitmapDescriptorFactory.fromResource(id);
        }
        // building the marker
        OverlayOptions option = new MarkerOptions().position(point).icon(bitmap);
        mBaiDuMap.addOverlay(option);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mMapView != null) {
            mMapView.onPause();
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Keeps currentItem in step with manual swipes, so the next timer tick continues from the
        // page the user chose.
        currentItem = position;
        mPostionImgTxt.setText("");
        mPostionImgTxt.setText("" + (currentItem + 1));
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Runs on the Timer thread, so it only posts a message and leaves all view work to the
     * handler.
     */
    class RequestTimerTask extends TimerTask {
        @Override
        public void run() {
            // 需要做的事:发送消息
            Message message = new Message();
            message.what = 1;
            handler.sendMessage(message);
        }
    }


    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onScrollTop() {
        // At the top the title bar turns transparent and hides the hotel name.
        mTitleLayout.setBackgroundColor(getResources().getColor(R.color.transparent));
        mTitleTxt.setVisibility(View.GONE);
    }

    @Override
    public void onScrollBottom() {
        // At the bottom the title bar takes the main color and shows the hotel name.
        mTitleLayout.setBackgroundColor(getResources().getColor(R.color.main_color));
        mTitleTxt.setVisibility(View.VISIBLE);
    }

    @Override
    public void onScrollChanged(int x, int y, int oldx, int oldy) {
        // Scrolling down past half the pager's height makes the title bar opaque; scrolling up
        // above half the pager's bottom makes it transparent. Example with a 600 px pager at the
        // top: reaching y 301 downward shows the title.
        if (y >= oldy) {
            if (mScrollView.getScrollY() > (mVpLookContent.getHeight() / 2)) {
                mTitleLayout.setBackgroundColor(getResources().getColor(R.color.main_color));
                mTitleTxt.setVisibility(View.VISIBLE);
            }

        } else {
            if (mScrollView.getScrollY() < (mVpLookContent.getBottom() / 2)) {
                mTitleLayout.setBackgroundColor(getResources().getColor(R.color.transparent));
                mTitleTxt.setVisibility(View.GONE);
            }
        }

    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // At TRIM_MEMORY_MODERATE or above, the pager's page views are dropped to free memory.
        if (level >= TRIM_MEMORY_MODERATE) {
            LogUtil.log("onTrimMemoryonTrimMemoryonTrimMemoryonTrimMemory");
            clearAllWidgetPages();
        }
    }

    public void clearAllWidgetPages() {
        // Removes every page view from the photo pager.
        mVpLookContent.removeAllViews();
    }


}
