/*
 * A place search screen with two modes: an address-point lookup (type 1) and a hotel-name lookup
 * (type 2), both limited to a city. Each text change in either input field goes to getInfo, which
 * picks a Retrofit suggestion call or a hotel-name request by type; the results refill addressList
 * in place, and the list adapter shows them. Server replies and the city picker's choice reach
 * onHttpHandle under action strings that onCreate registers, and mCity is shared by the location
 * callback, the city picker and the lookups. Picking a row broadcasts a JSON string (type 1) or
 * opens DetailListActivity with updated search data (type 2), and leaving by back broadcasts the
 * current city.
 */
package cn.pridavo.xlive.aui.addresschoose;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.pridavo.xlive.R;
import cn.pridavo.xlive.aui.adapter.MyAddressListAdapter;
import cn.pridavo.xlive.aui.citychoose.CityChooseActivityNew;
import cn.pridavo.xlive.aui.detaillist.DetailListActivity;
import cn.pridavo.xlive.base.AppManager;
import cn.pridavo.xlive.base.BaseActivity;
import cn.pridavo.xlive.base.BaseApp;
import cn.pridavo.xlive.bean.AreaData;
import cn.pridavo.xlive.bean.DetailList;
import cn.pridavo.xlive.bean.Location;
import cn.pridavo.xlive.bean.SearchData;
import cn.pridavo.xlive.comon.API;
import cn.pridavo.xlive.comon.APIManager;
import cn.pridavo.xlive.httpGet.HttpGetController;
import cn.pridavo.xlive.utils.InputMethodUtil;
import cn.pridavo.xlive.utils.JsonUtil;
import cn.pridavo.xlive.utils.LocationInfoUtil;
import cn.pridavo.xlive.utils.LogUtil;
import cn.pridavo.xlive.utils.ScreenUtil;
import cn.pridavo.xlive.utils.ToastUtil;

