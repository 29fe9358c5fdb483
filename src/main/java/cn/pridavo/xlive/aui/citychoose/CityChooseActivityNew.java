/*
 * Lets the user pick a city and returns it as a local broadcast (action "CityChooseActivityNew",
 * extra "data") before finishing. Sources are a pinyin-sorted list fetched from the server, a
 * search filter over that list, a saved history grid, a hot-city grid and the current location,
 * all in a header above the main list except the search results. Both HTTP replies arrive in
 * onHttpHandle, told apart by action strings built from the class name. History is read from and
 * written back to PrefUtils, newest first and capped at eight entries. Typing swaps the main list
 * and side bar for the search results list.
 */
package cn.pridavo.xlive.aui.citychoose;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pridavo.xlive.R;
import cn.pridavo.xlive.aui.adapter.GridViewAdapter;
import cn.pridavo.xlive.aui.adapter.SearchResultAdapter;
import cn.pridavo.xlive.aui.adapter.SortAdapter;
import cn.pridavo.xlive.base.BaseActivity;
import cn.pridavo.xlive.base.BaseApp;
import cn.pridavo.xlive.bean.CityHistory;
import cn.pridavo.xlive.bean.CityList;
import cn.pridavo.xlive.bean.Location;
import cn.pridavo.xlive.comon.API;
import cn.pridavo.xlive.httpGet.HttpGetController;
import cn.pridavo.xlive.utils.InputMethodUtil;
import cn.pridavo.xlive.utils.JsonUtil;
import cn.pridavo.xlive.utils.LocationInfoUtil;
import cn.pridavo.xlive.utils.LogUtil;
import cn.pridavo.xlive.utils.PrefUtils;
import cn.pridavo.xlive.utils.ToastUtil;
import cn.pridavo.xlive.view.ClearEditText;
import cn.pridavo.xlive.view.citychoose.CharacterParser;
import cn.pridavo.xlive.view.citychoose.CityListView;
import cn.pridavo.xlive.view.citychoose.MyGridView;
import cn.pridavo.xlive.view.citychoose.PinyinComparator;
import cn.pridavo.xlive.view.citychoose.SideBar;
import cn.pridavo.xlive.view.citychoose.SortModel;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * 快速定位城市activity
 */
