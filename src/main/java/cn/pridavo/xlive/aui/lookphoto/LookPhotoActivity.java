/*
 * Hosts the large-photo viewer: it reads a hotel id and a photo name from the launching intent and
 * hands both to a single NewLookPhotoFragment, which it shows as its first fragment.
 */
package cn.pridavo.xlive.aui.lookphoto;

import android.content.Intent;
import android.os.Bundle;

import cn.pridavo.xlive.R;
import cn.pridavo.xlive.base.BaseActivity;

/**
 * 详情页查看大图
 */
public class LookPhotoActivity extends BaseActivity {
    private NewLookPhotoFragment newLookPhotoFragment;
    private String hotel_id;
    private String roomName;//房型名字

    @Override
    public void onHttpHandle(String action, String data) {

    }

    @Override
    public void initFragment() {
        newLookPhotoFragment = new NewLookPhotoFragment();
        newLookPhotoFragment.roomName=roomName;
        newLookPhotoFragment.hotel_id=hotel_id;
        showFirst(newLookPhotoFragment);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lookphoto);
        // getData must run before initFragment, because the fragment's fields are copied from
        // hotel_id and roomName when it is created; in the other order both would be null.
        getData();
        initFragment();
    }

    private void getData() {
        Intent intent = getIntent();
        hotel_id = intent.getStringExtra("hotel_id");
        roomName = intent.getStringExtra("PhotoName");
    }
}