import com.baidu.mapapi.model.LatLng;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class AddressChooseActivity extends BaseActivity implements LocationInfoUtil.LocationListener, RadioGroup.OnCheckedChangeListener {
    private TextView cityTextView;
    private EditText addressEditText;
    /**
     * Input used in address-point mode; its text is copied to and from addressEditText whenever
     * the tab changes.
     */
    private EditText ZbEditText;
    //listview
    private ListView listView;
    private MyAddressListAdapter adapter;
    /**
     * The same list instance is handed to the adapter, so it is always cleared and refilled in
     * place instead of being replaced.
     */
    private List<AreaData.ResultEntity> addressList;
    private Context context;
    private LinearLayout location;
    /**
     * 服务器查询城市
     */
    private String mCity;
    private TextView noDataResult;
    private LocationInfoUtil locationInfo;
    private ImageView mImgTitleBack;
    private TextView mTvSearchTxt;
    private View mViewAddrLine;
    private RadioGroup mRgAddrTitle;
    private RadioButton mRbAddrPoint;
    private RadioButton mRbHotel;
    private View mViewPriceLine;
    private EditText mEtSearchPrice;
    private LinearLayout mLlPrice;
    public String className = getClass().getName();
    /**
     * onHttpHandle tells replies apart by comparing the incoming action with these strings, and
     * onCreate registers them through initReceiver.
     */
    public String action_getHotelNames = className + API.getHotelNames;
    String action_getSearchData = className + API.getSearchData;
    private SearchData searchInfo;
    /**
     * 1 means address-point mode and 2 means hotel-name mode; it starts at 2, which matches
     * initViewLine(0) putting the indicator under the hotel tab.
     */
    private int type = 2;
    private LinearLayout mHotelLayout;
    private LinearLayout mZbLayout;

    /**
     * 酒店名称模糊查询、酒店搜索及城市选择的返回结果
     *
     * @param action
     * @param data
     */
    @Override
    public void onHttpHandle(String action, String data) {
        // An empty reply only closes the progress dialog, so a city choice with empty data leaves
        // the current city unchanged.
        if (TextUtils.isEmpty(data)) {
            dismissDialogProgress();
        } else {
            if (action.equals(action_getHotelNames)) {
                dismissDialogProgress();
                // A status of 1 counts as success; otherwise the server's message is shown, or a
                // fixed not-found text if that message is empty.
                if (JsonUtil.getStatus(data) == 1) {
                    LogUtil.log(data);
                    handlerHotelName(data);
                    LogUtil.log("==========城市:" + data);
                } else {
                    if (!TextUtils.isEmpty(JsonUtil.getMsg(data))) {
                        ToastUtil.show(context, JsonUtil.getMsg(data));
                    } else {
                        ToastUtil.show(context, "酒店不存在!");
                    }
                }
            } else if (action.equals(action_getSearchData)) {
                dismissDialogProgress();
                if (JsonUtil.getStatus(data) == 1) {
                    Gson gson = new Gson();
                    DetailList detail = gson.fromJson(data, DetailList.class);
                    LogUtil.log("=======一共匹配了:" + detail.data.count);
                    // count arrives as a string, so zero matches are detected by comparing with
                    // "0"; in that case the user stays here with a hint, and otherwise both the
                    // request data and the server data are passed on.
                    if (detail.data.count.equals("0")) {
                        ToastUtil.show(this, "未搜索到酒店，请重新输入关键字");
                    } else {
                        Intent intent = new Intent(this, DetailListActivity.class);
                        intent.putExtra("SEARTCHDATA", searchInfo);
                        intent.putExtra("SEARCH_FOR_SERVER_DATA", detail.data);
                        startActivity(intent);
                    }
                } else {
                    ToastUtil.show(context, JsonUtil.getMsg(data));
                }
            }
            // Checked outside the chain above, but the other action strings begin with the full
            // class name, so only the city picker's reply matches here; the same city leaves the
            // list untouched, while a new city empties suggestions that belonged to the old one.
            if (action.equals("CityChooseActivityNew")) {
                if (!data.equals(mCity)) {
                    //如果城市改变 不查询地址
                    mCity = data;
                    cityTextView.setText(data);
                    if (addressList != null && addressList.size() > 0) {
                        addressList.clear();
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        }
    }

    /**
     * Reads the reply's "data" field as an array of result entries and swaps them into
     * addressList; the adapter holds that same list, so notifying it is enough.
     */
    private void handlerHotelName(String data) {
        JSONObject resDataJson = JsonUtil.getJsonObject(data);
        String jsonArray = resDataJson.optString("data");
        Gson gson = new Gson();
        ArrayList<AreaData.ResultEntity> names = gson.fromJson(jsonArray, new TypeToken<ArrayList<AreaData.ResultEntity>>() {
        }.getType());
        addressList.clear();
        addressList.addAll(names);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void initFragment() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getAppManager().addActivity(this);
        context = this;
        setContentView(R.layout.activity_addr_choose);
        // Registration has to happen before any request is sent, or the replies would never reach
        // onHttpHandle.
        initReceiver(new String[]{action_getHotelNames, action_getSearchData, "CityChooseActivityNew"});
        // May be null; in that case the search button, the keyboard search action and hotel row
        // clicks all do nothing.
        searchInfo = (SearchData) getIntent().getSerializableExtra("SEARTCHDATA");
        // Must run before initListener and the city branch below, because both use views and
        // fields set up in assignViews.
        assignViews();
        initLocation();

        //如果传递过来城市 则不查询定位城市
        if (searchInfo != null && !TextUtils.isEmpty(searchInfo.city)) {
            String city = getIntent().getStringExtra("city");
            mCity = city;
            cityTextView.setText(city);
        } else {
            locationInfo.startLocation();
        }
        initListener();

        //设置隐藏键盘的监听
        initInputMethod();


    }

    private void initInputMethod() {
        LinearLayout linearLayout = findViewById(R.id.ll_search_root);
        InputMethodUtil inputMethodUtil = new InputMethodUtil(this);
        inputMethodUtil.setupUI(linearLayout, addressEditText);
    }

    /**
     * The location helper is obtained through a static getter, and this screen registers itself as
     * its listener.
     */
    private void initLocation() {
        locationInfo = LocationInfoUtil.getLocationInfo();
        locationInfo.initLocationor();
        //设置监听回调
        locationInfo.setLocationListener(this);
    }

    /**
     * 调用服务器
     *
     * @param name
     */
    private void getInfo(String name) {
        LogUtil.log("Type==" + type);
        // Deleting the last character gives an empty name: the list is emptied and the no-data
        // label hidden, and no request is sent.
        if (name.isEmpty()) {
            addressList.clear();
            adapter.setData(addressList);
            noDataResult.setVisibility(View.GONE);
            adapter.notifyDataSetChanged();
        } else {
            // Type 1 queries with mCity, while type 2 uses the displayed city text; after a fix
            // for "上海市", mCity is "上海市" but type 2 sends "上海".
            if (type == 1) {
                Call<AreaData> call = APIManager.getData(name, mCity);
                call.enqueue(new MyCallback());
            } else {
                if (type == 2) {
                    String city = cityTextView.getText().toString();
                    getHotelName(city, name);
                }
            }
        }
    }

    /**
     * 请求服务器酒店名模糊查询rest。
     *
     * @param hotle_name
     * @param city
     */
    private void getHotelName(String city, String hotle_name) {
        // The reply comes back through onHttpHandle as action_getHotelNames.
        HttpGetController.getInstance().getHotelName(city, hotle_name, className);
    }

    //返回键：把当前城市广播回去并关闭页面
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Broadcasts the current city under this class's simple name before closing, so the caller
        // can pick it up.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent(AddressChooseActivity.class.getSimpleName());
            intent.putExtra("data", mCity);
            LocalBroadcastManager.getInstance(BaseApp.mContext).sendBroadcast(intent);
            ToastUtil.cancel();
            finish();
        }
        // Returns false for every key, so the event is never reported as consumed here.
        return false;
    }

    private void assignViews() {
        mImgTitleBack = findViewById(R.id.imgV_title_back);
        mTvSearchTxt = findViewById(R.id.iv_title_more_text);
        mTvSearchTxt.setVisibility(View.GONE);

        // Does the same as the back key: broadcasts mCity, cancels toasts and closes.
        mImgTitleBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AddressChooseActivity.class.getSimpleName());
                intent.putExtra("data", mCity);
                LocalBroadcastManager.getInstance(BaseApp.mContext).sendBroadcast(intent);
                ToastUtil.cancel();
                finish();
            }
        });
        mHotelLayout = findViewById(R.id.hotel_layout_id);
        mZbLayout = findViewById(R.id.zb_layout_id);
        /**
         * 搜索
         */
        mTvSearchTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This button is hidden here and in onCheckedChanged, so it only acts if some
                // other code shows it; both type branches set the same trimmed keyword.
                if (TextUtils.isEmpty(addressEditText.getText().toString().trim())) {
                    ToastUtil.CenterShow(AddressChooseActivity.this, "请输入关键字");
                } else if (searchInfo != null) {
                    if (type == 1) { //坐标
                        searchInfo.keyword = addressEditText.getText().toString().trim();
                    } else if (type == 2) {
                        searchInfo.keyword = addressEditText.getText().toString().trim();
                    }
                    // A price of 0 is sent as 1000; the reply arrives as action_getSearchData.
                    if (searchInfo.price == 0) {
                        searchInfo.price = 1000;
                    }
                    showDialogProgress("正在获取酒店，请稍等....");
                    HttpGetController.getInstance().getSearchData(searchInfo, className);
                }
            }
        });
        cityTextView = findViewById(R.id.et_search_city);
        addressEditText = findViewById(R.id.et_search_address);
        ZbEditText = findViewById(R.id.et_search_zb);
        listView = findViewById(R.id.lv_address);
        noDataResult = findViewById(R.id.tv_no_data);
        location = findViewById(R.id.ll_home_Search_location);


        mViewAddrLine = findViewById(R.id.view_addr_line);
        mRgAddrTitle = findViewById(R.id.rg_addr_title);
        mRbAddrPoint = findViewById(R.id.rb_addr_point);
        mRbHotel = findViewById(R.id.rb_hotel);
        mViewPriceLine = findViewById(R.id.view_price_line);
        mEtSearchPrice = findViewById(R.id.et_search_price);
        mLlPrice = findViewById(R.id.ll_price);

        addressList = new ArrayList<>();
        // Can stay null until a location fix or a city choice sets it.
        mCity = getIntent().getStringExtra("city");
        LogUtil.log("city" + mCity);
        adapter = new MyAddressListAdapter(addressList, context);
        listView.setAdapter(adapter);

        // Pre-fills the price field only when search data with a non-zero price was passed in.
        if (searchInfo != null) {
            LogUtil.log("=====searchInfo.price:" + searchInfo.price);
            if (!TextUtils.isEmpty("" + searchInfo.price) && searchInfo.price!=0) {
                mEtSearchPrice.setText("" + searchInfo.price );
            }
        }
        /**
         * addressText的监听
         */
        addressEditText.addTextChangedListener(new MyTextWatcher());
        ZbEditText.addTextChangedListener(new MyTextWatcher());
        /**
         * 酒店搜索
         */
        addressEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean isCheck = false;
                // Only the search action returns true and sends a search request; the done action
                // just hides the keyboard, and every other action keeps its default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    isCheck = true;
                    InputMethodManager imm = (InputMethodManager) addressEditText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    if (TextUtils.isEmpty(addressEditText.getText().toString().trim())) {
                        ToastUtil.CenterShow(AddressChooseActivity.this, "请输入关键字");
                    } else if (searchInfo != null) {
                        searchInfo.keyword = addressEditText.getText().toString().trim();
                        // Same default as the search button: a price of 0 becomes 1000.
                        if (searchInfo.price == 0) {
                            searchInfo.price = 1000;
                        }
                        showDialogProgress("正在获取酒店，请稍等....");
                        HttpGetController.getInstance().getSearchData(searchInfo, className);
                    }

                } else if (actionId == EditorInfo.IME_ACTION_DONE) {
                    InputMethodManager imm = (InputMethodManager) addressEditText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
                return isCheck;
            }
        });

        // The radio group reports tab changes to onCheckedChanged, which switches type and
        // layouts.
        mRgAddrTitle.setOnCheckedChangeListener(this);
        initViewLine(0);
    }


    /**
     * 点线两用View
     *
     * @param viewPosition
     */
    private void initViewLine(int viewPosition) {
        // The indicator is half the screen wide and shifted by whole halves; on a 1080 px screen
        // it is 540 wide, with a left margin of 0 at position 0 and 540 at position 1.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mViewAddrLine.getLayoutParams();
        int width = ScreenUtil.ScreenWidth(context) / 2;
        int left = viewPosition * width;
        lp.setMargins(left, 0, 0, 0);
        lp.width = width;
        mViewAddrLine.setLayoutParams(lp);
    }

    private void initListener() {
        //item点击
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Rows are read from the adapter's own list, which is what the user sees.
                List<AreaData.ResultEntity> lists = adapter.getLists();
                if (type == 1) {
                    // Builds the JSON by hand: name "A", lat 31.2, lng 121.5 and city "上海" give
                    // {"searchResult":"A","latlng":{"latitude":"31.2","longitude":"121.5"},"city":"上海"};
                    // quote() escapes the names, and the coordinates are written as strings.
                    LatLng latLng = locationString2LatLng(lists.get(i).location);
                    String searchResult = lists.get(i).name;
                    String city = lists.get(i).city;
                    Intent intent = new Intent(AddressChooseActivity.class.getSimpleName());
                    StringBuffer latLngs = new StringBuffer();
                    latLngs.append("{");
                    latLngs.append("\"latitude\":\"" + latLng.latitude + "\",");
                    latLngs.append("\"longitude\":\"" + latLng.longitude + "\"");
                    latLngs.append("}");
                    String searchResultEntry = "\"searchResult\":" + JSONObject.quote(searchResult) + ",";
                    String latLngEntry = "\"latlng\":" + latLngs + ",";
                    String cityEntry = "\"city\":" + JSONObject.quote(city);
                    String data = "{" + searchResultEntry + latLngEntry + cityEntry + "}";
                    intent.putExtra("data", data);
                    LocalBroadcastManager.getInstance(BaseApp.mContext).sendBroadcast(intent);
                    finish();
                } else if (type == 2 && searchInfo != null) {
                    Intent intent = new Intent();
                    // Changes the shared searchInfo: star level 0 becomes 3, price is forced to
                    // 10000, and city and hotel id come from this screen; later searches from this
                    // page therefore keep price 10000 instead of defaulting to 1000.
                    if (searchInfo.star_level == 0) {
                        searchInfo.star_level = 3;
                    }
                    searchInfo.price = 10000;
                    searchInfo.city = cityTextView.getText().toString();
                    searchInfo.hotel_id = lists.get(i).hotel_id;
                    intent.setClass(context, DetailListActivity.class);
                    LogUtil.log("=======lists.get" + lists.get(i).hotel_id);
                    intent.putExtra("SEARTCHDATA", searchInfo);
                    startActivity(intent);
                }
            }
        });

        location.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener is set again before starting, because the location helper is
                // obtained through the shared getter.
                LocationInfoUtil.getLocationInfo().setLocationListener(AddressChooseActivity.this);
                LocationInfoUtil.getLocationInfo().startLocation();
                ToastUtil.show(context, "正在获取您的位置...");
            }
        });

        /**
         * 城市选择
         */
        cityTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, CityChooseActivityNew.class);
                // onActivityResult only calls super; the chosen city is handled in onHttpHandle
                // under "CityChooseActivityNew".
                startActivityForResult(intent, 1);
            }
        });

    }

    @Override
    public void onActivityReenter(int resultCode, final Intent data) {
        super.onActivityReenter(resultCode, data);


    }

    /**
     * The entry's lat and lng become a LatLng; a null location would fail here, which is why
     * MyCallback drops entries without one.
     */
    private LatLng locationString2LatLng(AreaData.ResultEntity.LocationEntity location) {
        return new LatLng(location.lat, location.lng);
    }

    /**
     * 定位成功
     *
     * @param location
     */
    @Override
    public void getLocationSuccess(final Location location) {
        LogUtil.log(location.city);
        // An empty city shows the failure text and keeps the earlier mCity; otherwise "深圳市" is
        // stored as is but shown as "深圳", and a suffix of "特别行政区" is removed the same way.
        if (location.city.isEmpty()) {
            cityTextView.setText("定位失败，请重新定位...");
        } else {
            mCity = location.city;
            cityTextView.setText(mCity.replace("市", "").replace("特别行政区", ""));
        }
        // Location stops after one result, so the city is set only once per start.
        LocationInfoUtil.getLocationInfo().stopLocation();
    }

    /**
     * 定位失败
     *
     * @param location
     */
    @Override
    public void getLocationError(Location location) {
        cityTextView.setText("定位失败，请重新定位...");
        LocationInfoUtil.getLocationInfo().stopLocation();
    }

    /**
     * --------------------------------------------retrofit----------------------------------------
     */
    private class MyCallback implements retrofit2.Callback<AreaData> {

        @Override
        public void onResponse(Call<AreaData> call, Response<AreaData> response) {
            // An error body clears the suggestions; otherwise every entry is logged, and only
            // entries that have location, city and district are kept.
            if (response.errorBody() != null) {
                addressList.clear();
                adapter.setData(addressList);
                adapter.notifyDataSetChanged();
            } else {
                for (AreaData.ResultEntity result : response.body().result) {
                    String district = result.district;
                    String city = result.city;
                    String name = result.name;
                    LogUtil.log("======name" + name + "======city" + city + "======district" + district);
                }
                List<AreaData.ResultEntity> result = response.body().result;
                addressList.clear();
                // Example: five results where two have no district leave three rows, and the row
                // click can then read location and city without meeting null.
                for (AreaData.ResultEntity info : result) {
                    if (info.location != null && info.city != null && info.district != null)
                        addressList.add(info);
                }
                adapter.setData(addressList);
                if (addressList.size() > 0) {
                    adapter.notifyDataSetChanged();
                } else {
                    adapter.notifyDataSetChanged();
                }
            }
        }

        @Override
        public void onFailure(Call<AreaData> call, Throwable t) {
            // A failed lookup clears the suggestions of the earlier keyword and says so.
            addressList.clear();
            adapter.setData(addressList);
            adapter.notifyDataSetChanged();
            ToastUtil.showNetWorkFailure(context);
        }
    }

    /**
     * ---------------------------------------TextWatcher-----------------------------------------------
     */

    private class MyTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Also fires on setText calls from onCheckedChanged, so switching tabs starts a lookup
            // with the copied text.
            LogUtil.log("============afterTextChanged" + editable.toString());
            getInfo(editable.toString());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the location helper's updates when this screen is destroyed.
        if (locationInfo != null) //暂停定位
            locationInfo.stopLocation();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // type only ever holds 1 or 2, so this branch always ends in point mode; the keyword
        // carries over, the point layout and price line are shown, and the price row stays hidden.
        if (checkedId == mRbAddrPoint.getId()) {
            mTvSearchTxt.setVisibility(View.GONE);
            initViewLine(1);
            if (type == 2) {
                type = 1;
            }
            LogUtil.log("ddd" + addressEditText.getText().toString().trim());
            ZbEditText.setText(addressEditText.getText().toString().trim());
            mHotelLayout.setVisibility(View.GONE);
            mZbLayout.setVisibility(View.VISIBLE);
            mViewPriceLine.setVisibility(View.VISIBLE);
            mLlPrice.setVisibility(View.GONE);
        } else if (checkedId == mRbHotel.getId()) {
            mTvSearchTxt.setVisibility(View.GONE);
            initViewLine(0);
            if (type == 1) {
                type = 2;
            }
            LogUtil.log("ddd" + ZbEditText.getText().toString().trim());
            // This setText triggers MyTextWatcher, so getInfo runs in hotel mode before the list
            // is cleared below.
            addressEditText.setText(ZbEditText.getText().toString().trim());
            mZbLayout.setVisibility(View.GONE);
            mHotelLayout.setVisibility(View.VISIBLE);
            mViewPriceLine.setVisibility(View.GONE);
            mLlPrice.setVisibility(View.GONE);
        }
        // Empties the list right after the switch, but a type 1 Retrofit reply from the text
        // copied above can still arrive later and refill it.
        addressList.clear();
        adapter.notifyDataSetChanged();
    }
}
