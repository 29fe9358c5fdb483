/*
 * Runs the home screen of a hotel and ticket booking app: a map centered on the user's fix or a
 * picked place, a four-stop slide bar (3-star, 4-star, 5-star, ticket) showing the lowest price
 * for the chosen stop, date and price inputs, and a search button that fills a SearchData and
 * opens the result screen. onCreate wires views, map and permissions, and a location grant starts
 * positioning. Each fix or pick updates the shared mLatlng, mCity and dates and calls getPrice,
 * whose response comes back through onHttpHandle; handlerStarPrice stores the prices and posts
 * message 4 so mHandler redraws the price popup. While the screen is started, mHandler re-posts a
 * price refresh every ten seconds, and onStop removes it. A share panel reveals its icons in a
 * chained animation, and a share by SMS is confirmed by reading the SMS store.
 */
package cn.pridavo.xlive.aui.home;

import android.Manifest;
import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PersistableBundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.pridavo.xlive.R;
import cn.pridavo.xlive.aui.adapter.SlideAdapter;
import cn.pridavo.xlive.aui.addresschoose.AddressChooseActivity;
import cn.pridavo.xlive.aui.citychoose.CityChooseActivityNew;
import cn.pridavo.xlive.aui.datechoose.DateChooseTicketActivity;
import cn.pridavo.xlive.aui.detaillist.DetailListActivity;
import cn.pridavo.xlive.aui.detaillist.HotelDetailActivity;
import cn.pridavo.xlive.aui.loadpager.LoadingActivity;
import cn.pridavo.xlive.base.BaseActivity;
import cn.pridavo.xlive.bean.AreaData;
import cn.pridavo.xlive.bean.Location;
import cn.pridavo.xlive.bean.SearchData;
import cn.pridavo.xlive.bean.StarPriceData;
import cn.pridavo.xlive.comon.API;
import cn.pridavo.xlive.comon.APIManager;
import cn.pridavo.xlive.httpGet.HttpGetController;
import cn.pridavo.xlive.utils.AskPermissionUtils;
import cn.pridavo.xlive.utils.InputMethodUtil;
import cn.pridavo.xlive.utils.JsonUtil;
import cn.pridavo.xlive.utils.LocationInfoUtil;
import cn.pridavo.xlive.utils.LogUtil;
import cn.pridavo.xlive.utils.ScreenUtil;
import cn.pridavo.xlive.utils.ShareUtils;
import cn.pridavo.xlive.utils.ToastUtil;
import cn.pridavo.xlive.utils.UpDataUtils;
import cn.pridavo.xlive.view.ClearEditText;
import cn.pridavo.xlive.view.SMSContentObserver;
import cn.pridavo.xlive.view.uberbar.GBSlideBar;
import cn.pridavo.xlive.view.uberbar.GBSlideBarListener;
import cn.pridavo.xlive.wifi.WifiAdmin;
import cn.pridavo.xlive.wifi.WifiConnectReceiver;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.sug.OnGetSuggestionResultListener;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.baidu.mapapi.search.sug.SuggestionSearch;
import com.google.android.gms.appindexing.Action;
import com.google.android.gms.appindexing.Thing;
import com.google.gson.Gson;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

public class HomeActivity extends BaseActivity implements LocationInfoUtil.LocationListener, View.OnClickListener, OnGetSuggestionResultListener, OnGetGeoCoderResultListener,GBSlideBarListener {
	
	/**
	 * Location helper obtained in initMap; it is started only after the location permission is
	 * granted, stopped after one fix or error, and restarted by the relocate button or by mHandler
	 * messages 1 and 2.
	 */
	private LocationInfoUtil mLocationInfo;
	/**
	 * Holds the last fix, copied in getLocationSuccess; showLocation and the reverse-geocode
	 * marker read its latitude and longitude.
	 */
	protected BDLocation mDdLocation;
	protected BaiduMap mBaiDuMap;
	protected MapView mMapView;
	/**
	 * Stays null until the first fix, pick or city lookup; getPrice skips the request while it is
	 * null or either coordinate is exactly 0.0.
	 */
	LatLng mLatlng;// 搜索中心点
	private TextView searchText;
	private GeoCoder mGeoCoder;
	private SuggestionSearch suggestionSearch;
	private ImageView mIvCenterView;
	/**
	 * Half of the marker bitmap height, converted from dp to px; it is set in initCenter before
	 * initMap hands it to the map status listener.
	 */
	private int centerPadingBottom;
	private ImageView menu;
	private GBSlideBar mGbSlideBar;
	private TextView popupWindow;
	private SlideAdapter mAdapter;
	private DrawerLayout mDrawerLayout;
	private ClearEditText mPrice;
	/**
	 * Index order is the slide-bar position: 0 = 3-star, 1 = 4-star, 2 = 5-star, 3 = ticket.
	 * mHandler message 4, getSearchInfo, onClick and onPositionSelected all rely on this same
	 * order.
	 */
	private int[] barsImages = {R.drawable.btn_three_start,R.drawable.btn_four_start,
			R.drawable.btn_five_start,R.drawable.btn_menpiao};
	private int[] barsColor={Color.WHITE,Color.WHITE,Color.WHITE,Color.WHITE};
	/**
	 * Set when the user picks an address or search result, so the next reverse-geocode result
	 * keeps the picked text instead of overwriting it; that result clears it again, so it is used
	 * once.
	 */
	private boolean isHaveData=false;
	private AnimationSet animationShowSet;
	private RelativeLayout root;
	private LinearLayout dateChoose;
	private LinearLayout mLocationChoose;
	private ImageView location;
	private RelativeLayout mLlShareMore;
	private ImageView mIvShareWeixin;
	private ImageView mIvSharePengyouquan;
	private ImageView mIvShareQq;
	private ImageView mIvShareQqzone;
	private ImageView mIvShareSina;
	private ImageView mIvShareSms;
	private ImageView mIvShareCopy;
	private ImageView mIvShareClose;
	private TextView mTvTitleCity;
	private TextView addressText;
	private TextView dateText;
	private TextView dateNumberText;
	private TextView priceText;
	private TextView startDateText;
	private TextView endDateText;
	private LinearLayout endDateLinearLayout;
	/**
	 * False until a reverse-geocode result arrives while no pick is pending; while true, later
	 * reverse-geocode results draw the center-point icon.
	 */
	private Boolean isLocationVis = false;
	/**
	 * An empty value means no city is known yet; the search button refuses to search and shows a
	 * toast until a fix or pick fills it.
	 */
	private String mCity = "";
	private retrofit2.Callback<AreaData> callback;
	/**
	 * Guards the one fallback query in MyCallback; it is true only while the "县政府" retry is in
	 * flight.
	 */
	private boolean districtSearchStatus = false;
	/**
	 * Raw city name taken from the picker broadcasts and used to build the lookup queries;
	 * getLocationSuccess prefers it over mCity when it is not the initial empty literal.
	 */
	private String chooseCity = "";//用户选择的城市
	private SimpleDateFormat sdf;// 格式化日期
	private String checkInData;
	private String checkOutData;
	/**
	 * three, four, five and ticket hold the lowest prices for slide positions 0 to 3; a value of 0
	 * makes showPopupWindow hide the popup.
	 */
	private int three;
	private int four, five, ticket;
	/**
	 * True only while slide position 3 is selected or the date chooser returns ticket mode; it
	 * decides which labels handleUI shows and which date getPrice sends.
	 */
	private boolean isTicket=false;
	private SimpleDateFormat dateFormat;
	/**
	 * initDate sets these to today, tomorrow and today; the date chooser results replace them, and
	 * onClick may roll stale values forward before opening the chooser.
	 */
	private Date startDate, endDate,travelDate;
	private WifiAdmin wifiAdmin;
	private WifiConnectReceiver wifiConnectReceiver;
	/**
	 * A single instance reused across searches: getSearchInfo and onClick overwrite its fields in
	 * place before it is put into an Intent.
	 */
	private SearchData searchData = new SearchData();
	private RequestLowPriceThread requestLowPrice;
	private SimpleDateFormat dateCheck;
	/**
	 * Shared callback run once the coarse-location permission is granted; it starts positioning
	 * and is reused by handlePermission and onRequestPermissionsResult.
	 */
	AskPermissionUtils.PermissionAskCallback permissionAskCallback = new AskPermissionUtils.PermissionAskCallback() {
		@Override
		public void afterGettingPermission() {
			mLocationInfo.startLocation();
		}
	};

