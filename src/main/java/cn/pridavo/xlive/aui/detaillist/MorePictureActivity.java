/*
 * Shows a grid of pictures whose paths arrive as a string list extra, and opens the tapped one
 * full size. onCreate builds the title, back button and grid click handler. Each onResume rereads
 * the list from the launching intent and attaches a new adapter. A tap forwards the tapped index
 * as "currentItem", together with the same list, to BigPictureActivity.
 */
package cn.pridavo.xlive.aui.detaillist;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import cn.pridavo.xlive.R;
import cn.pridavo.xlive.aui.adapter.GridViewPictureAdapter;
import cn.pridavo.xlive.aui.lookphoto.SeeBigImageActivity;
import cn.pridavo.xlive.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class MorePictureActivity extends BaseActivity
{

    private TextView mTitleTxt;
    private GridView mMorePictureGridView;
    private List<String> _strs;
    private GridViewPictureAdapter mGridViewAdapter;

    @Override
    public void initFragment()
    {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_picture_layout);
        // Must run before onResume, which sets an adapter on mMorePictureGridView and needs it to
        // exist.
        initView();
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // getStringArrayListExtra returns null when the extra is absent, and then the adapter step
        // below is skipped.
        _strs = getIntent().getStringArrayListExtra(SeeBigImageActivity.EXTAR_IMAGEORGIN_PATH);

        if (_strs != null) {
            mGridViewAdapter = new GridViewPictureAdapter(MorePictureActivity.this, _strs);
            mMorePictureGridView.setAdapter(mGridViewAdapter);
        }
    }

    @Override
    public void onHttpHandle(String action, String data)
    {

    }

    private void initView()
    {
        mTitleTxt = findViewById(R.id.tv_title);
        mTitleTxt.setText("查看图片");
        findViewById(R.id.imgV_title_back).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });

        mMorePictureGridView = findViewById(R.id.more_picture_id);
        mMorePictureGridView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                Intent intent = new Intent(MorePictureActivity.this, BigPictureActivity.class);
                intent.putExtra("currentItem", position);
                // The cast holds because _strs came from getStringArrayListExtra, which returns an
                // ArrayList; the receiving screen gets the whole list plus the index to start at.
                intent.putStringArrayListExtra(SeeBigImageActivity.EXTAR_IMAGEORGIN_PATH, (ArrayList<String>) _strs);
                startActivity(intent);

            }
        });

    }

}
