/*
 * Lets the user pick at most one package from the shared static listSetmeal and hands the choice
 * back to the host activity. When the view is built, every entry's isSelect is cleared and only
 * the entry at position, if one is set, is marked. Each tap then toggles or moves that single mark
 * and refreshes the list. The title's done button passes position, or -1 for none, to
 * dropOutFragment, which gives it to the host's price method and pops back.
 */
package cn.pridavo.xlive.aui.detaillist;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.pridavo.xlive.R;
import cn.pridavo.xlive.aui.adapter.SetMealAdapter;
import cn.pridavo.xlive.base.BaseActivity;
import cn.pridavo.xlive.base.BaseFragment;
import cn.pridavo.xlive.bean.AdvanceData;

import java.util.List;

/**
 * 套餐详细
 * 
 */
public class SetmealDetailFragment extends BaseFragment implements BaseFragment.OnFragmentBackListener, AdapterView.OnItemClickListener
{

    private ListView                 mLvSetmealList;
    private SetMealAdapter           setMealAdapter;
    /**
     * Static list shared with the caller, which must fill it before this fragment builds its
     * views; the isSelect flags are written into the entries themselves.
     */
    public static List<AdvanceData.DataEntity.ComboEntity> listSetmeal;
    /**
     * Index of the selected entry, -1 for none; being public, it can be set before the views are
     * built to preselect an entry.
     */
    public int                       position = -1;

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.fragment_setmeal, null);
    }

    private void assignViews()
    {
        mLvSetmealList = (ListView) findViewById(R.id.lv_setmeal_list);
        // 默认先解除所有套餐选择
        for (int i = 0; i < listSetmeal.size(); i++) {
            listSetmeal.get(i).isSelect = false;
        }
        // A preset position must be a valid index into listSetmeal, or get throws.
        if (position != -1) {
            listSetmeal.get(position).isSelect = true;
        }
        setMealAdapter = new SetMealAdapter(mContext, listSetmeal);
        mLvSetmealList.setAdapter(setMealAdapter);
        mLvSetmealList.setOnItemClickListener(this);
    }

    @Override
    protected void initData()
    {
        initTitle("选择套餐");
        setTitleRightText("完成", new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                // Reads the field at tap time, so the most recent selection is what gets sent
                // back.
                dropOutFragment(position);
            }
        });
        assignViews();
    }

    @Override
    public void onHttpHandle(String action, String data)
    {

    }

    @Override
    public void onFragmentBack()
    {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        // The parameter position shadows the field, and this.position is the stored selection.
        // Example: with entry 2 stored, tapping 5 clears 2, marks 5 and stores 5; tapping 5 again
        // clears it and stores -1.
        boolean status = listSetmeal.get(position).isSelect;
        // With nothing stored, an already marked entry is just unmarked and position stays -1,
        // while an unmarked one becomes the stored selection.
        if (this.position == -1) {
            // 并无选择item项
            if (status) {
                // 取消操作
                listSetmeal.get(position).isSelect = false;
            } else {
                listSetmeal.get(position).isSelect = true;
                this.position = position;
            }
        } else {
            if (position == this.position) {
                // 撤销当前选项
                listSetmeal.get(position).isSelect = false;
                this.position = -1;
            } else {
                // 取消上次条目选择，设置最新选择
                listSetmeal.get(this.position).isSelect = false;
                listSetmeal.get(position).isSelect = true;
                this.position = position;
            }
        }

        // Redraws the rows so the adapter shows the changed isSelect flags.
        setMealAdapter.notifyDataSetChanged();
    }

    /**
     * 退出当前Fragment
     */
    public void dropOutFragment(int position)
    {
    	
        // The host is DetailListActivity or AndanceActivity. position, which may be -1 for none,
        // is handed over before popping back.
        if (getActivity() instanceof AndanceActivity) {
            ((AndanceActivity) getActivity()).mAndanceFragment.forPositionModifyPrice(position);
        } else {
        DetailListActivity detailListActivity = (DetailListActivity) getActivity();
        detailListActivity.andanceFragment.forPositionModifyPrice(position);
        }
        ((BaseActivity) getActivity()).popBack();
    }
}
