/*
 * Comment picture grid that adds nothing to GridViewPictureAdapter: each URL in the list becomes
 * one thumbnail cell.
 */
package cn.pridavo.xlive.aui.adapter;

import android.content.Context;

import java.util.List;

/**
 * 酒店评论中的图片网格，与GridViewPictureAdapter相同
 */
public class GridViewCommentPicAdapter extends GridViewPictureAdapter {

	public GridViewCommentPicAdapter(Context context, List<String> urls) {
		super(context, urls);
	}
}