public class CityChooseActivityNew extends BaseActivity implements
        LocationInfoUtil.LocationListener, SideBar.OnTouchingLetterChangedListener, TextWatcher, View.OnClickListener {

    /**
     * One Intent is reused by every selection path; it is created at the end of onCreate, before
     * any click can reach the listeners.
     */
    private Intent intent;
    private CityListView sortListView;
    private ListView mCityList;
    private ClearEditText clearEditText;
    private SideBar sideBar;
    private TextView dialog;
    private SortAdapter listViewAdapter;
    private Context mContext;
    /**
     * Replaced wholesale by updateCityListData, not mutated, so the new list is passed to the
     * adapter each time; main-list clicks index it with position - 1 because of the header row.
     */
    private List<SortModel> fullData = new ArrayList<>();
    private CharacterParser characterParser;
    private PinyinComparator pinyinComparator;//城市字母排序
    private TextView tvLocation;
    private View head;
    private ListView mSearshList;
    private List<SortModel> filterDataList = new ArrayList<>();//搜索结果的列表
    private SearchResultAdapter searchResultAdapter;//搜索结果的适配器
    /**
     * The class name prefixes both API constants; requests are tagged with className, and
     * onHttpHandle compares the returned action against these two strings, which initReceiver
     * registers in onCreate.
     */
    public String className = this.getClass().getName();
    public String action_getCityData = className + API.getCityData;
    public String action_getHotCity = className + API.getHotCity;
    private MyGridView mHisGridView;
    private MyGridView mHotGridView;
    private GridViewAdapter historyAdapter;
    private GridViewAdapter hotCityAdapter;

    private List<String> historyList = new ArrayList<>();
    /**
     * Static, so it outlives the activity; hotCityAdapter is built around it and is handed the
     * replacement list whenever onHttpHandle reassigns it.
     */
    public static List<String> hotCityList = new ArrayList<>();//热门地区数据

    private RelativeLayout mRlLocation;
    private ImageView mBack;
    /**
     * Gates the location row in onClick; only set true when a non-empty city name comes back.
     */
    private boolean locationSucess = false;
    private LinearLayout his_ll;
    private LinearLayout hot_ll;
    private LinearLayout area_ll;
    private SwipeRefreshLayout swipeRefreshLayout;


    public static String[] hotCityStrings = {"北京", "上海", "广州", "深圳", "成都", "杭州", "武汉", "西安", "重庆", "青岛", "南京", "厦门",
            "大连", "天津", "三亚", "济南"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The receiver is registered before getCityData sends requests, so replies have a listener
        // waiting.
        initReceiver(new String[]{action_getCityData, action_getHotCity});
        setContentView(R.layout.activity_city_choose_new);
        mContext = CityChooseActivityNew.this;
        // Order matters: views must exist before adapters, and getHistoryData calls
        // historyAdapter, so initAdapter must run first or that call would hit a null adapter.
        initView();
        initAdapter();
        getHistoryData();//获取历史数据
        getCityData();//获取城市列表数据
        initLocation();//初始化定位服务
        initListener();
        initInputMethod();
        intent = new Intent("CityChooseActivityNew");

    }

    //初始化输入法
    private void initInputMethod() {
        InputMethodUtil inputMethodUtil = new InputMethodUtil(this);
        inputMethodUtil.setupUI(area_ll, clearEditText);
    }

    //初始化事件监听器
    private void initListener() {
        // 设置右侧[A-Z]快速导航栏触摸监听
        sideBar.setTextView(dialog);
        sideBar.setOnTouchingLetterChangedListener(this);
        mCityList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Row 0 is the header holding location, history and hot grids, so data rows sit
                // one position below their index in fullData.
                if (position < 1) {
                    return;//点击头布局时不处理
                }
                intent.putExtra("data", fullData.get(position - 1).name);//将返回数据放入广播中，发回到城市选择页面

                upDateHistory(fullData.get(position - 1).name);//添加历史记录
                LocalBroadcastManager.getInstance(BaseApp.mContext).sendBroadcast(intent);//发送广播
                finish();
            }
        });
        //设置搜索结果列表的点击事件监听
        mSearshList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The search list has no header, so its position maps directly onto
                // filterDataList.
                intent.putExtra("data", filterDataList.get(position).name);//将返回数据放入广播中，发回到城市选择页面
                upDateHistory(filterDataList.get(position).name);//添加历史记录
                LocalBroadcastManager.getInstance(BaseApp.mContext).sendBroadcast(intent);//发送广播
                finish();
            }
        });

        mHisGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                intent.putExtra("data", historyList.get(position));//将返回数据放入广播中，发回到城市选择页面
                upDateHistory(historyList.get(position));//添加历史记录
                LocalBroadcastManager.getInstance(BaseApp.mContext).sendBroadcast(intent);//发送广播
                finish();
            }
        });

        mHotGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                intent.putExtra("data", hotCityList.get(position));//将返回数据放入广播中，发回到城市选择页面
                upDateHistory(hotCityList.get(position));//添加历史记录
                LocalBroadcastManager.getInstance(BaseApp.mContext).sendBroadcast(intent);//发送广播
                finish();
            }
        });

        mRlLocation.setOnClickListener(this);
        mBack.setOnClickListener(this);
    }

    //初始化定位服务
    private void initLocation() {
        // LocationInfoUtil is fetched as a shared instance and re-initialised each call, so the
        // retry label can call this method again to restart locating.
        LocationInfoUtil locationInfoUtil = LocationInfoUtil.getLocationInfo();
        locationInfoUtil.initLocationor();
        locationInfoUtil.startLocation();
        locationInfoUtil.setLocationListener(this);//设置定位监听
    }


    //初始化适配器
    private void initAdapter() {
        //设置城市列表的头布局
        mCityList.addHeaderView(head);
        // The handler below is passed in; its only handled message, 1, dismisses the progress
        // dialog that getCityData opens.
        listViewAdapter = new SortAdapter(this, fullData, sortListView, handler);
        mCityList.setAdapter(listViewAdapter);

        //设置gridView的适配器
        historyAdapter = new GridViewAdapter(this, historyList, his_ll);
        // The hot grid starts with whatever hotCityList held from an earlier download, if any.
        hotCityAdapter = new GridViewAdapter(this, hotCityList, hot_ll);

        historyAdapter.setResultHistory(true);//标记用在历史界面
        mHisGridView.setAdapter(historyAdapter);//设置历史记录界面
        mHotGridView.setAdapter(hotCityAdapter);//设置热门城市
        historyAdapter.updateListView(historyList);

        searchResultAdapter = new SearchResultAdapter(this, filterDataList);//搜索结果
        mSearshList.setAdapter(searchResultAdapter);
    }

    //获取城市数据
    private void getCityData() {
        // Both requests share the className tag; their results are told apart only by action. In
        // onHttpHandle only the empty-response branch dismisses the progress dialog.
        HttpGetController.getInstance().getCityData(className);
        //获取热门地区数据
        HttpGetController.getInstance().getHotCity(className);
        showDialogProgress("正在加载...");
    }


    //获取历史数据
    private void getHistoryData() {
        //存在历史数据，填充历史数据
        CityHistory mChooseHistory = PrefUtils.getCityHistory(mContext);
        if (mChooseHistory != null && mChooseHistory.cityData != null) {
            // The stored list replaces historyList, so the adapter, built around the earlier empty
            // list, must be handed the new one on the next line.
            historyList = mChooseHistory.cityData;
        }
        historyAdapter.updateListView(historyList);
    }

    //初始化View
    private void initView() {
        sideBar = findViewById(R.id.sb_city_choose_sidebar);
        dialog = findViewById(R.id.tv_city_choose_dialog);
        clearEditText = findViewById(R.id.cet_city_choose_edit);
        clearEditText.addTextChangedListener(this);
        mCityList = findViewById(R.id.lv_city_list);


        //添加城市列表的head
        head = View.inflate(this, R.layout.item_head, null);

        tvLocation = head.findViewById(R.id.tv_location);
        mHisGridView = head.findViewById(R.id.mgv_city_choose_list);
        his_ll = head.findViewById(R.id.ll_city_choose_history);
        mHotGridView = head.findViewById(R.id.mgv_city_choose_hotCity_list);
        hot_ll = head.findViewById(R.id.ll_city_choose_hotCity);
        mSearshList = findViewById(R.id.lv_city_choose_result);
        area_ll = findViewById(R.id.area_ll);
        mRlLocation = head.findViewById(R.id.rl_city_choose_location);
        mBack = findViewById(R.id.back);
        swipeRefreshLayout = findViewById(R.id.srl_refresh);

        characterParser = CharacterParser.getInstance();// 实例化汉字转拼音类
        pinyinComparator = new PinyinComparator();// 根据拼音来排列ListView里面的数据类

        //下拉刷新
        int colors[] = getResources().getIntArray(R.array.google_colors);
        swipeRefreshLayout.setColorSchemeColors(colors);
        swipeRefreshLayout.setEnabled(true);
        // A pull re-sends both requests and stops the spinner at once instead of waiting;
        // onHttpHandle still checks isRefreshing for the case where it is running.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getCityData();
                swipeRefreshLayout.setRefreshing(false);
            }
        });
    }


    @Override
    public void onHttpHandle(String action, String resultJson) {
        // An empty or null reply is treated as a network failure for either request.
        if (TextUtils.isEmpty(resultJson)) {
            ToastUtil.showNetWorkFailure(mContext);
            dismissDialogProgress();
            handleNetWorkError();//提示下拉刷新重试
            if (swipeRefreshLayout.isRefreshing()) {
                swipeRefreshLayout.setRefreshing(false);
            }
        } else if (action.equals(action_getCityData)) {
            //根据城市数据填充ListView
            LogUtil.log("------城市列表" + resultJson);
            Gson gson = new Gson();
            // The city reply is parsed without a status check, unlike the hot-city reply below.
            CityList cityList = gson.fromJson(resultJson, CityList.class);
            updateCityListData(cityList);//根据服务端发来数据更新listView
            if (swipeRefreshLayout.isRefreshing()) {
                swipeRefreshLayout.setRefreshing(false);
            }
        } else if (action.equals(action_getHotCity)) {
            //解析热门地区
            if (JsonUtil.getStatus(resultJson) == 1) {
                Gson gson = new Gson();
                JsonObject json = gson.fromJson(resultJson, JsonObject.class);
                if (json.get("data").isJsonArray()) {
                    Type userListType = new TypeToken<LinkedList<String>>() {
                    }.getType();
                    List<String> userList = gson.fromJson(json.get("data"), userListType);
                    // hotCityList is static, so later instances of this activity start with the
                    // last list downloaded. The adapter is refreshed with every new list, even an
                    // empty one, so the grid never shows cities the list no longer holds.
                    hotCityList = userList;
                    if (hotCityList != null) {
                        hotCityAdapter.updateListView(hotCityList);//热门城市数据赋值
                    }
                }

            }
        }
    }


    //网络无法访问时提示下拉刷新重试
    private void handleNetWorkError() {
        ToastUtil.show(mContext, "请下拉刷新重试！");
    }

    //根据服务端返回的城市数据更新ListView
    private void updateCityListData(CityList cityList) {
        //根据a-z进行排序源数据
        fullData = fullDataList(cityList);
        // The sorted list goes to the adapter; onTouchingLetterChanged later asks the adapter
        // where each letter starts in this order.
        Collections.sort(fullData, pinyinComparator);
        listViewAdapter.updateListViewData(fullData);
    }

    /**
     * Builds one SortModel per city, keeping the name and a one-letter group key taken from the
     * first character of its pinyin.
     */
    private List<SortModel> fullDataList(CityList cityList) {
        List<SortModel> mSortList = new ArrayList<>();
        List<CityList.DataEntity> cityInfos = cityList.data;
        for (int i = 0; i < cityInfos.size(); i++) {
            SortModel model = new SortModel();
            model.name = cityInfos.get(i).city_name;
            // 汉字转换成拼音
            String pinyin = characterParser.getSelling(cityInfos.get(i).city_name);
            // For example, pinyin "chengdu" gives "C"; a first character outside A-Z after
            // upper-casing, such as a digit, files the city under "#".
            String sortString = pinyin.substring(0, 1).toUpperCase();
            // 正则表达式，判断首字母是否是英文字母
            if (sortString.matches("[A-Z]")) {
                model.sortLetters = sortString.toUpperCase();
            } else {
                model.sortLetters = "#";
            }
            mSortList.add(model);
        }
        return mSortList;
    }

    @Override
    public void initFragment() {

    }

    //获取定位信息成功
    @Override
    public void getLocationSuccess(Location location) {
        // An empty city name is handled like a failure: the label turns into a retry button that
        // reruns initLocation.
        if (location.city.isEmpty()) {
            locationSucess = false;
            tvLocation.setText("定位失败，点击重新定位...");
            tvLocation.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    initLocation();
                }
            });
        } else {
            locationSucess = true;
            tvLocation.setText(location.city);
        }
        //获取定位成功后,关闭定位
        LocationInfoUtil.getLocationInfo().stopLocation();
    }

    //获取定位信息失败
    @Override
    public void getLocationError(Location location) {
        //获取定位城市失败
        locationSucess = false;
        tvLocation.setText("定位失败，点击重新定位...");
        tvLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initLocation();
            }
        });
        //获取定位成功或者失败后，关闭定位服务
        LocationInfoUtil.getLocationInfo().stopLocation();
    }

    /**
     * Adds up the measured heights of rows 0 to position - 1 by building fresh row views and
     * measuring them unconstrained; position 3 sums rows 0, 1 and 2. Returns 0 when the list has
     * no adapter.
     */
    public int getHeight(CityListView listView, int position) {
        int totalHeight = 0;
        SortAdapter listAdapter = (SortAdapter) listView.getAdapter();
        if (listAdapter == null) {
            totalHeight = 0;
        } else {
            for (int i = 0; i < position; i++) {
                View listitem = listAdapter.getView(i, null, listView);// 计算子项View
                // 的宽高
                listitem.measure(0, 0);
                // 统计所有子项的总高度
                totalHeight += listitem.getMeasuredHeight();
            }
        }
        return totalHeight;
    }

    /**
     * 根据输入框中的值来过滤数据并更新ListView
     *
     * @param filterStr
     */
    private void filterData(String filterStr) {

        // An empty filter copies the whole of fullData into the results.
        if (TextUtils.isEmpty(filterStr)) {
            filterDataList.clear();
            filterDataList.addAll(fullData);
        } else {
            filterDataList.clear();
            for (SortModel sortModel : fullData) {
                String name = sortModel.name;

                // A city matches if its name contains the input, its pinyin starts with the
                // lower-cased input, or its lower-cased name contains it; typing "cheng" matches a
                // city whose pinyin is "chengdu".
                if (name.contains(filterStr) || characterParser.getSelling(name).startsWith(filterStr.toLowerCase()) || name.toLowerCase().contains(filterStr.toLowerCase())) {
                    filterDataList.add(sortModel);
                }
            }

        }

        // 根据a-z进行排序
        Collections.sort(filterDataList, pinyinComparator);
        // Results are sorted by the same comparator as the main list before the adapter is
        // refreshed.
        searchResultAdapter.updateListView(filterDataList);//更新列表信息
    }


    /**
     * 根据选择的地区更新历史数据
     *
     * @param data
     */
    private void upDateHistory(String data) {
        //历史数据列表，已存在的城市移到最前面
        List<String> mHisData;
        // History is re-read from preferences rather than taken from historyList, so the stored
        // copy is the one edited and saved.
        CityHistory mChooseHistory = PrefUtils.getCityHistory(this);
        if (mChooseHistory == null) {
            mHisData = new ArrayList<>();
            mChooseHistory = new CityHistory();
        } else {
            mHisData = mChooseHistory.cityData;
        }
        //小于最大限制
        if (mHisData.size() < 8) {
            if (mHisData.contains(data)) {
                mHisData.remove(data);//移除要添加的元素
                mHisData.add(0, data);
            } else {
                mHisData.add(0, data);
            }
        } else {
            // At eight entries a repeat is moved to the front; a new city drops index 7, the
            // oldest, before being inserted at index 0, so the size stays eight.
            if (mHisData.contains(data)) {
                mHisData.remove(data);//移除要添加的元素
                mHisData.add(0, data);
            } else {
                mHisData.remove(7);
                mHisData.add(0, data);
            }
        }

        mChooseHistory.cityData = mHisData;
        PrefUtils.setCityHistory(this, mChooseHistory);//将集合数据保存进偏好设置中

        // historyList is refilled in place, keeping the object the adapter and the history grid's
        // click listener already hold.
        historyList.clear();
        historyList.addAll(mHisData);
        historyAdapter.updateListView(historyList);//更新历史记录列表
    }

    /**
     * 右侧城市快速导航栏
     *
     * @param s
     */
    @Override
    public void onTouchingLetterChanged(String s) {

        // 该字母首次出现的位置
        int position = listViewAdapter.getPositionForSection(s.charAt(0));

        // -1 means no city starts with that letter, so the list scrolls to the top and shows the
        // header; otherwise 1 is added to skip the header row.
        if (position == -1) {
            mCityList.setSelection(0);
        } else if (position >= 0) {
            mCityList.setSelection(position + 1);
        }

    }

    //输入框内容改变，展现出筛选列表
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    /**
     * Filtering runs on every edit; afterTextChanged then picks which list is visible.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        //当输入框里面的值为空，则回复原来的列表，否则为过滤数据列表
        filterData(s.toString());

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Empty text restores the main list and side bar; any text hides them and shows only the
        // search results.
        if (s.toString().isEmpty()) {
            mSearshList.setVisibility(View.GONE);
            swipeRefreshLayout.setVisibility(View.VISIBLE);
            sideBar.setVisibility(View.VISIBLE);
        } else {
            mSearshList.setVisibility(View.VISIBLE);
            swipeRefreshLayout.setVisibility(View.GONE);//关闭主列表界面
            sideBar.setVisibility(View.GONE);
        }
    }

    /**
     * Created during construction without a looper argument, so it posts to the thread that builds
     * the activity.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    dismissDialogProgress();
                    break;
            }
        }
    };

    @Override
    public void onClick(View v) {
        // Every click routed here ends in finish(); the back button does nothing more, and the
        // location row also broadcasts, but only when locationSucess is true.
        if (mBack.getId() == v.getId()) {

        } else if (mRlLocation.getId() == v.getId() && locationSucess) {
            // Every "市" is stripped from the located name, so "成都市" is returned and saved to
            // history as "成都".
            intent.putExtra("data", tvLocation.getText().toString().replace("市", ""));//将返回数据放入广播中，发回到城市选择页面

            upDateHistory(tvLocation.getText().toString().replace("市", ""));//添加历史记录
            LocalBroadcastManager.getInstance(BaseApp.mContext).sendBroadcast(intent);//发送广播
        }
        finish();
    }
}
