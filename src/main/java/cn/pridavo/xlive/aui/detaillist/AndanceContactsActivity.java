/*
 * Shows the user's saved check-in contacts in a vertical list and returns the one that is tapped
 * to the caller. onCreate registers a receiver for this class's contact-list action, builds the
 * list and adapter, then requests the list for the user_id extra. onHttpHandle replaces the list
 * contents when the response status is 1. Tapping a row sets the result with that contact's mobile
 * and name and closes the screen.
 */
package cn.pridavo.xlive.aui.detaillist;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import cn.pridavo.xlive.R;
import cn.pridavo.xlive.aui.adapter.AndvanceContactsAdapter;
import cn.pridavo.xlive.base.BaseActivity;
import cn.pridavo.xlive.bean.AndvanceContact;
import cn.pridavo.xlive.comon.API;
import cn.pridavo.xlive.httpGet.HttpGetController;
import cn.pridavo.xlive.utils.JsonUtil;
import cn.pridavo.xlive.utils.ToastUtil;
import cn.pridavo.xlive.view.MyItemClickListener;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class AndanceContactsActivity extends BaseActivity implements MyItemClickListener {

    private RecyclerView rlAcdvanceContacts;
    private AndvanceContactsAdapter<AndvanceContact.DataEntity> adapter;
    private List<AndvanceContact.DataEntity> list;
    private String userId;
    String className=getClass().getName();
    /**
     * The action is the class name followed by API.getContactList. getData passes the same
     * className to the request, and the receiver registered in onCreate filters on this string.
     */
    String action_getContactList=className+ API.getContactList;
    private AndvanceContact andvanceContact;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_andvance_contacts);
        initReceiver(new String[]{action_getContactList});
        initTitle("直接点击选择");
        // initView must run before initData, because the list and adapter it creates are what
        // onHttpHandle fills once the request returns.
        initView();
        initData();
    }

    @Override
    public void initFragment() {

    }

    protected void initData() {

        userId=getIntent().getStringExtra("user_id");
        getData();
    }

    @Override
    public void onHttpHandle(String action, String data) {

        // An empty or null response body is treated as a network failure. The progress dialog is
        // dismissed and no list update takes place.
        if(TextUtils.isEmpty(data)){//没有网络
            dismissDialogProgress();
            ToastUtil.showNetWorkFailure(this);
        }else{
            if(action.equals(action_getContactList)){
               // Only status 1 counts as success. Any other status shows the server's message and
               // leaves the current list unchanged.
               if(JsonUtil.getStatus(data)==1){
                    andvanceContact=new Gson().fromJson(data,AndvanceContact.class);
                    // Clearing before addAll makes each response replace the rows rather than
                    // append to them. The list object itself is kept because the adapter holds it.
                    if(!list.isEmpty()){
                        list.clear();
                    }
                    list.addAll(andvanceContact.data);
                    adapter.notifyDataSetChanged();
               }else{
                   ToastUtil.show(this,JsonUtil.getMsg(data));
               }
            }


        }
    }

    @Override
    public void ItemClickListener(View view, int position) {

        AndvanceContact.DataEntity dataEntity=list.get(position);
        Intent intent=new Intent();
        intent.putExtra("checkin_mobile",dataEntity.checkin_mobile);
        intent.putExtra("checkin_person",dataEntity.checkin_person);
        // The caller receives result code 60 with the checkin_mobile and checkin_person extras,
        // and this screen then closes.
        setResult(60,intent);
        finish();
    }
    private void initView(){
        rlAcdvanceContacts= findViewById(R.id.rl_advance_contacts);

        LinearLayoutManager lm=new LinearLayoutManager(this);
        lm.setOrientation(LinearLayoutManager.VERTICAL);
        rlAcdvanceContacts.setLayoutManager(lm);
        // The list is created only once, so the adapter and later responses all share the same
        // instance.
        if(list==null){
            list=new ArrayList<>();
        }
        adapter=new AndvanceContactsAdapter<>(this,list);
        adapter.setOnItemClickListener(this);
        rlAcdvanceContacts.setAdapter(adapter);
    }
    //我的联系人
    private void getData(){
        HttpGetController.getInstance().getContactsList(userId,className);
    }
}