	/**
	 * Together with action_getStarPrice and the two picker names, this is one of the four actions
	 * registered in initListener; onHttpHandle compares the incoming action against each of them.
	 */
	public static String action_Login = "action_Login";
	public String className = getClass().getName();
	/**
	 * Built from this class name plus the star-price API path; onHttpHandle uses it to route
	 * star-price responses to handlerStarPrice.
	 */
	public String action_getStarPrice = className + API.getStarPrice;
	/**
	 * Reset to false in onResume; onStop closes the side drawer only when it is true.
	 */
	public Boolean isShare = false;
	private Context mContext;
	private static final String ACTION = "android.provider.Telephony.SMS_RECEIVED";
	private SMSContentObserver smsContentObserver;
	/**
	 * Makes the SMS observer's success path run at most once for this activity instance.
	 */
	private boolean smsContentObserverFind=false;
	/**
	 * Receives message 1 from the SMSContentObserver built in onCreate. The first time, it
	 * relaunches this activity with isShare=true and shows a share-success toast.
	 */
	private Handler mSMSHandler=new Handler(){
		public void handleMessage(android.os.Message msg) {
			if(msg.what==1){
				if(smsContentObserverFind==false){
					Intent intent = new Intent(HomeActivity.this,HomeActivity.class);
					intent.putExtra("isShare",true);
					mContext.startActivity(intent);
					ToastUtil.show(HomeActivity.this, "分享成功");
					smsContentObserverFind=true;
				}
			}
		};
	};
	/**
	 * Message codes: 1 or 2 restart positioning and reattach this listener (the
	 * WifiConnectReceiver gets this handler), 4 redraws the price popup for the current slide
	 * position, 5 shows the text in msg.obj (ShareUtils gets this handler), and 6 refreshes prices
	 * and schedules the next run.
	 */
	public Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			if (msg.what == 1 || msg.what==2) {//定位权限打开获取广播的时候
				mLocationInfo.startLocation();
				mLocationInfo.setLocationListener(HomeActivity.this);
			} else if (msg.what == 4) {//设置星级最低价
				// getDistance is the horizontal offset of the current slide stop; it is used as
				// the popup's center x.
				int now = mGbSlideBar.getPosition();
				if (now == 0) {
					showPopupWindow(three, mGbSlideBar.getDistance());
				} else if (now == 1) {
					showPopupWindow(four, mGbSlideBar.getDistance());
				} else if (now == 2) {
					showPopupWindow(five, mGbSlideBar.getDistance());
				}else if(now==3){
					showPopupWindow(ticket, mGbSlideBar.getDistance());
				}
			} else if (msg.what == 5) {//显示分享之后显示
				String str = (String) msg.obj;
				ToastUtil.show(mContext, str);
			} else if (msg.what == 6) {//循环拉去最低价
				getPrice();
				// 1000*10 ms = 10 s. Re-posting the same runnable keeps one polling loop going
				// until onStop removes it.
				mHandler.postDelayed(requestLowPrice,1000*10);
			}
		};
	};

	/**
	 * This overload only defers to super; all setup happens in the one-argument onCreate below.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState, PersistableBundle persistentState) {
		super.onCreate(savedInstanceState, persistentState);

	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext=this;
		// The map SDK initialization is skipped on devices that report the brand "generic".
		if (!"generic".equalsIgnoreCase(android.os.Build.BRAND)){
			SDKInitializer.initialize(getApplicationContext());
		}
		setContentView(R.layout.activity_home );
		UpDataUtils.checkUpdataMsg(this);
		// Order matters: initListener builds animationShowSet before the popup can use it, and
		// initView finds root, mPrice and mMapView before initInputMethod and initMap use them.
		// initView also runs initCenter before initMap passes centerPadingBottom on.
		initListener();
		initView();
		initFragment();
		initInputMethod();//界面输入法操作处理
		initMap();
		handlePermission();
		TCAgent.setReportUncaughtExceptions(true);
		smsContentObserver = new SMSContentObserver(this,mSMSHandler,null,"我行我宿预订酒店");
		getContentResolver().registerContentObserver(Uri.parse("content://sms"),true,smsContentObserver);
	}

	/**
	 * Called from each onResume. It makes a fresh runnable whose first run comes after ten
	 * seconds; onStop removes it so that resuming again does not stack a second loop.
	 */
	private void recycleGetLowPrice(){
		requestLowPrice = new RequestLowPriceThread(mHandler);
		mHandler.postDelayed(requestLowPrice,1000*10);
	}

	/**
	 * 各类监听初始化
	 */
	private void initListener() {
		initReceiver(new String[]{action_getStarPrice,action_Login,"CityChooseActivityNew","AddressChooseActivity"});
		listenerNet();
		initShowAnimation();
	}

	/**
	 * 监听网络变换
	 */
	private void listenerNet() {
		// 初始化WifiAdmin
		wifiAdmin = new WifiAdmin(mContext);
		// The receiver reports through mHandler, so connectivity changes can restart positioning
		// through messages 1 and 2.
		wifiConnectReceiver = new WifiConnectReceiver(wifiAdmin, mHandler);
		IntentFilter mWifiSateFilter = new IntentFilter();
		mWifiSateFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		registerReceiver(wifiConnectReceiver, mWifiSateFilter);
	}

	/**
	 * 输入法手动控制
	 */
	private void initInputMethod() {
		InputMethodUtil inputMethodUtil = new InputMethodUtil(this);
		// Gives InputMethodUtil the root layout and the price field so it can manage the keyboard
		// for touches within the screen.
		inputMethodUtil.setupUI(root, mPrice);
	}

	@Override
	public void onPanelClosed(int featureId, Menu menu) {
		super.onPanelClosed(featureId, menu);
	}

	/**
	 * 初始化页面View
	 */
	private void initView() {
		mMapView = this.findViewById(R.id.bmapView);
		searchText = findViewById(R.id.tv_home_search_text);
		mIvCenterView = findViewById(R.id.iv_home_map_marker);
		mGbSlideBar = findViewById(R.id.gbslidebar);
		popupWindow = findViewById(R.id.tv_popup_window);
		mDrawerLayout = findViewById(R.id.dl_layout_drawer);
		mPrice = findViewById(R.id.et_home_map_price);
		menu = findViewById(R.id.iv_home_menu);
		root = findViewById(R.id.rl_root_map);
		dateChoose = findViewById(R.id.ll_home_search_date_choose);
		mLocationChoose = findViewById(R.id.ll_home_search_location_choose);
		location = findViewById(R.id.iv_home_map_location);
		mLlShareMore = findViewById(R.id.rl_share_more);
		mIvShareWeixin = findViewById(R.id.iv_share_weixin);
		mIvSharePengyouquan = findViewById(R.id.iv_share_pengyouquan);
		mIvShareQq = findViewById(R.id.iv_share_qq);
		mIvShareQqzone = findViewById(R.id.iv_share_qqzone);
		mIvShareSina = findViewById(R.id.iv_share_sina);
		mIvShareSms = findViewById(R.id.iv_share_sms);
		mIvShareCopy = findViewById(R.id.iv_share_copy);
		mIvShareClose = findViewById(R.id.iv_share_close);
		mTvTitleCity = findViewById(R.id.tv_home_map_title_city);
		addressText = findViewById(R.id.tv_home_map_search_address_text);
		dateText = findViewById(R.id.tv_home_map_search_start_date_text);
		priceText = findViewById(R.id.tv_home_map_price_text);
		startDateText = findViewById(R.id.tv_home_map_search_start_date);
		endDateText = findViewById(R.id.tv_home_map_search_end_date);
		dateNumberText = findViewById(R.id.tv_home_map_search_date_number);
		endDateLinearLayout = findViewById(R.id.ll_home_search_end_date);

		// mLocationChoose and the relocate button get their click listeners later, in initSearch
		// and initMapLocation, which initMap calls.
		mTvTitleCity.setOnClickListener(this);
		mLlShareMore.setOnClickListener(this);
		mIvShareClose.setOnClickListener(this);
		mIvShareWeixin.setOnClickListener(this);
		mIvSharePengyouquan.setOnClickListener(this);
		mIvShareQq.setOnClickListener(this);
		mIvShareQqzone.setOnClickListener(this);
		mIvShareSina.setOnClickListener(this);
		mIvShareSms.setOnClickListener(this);
		mIvShareCopy.setOnClickListener(this);
		menu.setOnClickListener(this);
		mIvCenterView.setOnClickListener(this);
		dateChoose.setOnClickListener(this);

		mPrice.setClearIconVisibility(false);

		mAdapter = new SlideAdapter(getResources(),barsImages);
		mAdapter.setTextColor(barsColor);
		mGbSlideBar.setAdapter(mAdapter);
		// Starts on position 0 (3-star), which matches the initial isTicket=false and the hotel
		// labels that initDate shows.
		mGbSlideBar.setPosition(0);
		mGbSlideBar.setOnGbSlideBarListener(this);
		// A transparent scrim keeps the map undimmed while the menu drawer is open.
		mDrawerLayout.addDrawerListener(new MyDrawerListener(mDrawerLayout));
		mDrawerLayout.setScrimColor(Color.TRANSPARENT);

		// initDate must run after the views are found, because it calls handleUI, which writes to
		// the date labels.
		initCenter();
		initDate();
	}

    @Override
	public void onResume() {
        // The map view is resumed before super; onPause and onDestroy mirror this lifecycle
        // forwarding.
        mMapView.onResume();
        super.onResume();
		isShare=false;
		TCAgent.onPageStart(getApplicationContext(), getClass().getSimpleName());
		// Each resume starts price polling again, because onStop removed the previous runnable.
		recycleGetLowPrice();
    }
	
	 @Override
	 public boolean onKeyDown(int keyCode, KeyEvent event) {
	    	// flag starts true, so any key other than a back press returns true without reaching
	    	// super. A back press first starts the share panel's closing animation if the panel is
	    	// showing, then either closes an open drawer or lets ScreenUtil decide.
	    	boolean flag=true;
	    		if(event.getKeyCode()==KeyEvent.KEYCODE_BACK&&event.getAction()== KeyEvent.ACTION_DOWN){
					if (mLlShareMore.getVisibility() == View.VISIBLE) {
						mLlShareMore.setVisibility(View.VISIBLE);
						startOpenAnimation(false);
					}
	    			if (mDrawerLayout.isDrawerOpen(Gravity.START)) {
		    			mDrawerLayout.closeDrawer(Gravity.START);
					}else{
						flag=ScreenUtil.onKeyDown(this, event);
					}
	    		}
	        return flag||super.onKeyDown(keyCode, event);
	 }

	/**
	 * Activity结果的处理
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		LogUtil.log("=======requestCode:"+requestCode+"====resultCode:"+resultCode);
	    // Request code 1 is shared by the date chooser, the address chooser and the city chooser;
	    // the result code tells them apart. 1 is a place pick with city, latlng and an optional
	    // price, and 2 is a date pick.
	    if (requestCode == 1) {
	        switch (resultCode) {
	            case 1:
	                String searchResult = data.getStringExtra("searchResult");
	                mCity = data.getStringExtra("city");
					mTvTitleCity.setText(cutCityName(mCity));
	                searchText.setText(searchResult);
	                mLatlng = data.getParcelableExtra("latlng");
					// This marks the pick so the reverse-geocode result for the new center keeps
					// searchResult in the search field.
					isHaveData=true;
					if(!TextUtils.isEmpty(data.getStringExtra("price"))){
						mPrice.setText(data.getStringExtra("price"));
					}
					// After re-centering, prices are fetched at once for the picked place.
					moveToCenter(mLatlng);
					getPrice();
	                break;
	            case 2:
					// Only the dates for the returned mode are replaced; in ticket mode startDate
					// and endDate keep their old values.
					isTicket=data.getBooleanExtra("isTicket",false);
					if(!isTicket){
						startDate= (Date) data.getSerializableExtra("startDate");
						endDate = (Date) data.getSerializableExtra("endDate");
					}else{
						travelDate= (Date) data.getSerializableExtra("travelDate");
					}
	                handleUI();
					getPrice();
	                break;
	        }
	    }
		else if(requestCode==1002){
			try {
				if(GetSms()){
					ToastUtil.show(this, "分享成功");
				}else{
					ToastUtil.show(this, "分享未成功");
				}
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		else {
			// Any other request code goes to the share SDK, so its share and authorization flows
			// can finish.
			super.onActivityResult(requestCode, resultCode, data);
			UMShareAPI mShareAPI = UMShareAPI.get(mContext);
			mShareAPI.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * @desc 检查最新一条短信是否为刚发出的分享短信
	 */
	private Boolean GetSms() throws ParseException {
		// Reads the first row of the SMS store in the provider's default order, with no projection
		// or filter; when the store is empty, address stays null and the method returns false.
		Cursor cur = mContext.getContentResolver().query(Uri.parse("content://sms/"), null,
				null, null, null);
		String address=null, body=null;
		int type=-1;
		long between_days=0L;
		if (cur.moveToFirst()) {
			int index_Address = cur.getColumnIndex("address");
			int index_Body = cur.getColumnIndex("body");
			StringBuffer sbid = new StringBuffer();

			address = cur.getString(index_Address);
			body = cur.getString(index_Body);
			// The date column holds epoch milliseconds as text, so it is parsed to a long.
			Long index_Date = Long.parseLong(cur.getString(cur.getColumnIndex("date")));

			int read = cur.getInt(cur.getColumnIndex("read"));// 阅读状态
			 type = cur.getInt(cur.getColumnIndex("type"));

			LogUtil.log("read=="+read);
			LogUtil.log("type=="+type);
			LogUtil.log("index_Date=="+index_Date);


			final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			// Formatting to second precision and parsing back drops the milliseconds, so both
			// times compare whole seconds; for example 12:00:05.900 becomes 12:00:05.000.
			Date startDate= sdf.parse(sdf.format(new Date(index_Date)));// 短信时间
			LogUtil.log("startDate1==="+(sdf.format(startDate)));

			Date endDate= sdf.parse(sdf.format(new Date()));// 当前时间
			LogUtil.log("endDate1==="+(sdf.format(endDate)));

			Calendar start_calendar = Calendar.getInstance();
			start_calendar.setTime(startDate);
			long time1=start_calendar.getTimeInMillis();

			Calendar end_calendar = Calendar.getInstance();

			end_calendar.setTime(endDate);
			long time2=end_calendar.getTimeInMillis();

			LogUtil.log("time2=="+time2);
			LogUtil.log("time1=="+time1);

			// 注意，两个时间对象必须都是某一种格式
			between_days=time2-time1;

			LogUtil.log("diff=="+between_days);

		}
		cur.close();

		Boolean flag = false;
		// 已发送(type==2)且包含分享文字，并在10秒内发出
		if (null != address && null != body && type==2) {
			if (body.contains("我行我宿预订酒店")) {
				long diff =between_days ;
				// The difference is split into days, hours, minutes and seconds; for example 7,400
				// ms gives 0 d, 0 h, 0 min and 7 s.
				long days = diff / (1000 * 60 * 60 * 24);
				long hours = (diff-days * (1000 * 60 * 60 * 24))/(1000* 60 * 60);
				long minutes = (diff-days * (1000 * 60 * 60 * 24)-hours* (1000 * 60 * 60))/(1000* 60);
				Long second = (diff-days * (1000 * 60 * 60 * 24)-hours* (1000 * 60 * 60)-minutes*(1000* 60))/1000;
				LogUtil.log("days=="+days);
				LogUtil.log("hours=="+hours);
				LogUtil.log("minutes=="+minutes);
				LogUtil.log("second=="+second);

				// The share counts only for a message of type 2 that contains the share text and
				// was sent less than ten seconds ago. With 7,400 ms the result is true; with
				// 65,000 ms minutes is 1, so it is false. A message time slightly ahead of now
				// gives a negative second value, which also passes.
				flag=days == 0 && hours==0  && minutes == 0  && (second<10);

			}
		}
		return flag;
	}


    /**
     * 网络请求数据的返回数据处理
     */
    @Override
    public void onHttpHandle(String action, String data) {
		LogUtil.log("=====action:"+action+"=====data:"+data);
		// An empty response body only dismisses the progress dialog, and no other action branch
		// runs.
		if (TextUtils.isEmpty(data)) {
			dismissDialogProgress();
		} else {
			if (action.equals(action_getStarPrice)) {
				LogUtil.log("------星级低价"+data);
				int status = JsonUtil.getStatus(data);
				// Any status other than 1 zeroes all four prices, so message 4 hides the popup
				// instead of showing stale prices.
				if (status == 1) {
					handlerStarPrice(data);
				}else{
					three=0;
					four=0;
					five=0;
					ticket=0;
					mHandler.sendEmptyMessage(4);
				}
			}
			if (action.equals(action_Login)) {
				// The login broadcast refreshes the static side-menu fragment instance, if it
				// exists.
				if(LeftMenuFragment.leftMenuFragment!=null){
					LeftMenuFragment.leftMenuFragment.initLogin();
				}
			}
			if (action.equals("AddressChooseActivity")) {
				LogUtil.log("data="+data);
				// This broadcast carries either a JSON place pick (latlng, city, searchResult) or
				// a bare city name; when no JSON object is obtained, data is treated as the city
				// name.
				JSONObject object = JsonUtil.getJsonObject(data);
				if(object!=null){
					LogUtil.log("object="+object.toString());
					mLatlng = new Gson().fromJson(object.opt("latlng").toString(),
							LatLng.class);
					mCity = object.opt("city").toString();
					mTvTitleCity.setText(cutCityName(mCity));
					searchText.setText(object.opt("searchResult").toString());
					isHaveData=true;
					moveToCenter(mLatlng);
				}else{
					LogUtil.log("========选择的城市：" + data);
					chooseCity=data;
					// The lookup runs only when the current city name does not already contain the
					// chosen one; for example, mCity "X市" with a choice of "X" makes no request.
					// The first query is "<city>市政府", scoped to that city.
					if (!mCity.contains(chooseCity)) {
						Call<AreaData> repos = APIManager.getData(chooseCity+"市政府", chooseCity);
						repos.enqueue(callback);
					}
				}
			}

			if (action.equals("CityChooseActivityNew")) {
				LogUtil.log("data="+data);
				LogUtil.log("========选择的城市：" + data);
				chooseCity=data;
				if (!mCity.contains(chooseCity)) {
					Call<AreaData> repos = APIManager.getData(chooseCity+"市政府", chooseCity);
					repos.enqueue(callback);
				}
			}
		}
    }

	@Override
	public void initFragment() {
		// A new fragment is made when the static instance is already attached to an activity, so
		// one instance is not placed in two activities; the drawer container is then filled with
		// it.
		if (LeftMenuFragment.leftMenuFragment.getActivity() != null) {
			LeftMenuFragment.leftMenuFragment = new LeftMenuFragment();
		}
		getSupportFragmentManager().beginTransaction().replace(R.id.fl_left_menu, LeftMenuFragment.leftMenuFragment).commit();
	}

    /**
     *获取定位信息成功
     */
    @Override
    public void getLocationSuccess(Location location) {
    	// A fix replaces the city, title, search center and search text, and copies the
    	// coordinates into mDdLocation, which showLocation reads.
    	mCity = location.city;	
    	mTvTitleCity.setText(cutCityName(mCity));
    	mLatlng = new LatLng(location.latitude,
    			location.longitude);
		LogUtil.log("===========重新获取到经纬度");
		String addr = location.addr;
		String subaddr = subString(addr);
		searchText.setText(subaddr);
    	mDdLocation.setRadius(location.radius);
    	mDdLocation.setLatitude(location.latitude);
    	mDdLocation.setLongitude(location.longitude);
    	showLocation();
    	moveToCenter(mLatlng);
		// A launch intent with a hotelId opens that hotel's detail once a fix exists, using the
		// current start and end dates and the fix coordinates. The extra is removed afterwards, so
		// later fixes do not open the detail again.
		if(getIntent()!=null&&!TextUtils.isEmpty(getIntent().getStringExtra("hotelId"))) {
			String id = getIntent().getStringExtra("hotelId");
			Intent intent = new Intent(this, HotelDetailActivity.class);
			SearchData msearchData = new SearchData();
			msearchData.hotel_id = id;
			checkInData = getDateYear(startDate);// 当前日期
			checkOutData = getDateYear(endDate);// 当前日期
			msearchData.checkin_date = checkInData;
			msearchData.checkout_date = checkOutData;
			msearchData.latitude = mLatlng.latitude + "";
			msearchData.longitude = mLatlng.longitude + "";
			msearchData.price = 100000;
			msearchData.city = chooseCity == "" ? cutCityName(mCity) : cutCityName(chooseCity);
			intent.putExtra("SEARTCHDATA", msearchData);
			intent.putExtra("isSelectDate", true);
			mContext.startActivity(intent);
			getIntent().removeExtra("hotelId");
		}
    	// Positioning stops after one fix; the relocate button or mHandler messages 1 and 2 start
    	// it again.
    	mLocationInfo.stopLocation();
    	getPrice();
    }

	/**
	 * 获取位置错误
	 */
    @Override
    public void getLocationError(Location location) {
    	// The error's describe text is shown and positioning stops, so no retry happens until it
    	// is started again.
    	Toast.makeText(mContext, location.describe, Toast.LENGTH_LONG).show();
    	mLocationInfo.stopLocation();
    }

	/**
	 * 保存图片到文件
	 */
	public void saveBitmapFile(Bitmap bitmap){
		// Writes to one fixed path, so each call overwrites the previous image; an IOException is
		// only printed.
		File file=new File("/mnt/sdcard/01.jpg");
		try {
			BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file));
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
			bos.flush();
			bos.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
    @Override
    public void onClick(View v) {
		if (menu.getId() == v.getId()) {
			if (mDrawerLayout.isDrawerOpen(Gravity.START)) {
				mDrawerLayout.closeDrawer(Gravity.START);
			} else {
				mDrawerLayout.openDrawer(Gravity.START);
			}
		} else if (mIvCenterView.getId() == v.getId()) {
			// searchData is refreshed before the price is checked, so dates, coordinates and star
			// level are current.
			getSearchInfo();
			String price=mPrice.getText().toString().trim();
			if(TextUtils.isEmpty(price)){
				ToastUtil.CenterShow(this,"请输入有效的价格");
			}else if(Integer.parseInt(price)>0&&!price.startsWith("0")){
				if(TextUtils.isEmpty(mCity)){
					ToastUtil.show(mContext, "定位失败,请重新定位!");
				}else{
					searchData.price=Integer.parseInt(price);
					Intent intent=new Intent();
					// Slide position 3 sends a ticket search (type 1, with travel_date) straight
					// to DetailListActivity; hotel positions keep type 2 and go through
					// LoadingActivity.
					if(mGbSlideBar.getPosition()==3){
						searchData.type=1;
						intent.setClass(mContext, DetailListActivity.class);
						searchData.travel_date=getDateYear(travelDate);
					}else{
						searchData.type=2;
						intent.setClass(mContext, LoadingActivity.class);
					}
					searchData.hotel_id="";
					intent.putExtra("SEARTCHDATA", searchData);
					startActivity(intent);
				}

			}else{
				mPrice.setText("");
				ToastUtil.show(mContext, "价格格式错误！");
			}
		} else if (dateChoose.getId() == v.getId()) {
			// In hotel mode, from 5:00 onward (getHours() > 4), a start date of yesterday rolls to
			// today and an end date of today rolls to tomorrow. For example, at 09:00 on day D,
			// start D-1 and end D become start D and end D+1 before the chooser opens.
			Date date = new Date();
			if (!isTicket) {
				if (date.getHours() > 4) {
					Calendar calendar = Calendar.getInstance();
					calendar.add(Calendar.DATE, -1);
					Date yesterDay = calendar.getTime();
					if (startDate.getYear() == yesterDay.getYear() && startDate.getMonth() == yesterDay.getMonth() && startDate.getDate() == yesterDay.getDate()) {
						startDate = date;
					}
					if (endDate.getYear() == date.getYear() && endDate.getMonth() == date.getMonth() && endDate.getDate() == date.getDate()) {
						Calendar ca = Calendar.getInstance();
						ca.add(Calendar.DATE, 1);// 当前日期加一天
						endDate = ca.getTime();
					}
				}
				Intent intent = new Intent(mContext, DateChooseTicketActivity.class);
				intent.putExtra("isTicket", false);
				intent.putExtra("startDate", startDate);
				intent.putExtra("endDate", endDate);
				// The chooser answers with result code 2, which onActivityResult handles under
				// request code 1.
				jumpForResult(intent, 1);
			}else{
				Intent intent = new Intent(mContext, DateChooseTicketActivity.class);
				intent.putExtra("isTicket", true);
				intent.putExtra("travelDate", travelDate);
				jumpForResult(intent, 1);
			}

		} else if (mLocationChoose.getId() == v.getId()) {
			// The address chooser gets the current city and searchData; searchData is refreshed
			// first only when a city is known.
			Intent intent = new Intent(mContext, AddressChooseActivity.class);
			intent.putExtra("city", mCity);
			if(!TextUtils.isEmpty(mCity)){
				getSearchInfo();
			}
			intent.putExtra("SEARTCHDATA",searchData);
			startActivityForResult(intent, 1);
		} else if (location.getId() == v.getId()) {
			// Clearing isLocationVis hides the center-point icon until the next reverse-geocode
			// result arrives without a pending pick.
			isLocationVis = false;
			mLocationInfo.startLocation();
			mLocationInfo.setLocationListener(this);
		} else if (mIvShareWeixin.getId() == v.getId()) {
			if(UMShareAPI.get(this).isInstall(this,SHARE_MEDIA.WEIXIN)){
				shareContent(SHARE_MEDIA.WEIXIN);
			}else{
				ToastUtil.CenterShow(this, "您还没有安装微信");
			}
		} else if (mIvSharePengyouquan.getId() == v.getId()) {
			// Sharing to the WeChat circle checks that the WeChat app is installed, and QZone
			// below checks for QQ; Sina sharing runs without an install check.
			if(UMShareAPI.get(this).isInstall(this,SHARE_MEDIA.WEIXIN)){
				shareContent(SHARE_MEDIA.WEIXIN_CIRCLE);
			}else{
				ToastUtil.CenterShow(this, "您还没有安装微信");
			}
		} else if (mIvShareQq.getId() == v.getId()) {
			if(UMShareAPI.get(this).isInstall(this,SHARE_MEDIA.QQ)){
				shareContent(SHARE_MEDIA.QQ);
			}else{
				ToastUtil.CenterShow(this, "您还没有安装QQ");
			}
		} else if (mIvShareQqzone.getId() == v.getId()) {
			if(UMShareAPI.get(this).isInstall(this,SHARE_MEDIA.QQ)){
				shareContent(SHARE_MEDIA.QZONE);
			}else{
				ToastUtil.CenterShow(this, "您还没有安装QQ");
			}
		} else if (mIvShareSina.getId() == v.getId()) {
			shareContent(SHARE_MEDIA.SINA);
		} else if (mIvShareSms.getId() == v.getId()) {
			// READ_SMS is requested before the compose screen opens, so GetSms can later read the
			// store when request 1002 returns.
			AskPermissionUtils.askPermission(this,
					new AskPermissionUtils.PermissionAskCallback() {
						@Override
						public void afterGettingPermission() {
							String smsBody = "我行我宿预订酒店，给您尊贵体验，限时甩房。http://a.app.qq.com/o/simple.jsp?pkgname=cn.pridavo.xlive";
							//系统默认的界面
			        		Uri smsToUri = Uri.parse("smsto:");
			        		Intent sendIntent = new Intent(Intent.ACTION_VIEW, smsToUri);
			        		sendIntent.putExtra("subject", "我行我宿");
							sendIntent.putExtra("sms_body", smsBody);
							sendIntent.setType("vnd.android-dir/mms-sms");
			                // The compose screen is opened for result, and the share panel starts
			                // closing at the same time.
			                startActivityForResult(sendIntent,1002);
			                startOpenAnimation(false);
						}

					}, Manifest.permission.READ_SMS);
		} else if (mIvShareCopy.getId() == v.getId()) {
			// Copies the same share text that the SMS path uses, then closes the panel.
			ClipboardManager cm = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
			// 将文本内容放到系统剪贴板里。
			cm.setText("我行我宿预订酒店，给您尊贵体验，限时甩房。http://a.app.qq.com/o/simple.jsp?pkgname=cn.pridavo.xlive");
			ToastUtil.show(mContext, "已复制");
			startOpenAnimation(false);
		} else if (mIvShareClose.getId() == v.getId()) {
			startOpenAnimation(false);
		}else if(mTvTitleCity.getId() == v.getId()){
			// The city chooser also uses request code 1; its choice arrives through the
			// "CityChooseActivityNew" broadcast handled in onHttpHandle.
			Intent intent = new Intent(this, CityChooseActivityNew.class);
			startActivityForResult(intent, 1);
		}
	}

	/**
	 * 获取最新的搜索信息，同时更新搜索请求信息实体类
	 */
	private void getSearchInfo(){
			searchData.city=cutCityName(mCity);
			if(mLatlng!=null) {
				// Coordinates are narrowed to float before becoming text, which keeps about seven
				// significant digits of each value.
				searchData.latitude = (float) mLatlng.latitude+"";
				searchData.longitude = (float) mLatlng.longitude+"";
			}
			String price=mPrice.getText().toString().trim();
			if(!TextUtils.isEmpty(price)){
				searchData.price=Integer.parseInt(price);
			}
			checkInData = getDateYear(startDate);// 当前日期
			checkOutData = getDateYear(endDate);// 当前日期
			searchData.checkin_date=checkInData;
			searchData.checkout_date=checkOutData;
			// star_level is set only for positions 0 to 2; on the ticket position it keeps its
			// previous value.
			if (mGbSlideBar.getPosition() == 0) {
				searchData.star_level=3;
			} else if (mGbSlideBar.getPosition() == 1) {
				searchData.star_level=4;
			} else if (mGbSlideBar.getPosition() == 2) {
				searchData.star_level=5;
			}
			// Paging, order and type are reset on every call; onClick overrides type afterwards
			// for ticket searches.
			searchData.page=1;
			searchData.pagesize=10;
			searchData.order_type=0;
			searchData.type=2;
	}

    /**
     * 初始化地图控件
     */
    private void initMap(){
		// Order matters: initGeo must create mGeoCoder before initMapStatus passes it to the
		// status listener. That listener also receives mLatlng as it is at this point, which is
		// still null because no fix can have arrived yet.
		mBaiDuMap = mMapView.getMap();
		mDdLocation = new BDLocation();
		mLocationInfo = LocationInfoUtil.getLocationInfo();
		mLocationInfo.initLocationor();
		setMapZoom(18);
		showZoom(false);
		initGeo();
		initMapStatus();
		initSearch();
		initMapLocation();
    }

	private void initShowAnimation(){
		animationShowSet=new AnimationSet(mContext, null);
		// The popup scales up from 0 around its bottom center while fading in from 0.2 opacity
		// over 200 ms, so it appears to grow out of the slide bar.
		ScaleAnimation scaleAnimation = new ScaleAnimation(0,1,0,1,Animation.RELATIVE_TO_SELF, 0.5f,Animation.RELATIVE_TO_SELF, 1);
		AlphaAnimation alphaAnimation = new AlphaAnimation(0.2f,1.0f);
		alphaAnimation.setDuration(200);
		scaleAnimation.setDuration(200);
		animationShowSet.addAnimation(scaleAnimation);
		animationShowSet.addAnimation(alphaAnimation);
	}

	private void initCenter(){
		try {
			BitmapFactory.Options opts = new BitmapFactory.Options();
			// Turning off scaling reads the bitmap's raw pixel height; that height is then treated
			// as dp and converted. For example, 60 px at density 2 gives 120 px, and half of that
			// gives a padding of 60.
			opts.inScaled = false;
			Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.i_home_map_center,opts);
			centerPadingBottom=ScreenUtil.dip2px(mContext, bitmap.getHeight())/2;
		}catch (Exception e){
			// If the bitmap can't be read, the padding falls back to a height of 93 dp, halved.
			centerPadingBottom=ScreenUtil.dip2px(mContext, 93)/2;
		}
		// Bottom padding shifts the marker image upward by centerPadingBottom within its view.
		mIvCenterView.setPadding(0, 0, 0, centerPadingBottom);
	}
    private void initDate(){
		dateFormat = new SimpleDateFormat("MM-dd");
		startDate = new Date();
		travelDate=new Date();
		Calendar calendar = Calendar.getInstance();
		calendar.add(Calendar.DATE, 1);//把日期往后增加一天.整数往后推,负数往前移动
		endDate = calendar.getTime(); 
		handleUI();
    }

    private void handleUI(){
		if(isTicket){
			addressText.setText("我要玩");
			dateText.setText("时    间");
			startDateText.setText(dateFormat.format(travelDate));
			endDateLinearLayout.setVisibility(View.INVISIBLE);
			dateNumberText.setText( "1 天");
		}else{
			addressText.setText("我要住");
			dateText.setText("我入住");
			endDateLinearLayout.setVisibility(View.VISIBLE);
			startDateText.setText(dateFormat.format(startDate));
			endDateText.setText(dateFormat.format(endDate));
			// Nights are the whole days between the two Date objects, truncated. Start 10:00 today
			// to end 10:00 tomorrow gives 1, while start 15:00 to end 09:00 tomorrow gives 0,
			// which is shown as 1 night.
			int between_days =(int) ((endDate.getTime() - startDate.getTime()) / (1000 * 3600 * 24));
			if(between_days==0){
				dateNumberText.setText("1 晚");
			}else {
				dateNumberText.setText( between_days + "  晚");
			}
		}
    }

    /**
     * 显示或者不显示设置最低价
     */
    private void showPopupWindow(int star,float offSetX){
    	// A price of 0 means no data and hides the popup.
    	if (star != 0) {
    		popupWindow.setText("最低￥" + star);
    		// Measuring with unspecified specs gives the new text's width before layout, so the
    		// popup can be centered on offSetX; for example, offSetX 300 and width 120 give a left
    		// margin of 240.
    		popupWindow.measure(0, 0);
			RelativeLayout.LayoutParams layoutParams =(RelativeLayout.LayoutParams) popupWindow.getLayoutParams();
			layoutParams.setMargins((int) (offSetX-popupWindow.getMeasuredWidth()/2),0, 0, 10);
			popupWindow.setLayoutParams(layoutParams);
			// The grow animation plays only when the popup turns visible; if it is already
			// showing, it just moves.
			if (popupWindow.getVisibility() == View.INVISIBLE) {
				popupWindow.setVisibility(View.VISIBLE);
				popupWindow.startAnimation(animationShowSet);
			}
		} else {
			popupWindow.setVisibility(View.INVISIBLE);
		}
    }
    
    public void setMapZoom(float level) {
		MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.zoomTo(level);
		mBaiDuMap.setMapStatus(mapStatusUpdate);
	}

	/**
	 * 控制控件显示的方法
	 * @param isShow
	 */
    public void showZoom(boolean isShow) {
		if (mMapView != null) {
			mMapView.showZoomControls(isShow);
		}
	}

	/**
	 * 构建地图状态对象
	 */
    private void initMapStatus() {
		// The map starts at zoom 18, the same level moveToCenter uses.
		MapStatus mMapStatus = new MapStatus.Builder().zoom(18) // 设置缩放级别
				.build();
		MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mMapStatus);
		mBaiDuMap.setMapStatus(mMapStatusUpdate); // 设置状态
		// The listener gets the padding, the marker view, mLatlng and mGeoCoder as they are now,
		// which is why initCenter and initGeo must run first.
		mBaiDuMap.setOnMapStatusChangeListener(new MyOnMapStatusChangeListener(centerPadingBottom,mIvCenterView,mLatlng,mGeoCoder));
    }

	/**
	 * 获取百度的双向服务对象，添加监听
	 */
    private void initGeo() {
		mGeoCoder = GeoCoder.newInstance();
		suggestionSearch = SuggestionSearch.newInstance();
		suggestionSearch.setOnGetSuggestionResultListener(this);
		mGeoCoder.setOnGetGeoCodeResultListener(this);
		// One MyCallback instance serves every city lookup, including its own retry.
		callback = new MyCallback();
	}

    /**
     * 初始化位置搜索
     */
    private void initSearch() {
		mLocationChoose.setOnClickListener(this);
    }

    /**
     * 监听地图页面的位置点击
     */
    private void initMapLocation() {
		location.setOnClickListener(this);
    }
	
	/**
	 * 将中心点移动到指定位置
	 * @param latLng
	 */
	public void moveToCenter(LatLng latLng){
		// Each move resets the zoom to 18, so any zoom the user made is lost.
		MapStatus mapStatus = new MapStatus.Builder().target(latLng).zoom(18).build();
		MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mapStatus);
		mBaiDuMap.animateMapStatus(mapStatusUpdate);
	}
	
	/**
	 * 将自己的位置显示到地图上
	 */
	public void showLocation(){
		// Location display is enabled before the data and icon are set. The configuration uses
		// normal mode with direction disabled and the app's location icon.
		mBaiDuMap.setMyLocationEnabled(true);
		// 构造定位数据
		MyLocationData locData = new MyLocationData.Builder()
		.accuracy(0)
		.direction(10000)
		.latitude(mDdLocation.getLatitude())
		.longitude(mDdLocation.getLongitude())
		.build();
		// 设置定位数据
		mBaiDuMap.setMyLocationData(locData);
		BitmapDescriptor mCurrentMarker = BitmapDescriptorFactory.fromResource(R.mipmap.baidu_location_ico);
		MyLocationConfiguration config = new MyLocationConfiguration(
			    MyLocationConfiguration.LocationMode.NORMAL, false,
			    mCurrentMarker);
		mBaiDuMap.setMyLocationConfigeration(config);
		mMapView.refreshDrawableState();
	}

	private void handlerStarPrice(String data) {
		// The whole response is parsed; all four prices come from its data object.
		StarPriceData starPriceData=new Gson().fromJson(data,StarPriceData.class);
		three=starPriceData.data.three;
		four=starPriceData.data.four;
		five=starPriceData.data.five;
		ticket=starPriceData.data.ticket;
		mGbSlideBar.invalidate();
        // The popup redraw goes through message 4, so it reads the slide position at the moment
        // the message is handled.
        mHandler.sendEmptyMessage(4);
	}

	private void getPrice(){
		// No request is made before a center is known or while a coordinate is exactly 0.0; ticket
		// mode sends travelDate, hotel mode sends startDate, and the request is tagged with
		// className.
		if(mLatlng!=null&&mLatlng.latitude!=0.0&&mLatlng.longitude!=0.0){
			if(isTicket){
				HttpGetController.getInstance().getStarPrice(mCity, (float) mLatlng.latitude + "",
						(float) mLatlng.longitude + "", getDateFormat(travelDate), className);
			}else{
				HttpGetController.getInstance().getStarPrice(mCity, (float) mLatlng.latitude + "",
						(float) mLatlng.longitude + "", getDateFormat(startDate), className);
			}
		}
	}

	private String getDateFormat(Date date) {
		if (sdf == null) {
			sdf = new SimpleDateFormat("yyyy/MM/dd");
		}
		// Returns the same day as a range "D-D", where D is in yyyy/MM/dd form; the formatter is
		// created on first use.
		return sdf.format(date) + "-" + sdf.format(date);
	}
	private String subString(String addr){
		// Keeps the text after the last "市" (or, failing that, "特别行政区"); for example, "A省B市C区D路"
		// gives "C区D路". split drops trailing empty parts, so "B市" alone gives "B". A null or empty
		// input returns null.
		if (addr != null && !addr.isEmpty()) {
			if (addr.contains("市")) {
				String[] splits = addr.split("市");
				addr = splits[splits.length - 1];
			} else if(addr.contains("特别行政区")){
				String[] splits = addr.split("特别行政区");
				addr = splits[splits.length - 1];
			}
		} else {
			addr = null;
		}
		return  addr;
	}

    /**
     * 关闭侧滑菜单
     */
    public void closeDrawer(){
		LogUtil.log("closeDrawercloseDrawer");
    	if (mDrawerLayout.isDrawerOpen(Gravity.START)) {
			mDrawerLayout.closeDrawer(Gravity.START);
		}
    }

	/**
	 * 获取 yyyy-mm-dd格式的字符串
	 * @param date
	 * @return
     */
	public String getDateYear(Date date){
		// The yyyy-MM-dd formatter is created once and reused for check-in, check-out and travel
		// dates.
		if (dateCheck == null) {
			dateCheck = new SimpleDateFormat("yyyy-MM-dd");
		}
			return dateCheck.format(date);
	}

	/**
	 * 应用权限的处理
	 */
	public void share(){
		// On API 23 and later, a batch of permissions is requested with code 123, which
		// onRequestPermissionsResult passes to super.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {//6.0手机需要设置应用权限
			String[] mPermissionList = new String[]{
					Manifest.permission.WRITE_EXTERNAL_STORAGE,
					Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CALL_PHONE,
					Manifest.permission.READ_LOGS, Manifest.permission.READ_PHONE_STATE,
					Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.SET_DEBUG_APP,
					Manifest.permission.SYSTEM_ALERT_WINDOW, Manifest.permission.GET_ACCOUNTS,
					Manifest.permission.WRITE_APN_SETTINGS};
			ActivityCompat.requestPermissions(this, mPermissionList, 123);
		}
		// The panel toggles: if it is hidden, it is shown and the icon cascade starts; otherwise
		// the closing animation runs.
		if (mLlShareMore.getVisibility() == View.INVISIBLE) {
			mLlShareMore.setVisibility(View.VISIBLE);
			startOpenAnimation(true);
		} else {
			startOpenAnimation(false);
		}
	}

	/**
	 * 分享按钮界面手动的动画
	 * @param open
     */
	private void startOpenAnimation(boolean open) {
		// Opening animates only the WeChat icon; each icon's animation end in
		// startTranstateAnimation reveals the next one in the chain.
		if (open) {
			if (mIvShareWeixin.getVisibility() == View.INVISIBLE) {
				mIvShareWeixin.setVisibility(View.VISIBLE);
				startTranstateAnimation(mIvShareWeixin, true, 2);
			}
		} else {
			// The panel is disabled while closing. Each icon slides down over 500 ms while the
			// panel fades over 600 ms, and the fade's end hides every icon and re-enables the
			// panel, so the next open starts from the INVISIBLE state the cascade checks.
			mLlShareMore.setEnabled(false);
			startTranstateAnimation(mIvShareWeixin, false, 2);
			startTranstateAnimation(mIvSharePengyouquan, false, 2);
			startTranstateAnimation(mIvShareQq, false, 2);
			startTranstateAnimation(mIvShareQqzone, false, 2);
			startTranstateAnimation(mIvShareSina, false, 4);
			startTranstateAnimation(mIvShareSms, false, 4);
			startTranstateAnimation(mIvShareCopy, false, 4);
			AlphaAnimation alphaAnimation = new AlphaAnimation(1f, 0f);
			alphaAnimation.setDuration(600);
			alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {

				}

				@Override
				public void onAnimationEnd(Animation animation) {
					mLlShareMore.setEnabled(true);
					mLlShareMore.setVisibility(View.INVISIBLE);
					mIvShareWeixin.setVisibility(View.INVISIBLE);
					mIvSharePengyouquan.setVisibility(View.INVISIBLE);
					mIvShareQq.setVisibility(View.INVISIBLE);
					mIvShareQqzone.setVisibility(View.INVISIBLE);
					mIvShareSina.setVisibility(View.INVISIBLE);
					mIvShareSms.setVisibility(View.INVISIBLE);
					mIvShareCopy.setVisibility(View.INVISIBLE);
				}

				@Override
				public void onAnimationRepeat(Animation animation) {

				}
			});
			mLlShareMore.startAnimation(alphaAnimation);
		}
	}

	/**
	 * 动画持有对象之间的关系（用于设置分享按钮界面的）
	 * @param v
	 * @param open
	 * @param position
     */
	private void startTranstateAnimation(final View v, boolean open, final int position) {
		if (open) {
			LogUtil.log("Open.getY()=" + mIvShareClose.getY() + ",v.getY()=" + v.getY());
			// Drops in from the close button's y, overshoots 20dp above the resting y (its layout
			// top, even while an earlier drop is still running), dips 10dp below it, then settles,
			// all within 100 ms.
			ObjectAnimator translationY = ObjectAnimator.ofFloat(v, "y", mIvShareClose.getY(), v.getTop() - ScreenUtil.dip2px(this, 20), v.getTop() + ScreenUtil.dip2px(this, 10), v.getTop()).setDuration(100);
			translationY.setInterpolator(new DecelerateInterpolator());
			translationY.start();
			// The listener is added just after start(); it still gets the end event because the
			// 100 ms animation finishes later on the main thread.
			translationY.addListener(new Animator.AnimatorListener() {
				@Override
				public void onAnimationStart(Animator animation) {
				}

				@Override
				public void onAnimationEnd(Animator animation) {
					// The chain runs WeChat, circle, QQ, QZone, Sina, SMS, copy; each step starts
					// only if the next icon is still invisible, so a repeated end event does not
					// restart a revealed icon.
					if (v.getId() == mIvShareWeixin.getId()) {
						if (mIvSharePengyouquan.getVisibility() == View.INVISIBLE) {
							mIvSharePengyouquan.setVisibility(View.VISIBLE);
							startTranstateAnimation(mIvSharePengyouquan, true, 3);
						}
					} else if (v.getId() == mIvSharePengyouquan.getId()) {
						if (mIvShareQq.getVisibility() == View.INVISIBLE) {
							mIvShareQq.setVisibility(View.VISIBLE);
							startTranstateAnimation(mIvShareQq, true, 3);
						}
					} else if (v.getId() == mIvShareQq.getId()) {
						if (mIvShareQqzone.getVisibility() == View.INVISIBLE) {
							mIvShareQqzone.setVisibility(View.VISIBLE);
							startTranstateAnimation(mIvShareQqzone, true, 2);
						}
					} else if (v.getId() == mIvShareQqzone.getId()) {
						if (mIvShareSina.getVisibility() == View.INVISIBLE) {
							mIvShareSina.setVisibility(View.VISIBLE);
							startTranstateAnimation(mIvShareSina, true, 4);
						}
					} else if (v.getId() == mIvShareSina.getId()) {
						if (mIvShareSms.getVisibility() == View.INVISIBLE) {
							mIvShareSms.setVisibility(View.VISIBLE);
							startTranstateAnimation(mIvShareSms, true, 4);
						}
					} else if (v.getId() == mIvShareSms.getId()) {
						if (mIvShareCopy.getVisibility() == View.INVISIBLE) {
							mIvShareCopy.setVisibility(View.VISIBLE);
							startTranstateAnimation(mIvShareCopy, true, 4);
						}
					}
				}

				@Override
				public void onAnimationCancel(Animator animation) {

				}

				@Override
				public void onAnimationRepeat(Animator animation) {

				}
			});
			// The close button is enabled while icons open and disabled once closing starts.
			mIvShareClose.setEnabled(true);
		} else {
			mIvShareClose.setEnabled(false);
			// The closing slide moves each icon down by 40% of its parent's height; fill-after is
			// off, so the view's own position is not changed.
			TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f,
					Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_PARENT, 0.4f);
			AnimationSet set = new AnimationSet(true);
			set.setDuration(500);
			set.addAnimation(animation);
			set.setFillAfter(false);
			v.startAnimation(set);
		}
	}
    
    public void shareContent(SHARE_MEDIA share_Media){
		// ShareUtils gets mHandler, so share outcomes come back as message 5 toasts; the panel
		// closes at once.
		ShareUtils.openShare(this, share_Media, mHandler);
		startOpenAnimation(false);
    }

	@Override
	public void onGetSuggestionResult(SuggestionResult suggestionResult) {
		if (suggestionResult != null && suggestionResult.getAllSuggestions() != null) {
			// The map moves to the first suggestion's point, and prices are fetched there.
			mLatlng = suggestionResult.getAllSuggestions().get(0).pt;
			moveToCenter(mLatlng);
			getPrice();
		} else {
			ToastUtil.show(mContext, "未找到相关结果");
		}
	}

	/**
	 * Only the first suffix kind found is removed, in the order 市, 特别行政区, 县, 地区, and every
	 * occurrence of it goes; for example, "X县" becomes "X".
	 */
	private String cutCityName(String city) {
		if (city.contains("市")) {
			city = city.replace("市", "");
		}else if(city.contains("特别行政区")){
			city=city.replace("特别行政区","");
		}else if(city.contains("县")){
			city=city.replace("县","");
		}else if(city.contains("地区")){
			city=city.replace("地区","");
		}
		return city;
	}

	private LatLng locationString2LatLng(AreaData.ResultEntity.LocationEntity location) {
		return new LatLng(location.lat, location.lng);
	}

	/**
	 * Resolves a chosen city to coordinates. The first query is "<city>市政府". If no usable entity
	 * comes back, it retries once with "<city>县政府". districtSearchStatus allows exactly one retry
	 * before "not found" is shown; the flag is reset once that lookup ends.
	 */
	class MyCallback implements retrofit2.Callback<AreaData> {
		@Override
		public void onResponse(Call<AreaData> call, Response<AreaData> response) {
			// An error body ends the lookup with a not-found toast and clears the retry flag.
			if (response.errorBody() != null) {
				ToastUtil.show(mContext, "没有找到相关城市");
				districtSearchStatus = false;
			} else if (response.body().result != null) {
				List<AreaData.ResultEntity> entityList = response.body().result;
				List<AreaData.ResultEntity> handleList = new ArrayList<>();
				for (AreaData.ResultEntity entity : entityList) {
					LogUtil.log(entity.name);
					// Only entities with location, city and district all present are usable; the
					// first usable one sets the center and the city.
					if (entity.location != null && entity.city != null && entity.district != null) {
						handleList.add(entity);
					}
				}
				if (handleList.size() > 0) {
					mLatlng = locationString2LatLng(handleList.get(0).location);
					mCity = handleList.get(0).city;
					mTvTitleCity.setText(cutCityName(mCity));
					moveToCenter(mLatlng);
					getPrice();
					districtSearchStatus = false;
				} else {
					if (districtSearchStatus) {
						ToastUtil.show(mContext, "没有找到相关城市");
						districtSearchStatus = false;
					} else {
						// When results exist but none is usable, the retry asks for "<city>县政府"
						// with "全国" as its region; when the result is null, the retry below scopes
						// it to the chosen city instead.
						Call<AreaData> repos = APIManager.getData(chooseCity+"县政府", "全国");
						repos.enqueue(callback);
						districtSearchStatus = true;
					}
				}
			} else {
				if (districtSearchStatus) {
					ToastUtil.show(mContext, "没有找到相关城市");
					districtSearchStatus = false;
				} else {
					Call<AreaData> repos = APIManager.getData(chooseCity+"县政府", chooseCity);
					repos.enqueue(callback);
					districtSearchStatus = true;
				}
			}
		}

		@Override
		public void onFailure(Call<AreaData> call, Throwable t) {
			ToastUtil.show(mContext, "没有找到相关城市");
			districtSearchStatus = false;
		}
	}

	/**
	 * Storage read is requested first; once it is granted, coarse location is requested, and that
	 * grant starts positioning through permissionAskCallback.
	 */
	private void handlePermission() {
		//兼容6.0权限问题，需要动态申请权限
		AskPermissionUtils.askPermission(this, new AskPermissionUtils.PermissionAskCallback() {
			@Override
			public void afterGettingPermission() {
				AskPermissionUtils.askPermission((HomeActivity)mContext, permissionAskCallback,Manifest.permission.ACCESS_COARSE_LOCATION);
			}
		}, Manifest.permission.READ_EXTERNAL_STORAGE);
	}
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		LogUtil.log("requestCode======"+requestCode);
		LogUtil.log("permissions======"+permissions);
		LogUtil.log("grantResults======"+grantResults);
		switch (requestCode) {
			// Only request code 111 is handled here. The first requested permission decides the
			// follow-up: storage continues to the location request, and location starts
			// positioning. The two dialog listeners either open this app's settings page and
			// finish, or just finish.
			case 111:
				//判断是否来自权限申请
				if (permissions != null && permissions.length > 0) {
					int whichPermission = -1;
					switch (permissions[0]) {
						case Manifest.permission.WRITE_EXTERNAL_STORAGE:
							whichPermission = 1;
							break;
						case Manifest.permission.ACCESS_FINE_LOCATION:
							whichPermission = 3;
							break;
						case Manifest.permission.ACCESS_COARSE_LOCATION:
							whichPermission = 2;
							break;
						case Manifest.permission.READ_EXTERNAL_STORAGE:
							whichPermission = 0;
							break;
						case Manifest.permission.READ_SMS:
							// A READ_SMS grant replays the SMS share click, so the compose screen
							// opens right after the grant; whichPermission stays -1, so the next
							// switch does nothing.
							if (grantResults[0] == android.content.pm.PackageManager.PERMISSION_GRANTED) onClick(mIvShareSms);
							break;
					}
					switch (whichPermission) {
						case 0:
						case 1:
							AskPermissionUtils.handlePermissionRequest(permissions, grantResults, this, new AskPermissionUtils.PermissionAskCallback() {
								@Override
								public void afterGettingPermission() {
									AskPermissionUtils.askPermission((HomeActivity) mContext, permissionAskCallback, Manifest.permission.ACCESS_COARSE_LOCATION);
								}
							}, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
									intent.setData(Uri.parse("package:" + "cn.pridavo.xlive"));
									HomeActivity.this.startActivity(intent);
									HomeActivity.this.finish();
								}
							}, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									HomeActivity.this.finish();
								}
							});
							break;
						case 2:
						case 3:
							AskPermissionUtils.handlePermissionRequest(permissions, grantResults, this, permissionAskCallback, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
									intent.setData(Uri.parse("package:" + "cn.pridavo.xlive"));
									HomeActivity.this.startActivity(intent);
									HomeActivity.this.finish();
								}
							}, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									HomeActivity.this.finish();
								}
							});
							break;
					}
				}
				break;
			default:
				super.onRequestPermissionsResult(requestCode, permissions, grantResults);
				break;
		}
	}




	@Override
    public void onPause() {
        mMapView.onPause();
        super.onPause();
		// Ends the analytics page started in onResume, so every start has a matching end.
		TCAgent.onPageEnd(getApplicationContext(), getClass().getSimpleName());
    }

	@Override
	protected void onStop() {
		if(isShare){
			closeDrawer();
		}
		// Removing the runnable stops the ten-second price polling until onResume creates a new
		// one.
		mHandler.removeCallbacks(requestLowPrice);
		super.onStop();
	}

	@Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the map view, positioning, both search services, the connectivity receiver and
        // the SMS observer that onCreate and initMap set up.
        mMapView.onDestroy();

		if(mLocationInfo!=null){
			mLocationInfo.stopLocation();
		}
        mGeoCoder.destroy();
        suggestionSearch.destroy();
		if(wifiConnectReceiver!=null){
			unregisterReceiver(wifiConnectReceiver);
		}
		// 取消短信监听
		if(smsContentObserver!=null)
		{
			getContentResolver().unregisterContentObserver(smsContentObserver);
			smsContentObserver = null;
		}
    }

	@Override
	public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {
		if (geoCodeResult != null && geoCodeResult.error == SearchResult.ERRORNO.NO_ERROR) {
			// On success the map re-centers on mLatlng, not on the geocode result's own location.
			moveToCenter(mLatlng);
		}
	}

	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
		LogUtil.log("onGetReverseGeoCodeResult");
		// A missing or empty address shows the "locating" placeholder and a network toast, and
		// leaves the city unchanged.
		if (reverseGeoCodeResult == null || reverseGeoCodeResult.getAddress() == null || reverseGeoCodeResult.getAddress().isEmpty()) {
			searchText.setText("正在定位...");
			ToastUtil.show(mContext, "网络不给力！");
		} else {
			if (isLocationVis) {
				mBaiDuMap.setMyLocationEnabled(true);
				MyLocationData locData = new MyLocationData.Builder()
						.accuracy(0)
						.direction(10000)
						.latitude(mDdLocation.getLatitude())
						.longitude(mDdLocation.getLongitude())
						.build();
				mBaiDuMap.setMyLocationData(locData);
				BitmapDescriptor mCurrentMarker = BitmapDescriptorFactory.fromResource(R.mipmap.icon_center_point);
				MyLocationConfiguration config = new MyLocationConfiguration(
						MyLocationConfiguration.LocationMode.NORMAL, false,
						mCurrentMarker);
				mBaiDuMap.setMyLocationConfigeration(config);
			}
			// A pending pick is used up here and its text is kept; otherwise the city, title and
			// search text follow the reverse-geocoded address, and isLocationVis turns on for
			// later results.
			if (isHaveData) {
				isHaveData = false;
			} else {
				isLocationVis = true;
				mCity = reverseGeoCodeResult.getAddressDetail().city;
				String addr = reverseGeoCodeResult.getAddress();
				String subaddr = subString(addr);
				searchText.setText(subaddr);
				mTvTitleCity.setText(cutCityName(mCity));
			}
		}
	}

	@Override
	public void onPositionSelected(int position, int distance) {
		// Positions 0 to 2 switch to hotel mode and show that star level's price; position 3
		// switches to ticket mode. distance is the popup's center x.
		if(position==0) {
			showPopupWindow(three, distance);
			isTicket=false;
			handleUI();
		}
		if(position==1) {
			showPopupWindow(four, distance);
			isTicket=false;
			handleUI();
		}
		if(position==2) {
			showPopupWindow(five, distance);
			isTicket=false;
			handleUI();
		}
		if(position==3){
			showPopupWindow(ticket,distance);
			isTicket=true;
			handleUI();
		}
	}

	/**
	 * Builds a completed view action that describes the home page by a fixed name and URL.
	 */
	public Action getIndexApiAction() {
		Thing object = new Thing.Builder()
				.setName("Home Page")
				.setUrl(Uri.parse("http://[ENTER-YOUR-URL-HERE]"))
				.build();
		return new Action.Builder(Action.TYPE_VIEW)
				.setObject(object)
				.setActionStatus(Action.STATUS_TYPE_COMPLETED)
				.build();
	}

	@Override
	public void onStart() {
		super.onStart();
	}

}
