/*
 * Shows the user's invite code and a panel of share targets that flies in and out with animations.
 * On start it reads the cached code from SettingDao; if there is none, it requests one over HTTP
 * and, when onHttpHandle gets a status-1 reply, caches the code and shows it. Tapping the share
 * text opens or closes the panel; each target icon hands fixed text and the app icon to
 * ShareAction, and the copy icon puts text on the clipboard. The tappable tail of the detail text
 * opens a tip dialog.
 */
package cn.pridavo.xlive.aui.share;

import android.animation.ObjectAnimator;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pridavo.xlive.R;
import cn.pridavo.xlive.base.BaseFragment;
import cn.pridavo.xlive.bean.ShareCodeResult;
import cn.pridavo.xlive.comon.API;
import cn.pridavo.xlive.dao.SettingDao;
import cn.pridavo.xlive.dialog.DialogTip;
import cn.pridavo.xlive.httpGet.HttpGetController;
import cn.pridavo.xlive.utils.JsonUtil;
import cn.pridavo.xlive.utils.LogUtil;
import cn.pridavo.xlive.utils.ScreenUtil;
import cn.pridavo.xlive.utils.ToastUtil;

import com.google.gson.Gson;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

public class ShareFragment extends BaseFragment implements View.OnClickListener {
    String className = getClass().getName();
    /**
     * onHttpHandle matches responses against this string, and onActivityCreated registers the
     * receiver for it.
     */
    String action_getFavour = className + API.getFavourData;
    private TextView mTvShareYourId;
    private TextView mTvShare;
    private RelativeLayout mLlShareMore;
    private ImageView mIvShareWeixin;
    private ImageView mIvSharePengyouquan;
    private ImageView mIvShareQq;
    private ImageView mIvShareQqzone;
    private ImageView mIvShareSina;
    private ImageView mIvShareSms;
    private ImageView mIvShareCopy;
    private ImageView mIvShareClose;
    private TextView mTvShareDetail;
    private android.support.v7.app.AlertDialog.Builder builderDialog;
    private UMShareAPI mShareAPI;

    /**
     * Must run before setShareCode, which writes into mTvShareYourId, and before any click can
     * reach onClick, which compares view ids against these fields.
     */
    private void assignViews() {
        mTvShareYourId = ((TextView) findViewById(R.id.tv_share_your_id));
        mTvShare = ((TextView) findViewById(R.id.tv_share));
        mTvShareDetail = ((TextView) findViewById(R.id.tv_share_detail));
        mLlShareMore = ((RelativeLayout) findViewById(R.id.rl_share_more));
        mIvShareWeixin = ((ImageView) findViewById(R.id.iv_share_weixin));
        mIvSharePengyouquan = ((ImageView) findViewById(R.id.iv_share_pengyouquan));
        mIvShareQq = ((ImageView) findViewById(R.id.iv_share_qq));
        mIvShareQqzone = ((ImageView) findViewById(R.id.iv_share_qqzone));
        mIvShareSina = ((ImageView) findViewById(R.id.iv_share_sina));
        mIvShareSms = ((ImageView) findViewById(R.id.iv_share_sms));
        mIvShareCopy = ((ImageView) findViewById(R.id.iv_share_copy));
        mIvShareClose = ((ImageView) findViewById(R.id.iv_share_close));

        mTvShare.setOnClickListener(this);
        mIvShareClose.setOnClickListener(this);
        mIvShareWeixin.setOnClickListener(this);
        mIvSharePengyouquan.setOnClickListener(this);
        mIvShareQq.setOnClickListener(this);
        mIvShareQqzone.setOnClickListener(this);
        mIvShareSina.setOnClickListener(this);
        mIvShareSms.setOnClickListener(this);
        mIvShareCopy.setOnClickListener(this);

        // Setting the highlight colour to 0 stops a coloured box showing when the span is tapped.
        // LinkMovementMethod is needed so taps reach the ClickableSpan at all.
        mTvShareDetail.setText(getClickableSpan());
        mTvShareDetail.setHighlightColor(0);
        mTvShareDetail.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return View.inflate(getActivity(), R.layout.fragment_share, null);
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initTitle("分享有礼");
        // The receiver is registered before setShareCode runs so that the reply to the getFavour
        // request it may send has a listener waiting.
        initReceiver(new String[]{action_getFavour});
        assignViews();
        setShareCode();
    }

    /**
     * Uses the cached code when it is non-empty; otherwise it asks the server. The success path of
     * onHttpHandle calls back here after caching, so a cached non-empty code ends the loop.
     */
    private void setShareCode() {
        String shareCode = SettingDao.getInstance().getShareCode();
        if (shareCode != null && !shareCode.isEmpty()) {
            mTvShareYourId.setText(shareCode);
        } else {
            getFavour(SettingDao.getInstance().getUser().data.user_id);
        }
    }

    @Override
    public void onHttpHandle(String action, String data) {
        // An empty reply of any kind counts as a network failure and clears any progress dialog.
        // Only the getFavour action is handled beyond that.
        if (TextUtils.isEmpty(data)) {
            ToastUtil.showNetWorkFailure(mContext);
            dismissDialogProgress();
        } else {
            LogUtil.log(data);
            if (action.equals(action_getFavour)) {
                // Status 1 means success: the invite code is parsed, cached in SettingDao and
                // shown through setShareCode. Any other status shows the server's message in a tip
                // dialog.
                if (JsonUtil.getStatus(data) == 1) {
                    LogUtil.log(data);
                    Gson gson = new Gson();
                    ShareCodeResult shareCodeResult = gson.fromJson(data, ShareCodeResult.class);
                    LogUtil.log(shareCodeResult.data.invite_code);
                    SettingDao.getInstance().setShareCode(shareCodeResult.data.invite_code);
                    setShareCode();
                } else {
                    String msg = JsonUtil.getMsg(data);
                    DialogTip.showTipDialog(getActivity(), msg);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == mTvShare.getId()) {//打开分享
            // The panel stays VISIBLE through its 600 ms fade-out, so a tap during that fade
            // starts another close rather than an open.
            if (mLlShareMore.getVisibility() == View.INVISIBLE) {
                mLlShareMore.setVisibility(View.VISIBLE);
                startOpenAnimation(true);
            } else {
                startOpenAnimation(false);
            }
        } else if (mLlShareMore.getId() == v.getId()) {

        } else if (mIvShareClose.getId() == v.getId()) {
            startOpenAnimation(false);
        } else if (mIvShareWeixin.getId() == v.getId()) {
            shareContent(SHARE_MEDIA.WEIXIN);
        } else if (mIvSharePengyouquan.getId() == v.getId()) {
            shareContent(SHARE_MEDIA.WEIXIN_CIRCLE);
        } else if (mIvShareQq.getId() == v.getId()) {
            shareContent(SHARE_MEDIA.QQ);
        } else if (mIvShareQqzone.getId() == v.getId()) {
            shareContent(SHARE_MEDIA.QZONE);
        } else if (mIvShareSina.getId() == v.getId()) {
            shareContent(SHARE_MEDIA.SINA);
        } else if (mIvShareSms.getId() == v.getId()) {
            shareContent(SHARE_MEDIA.SMS);
        } else if (mIvShareCopy.getId() == v.getId()) {
            String shareCode = SettingDao.getInstance().getShareCode();
            String strText = "使用我行我宿预订酒店，100%保证有房入住！" + "http://a.app.qq.com/o/simple.jsp?pkgname=cn.pridavo.xlive";
            ClipboardManager clipboard = (ClipboardManager)
                    mContext.getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setText(strText);
            ToastUtil.show(mContext, "复制成功");
        }
    }


    /**
     * Opening flies each icon in from the close button; closing slides every icon down and fades
     * the whole panel. The position values set how long each icon's fly-in takes, so icons with
     * smaller values arrive later.
     */
    private void startOpenAnimation(boolean open) {
        if (open) {
            startTranstateAnimation(mIvShareWeixin, true, 2);
            startTranstateAnimation(mIvSharePengyouquan, true, 3);
            startTranstateAnimation(mIvShareQq, true, 3);
            startTranstateAnimation(mIvShareQqzone, true, 2);
            startTranstateAnimation(mIvShareSina, true, 4);
            startTranstateAnimation(mIvShareSms, true, 4);
            startTranstateAnimation(mIvShareCopy, true, 4);
        } else {
            // Disabled for the length of the fade and enabled again in onAnimationEnd.
            mLlShareMore.setEnabled(false);

            startTranstateAnimation(mIvShareWeixin, false, 2);
            startTranstateAnimation(mIvSharePengyouquan, false, 2);
            startTranstateAnimation(mIvShareQq, false, 2);
            startTranstateAnimation(mIvShareQqzone, false, 2);
            startTranstateAnimation(mIvShareSina, false, 4);
            startTranstateAnimation(mIvShareSms, false, 4);
            startTranstateAnimation(mIvShareCopy, false, 4);

            AlphaAnimation alphaAnimation = new AlphaAnimation(1f, 0f);
            // Runs 100 ms longer than the 500 ms icon slide, so the panel is hidden only after the
            // icons have finished moving.
            alphaAnimation.setDuration(600);

            alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    mLlShareMore.setEnabled(true);
                    // INVISIBLE rather than GONE keeps the layout in place, so icon tops stay
                    // valid for the next open; it is also the state onClick tests for.
                    mLlShareMore.setVisibility(View.INVISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            mLlShareMore.startAnimation(alphaAnimation);

        }
    }

    /**
     * For an open, the duration is (5 - position) * 400 + 1000 ms: position 2 gives 2200 ms, 3
     * gives 1800 ms and 4 gives 1400 ms. For a close, position is not used.
     */
    private void startTranstateAnimation(View v, boolean open, int position) {
        if (open) {
            LogUtil.log("Open.getY()=" + mIvShareClose.getY() + ",v.getY()=" + v.getY());
            // Keyframes: start at the close button's y, rise 20dp past the rest position (the
            // layout top, even while an earlier open is still running), drop 10dp below it, then
            // settle at the rest position.
            ObjectAnimator fly = ObjectAnimator.ofFloat(v, "y", new float[]{mIvShareClose.getY(), v.getTop() - ScreenUtil.dip2px(getActivity(), 20), v.getTop() + ScreenUtil.dip2px(getActivity(), 10), v.getTop()})
                    .setDuration((5 - position) * 400 + 1000);
            fly.setInterpolator(new DecelerateInterpolator());
            fly.start();

            // The close button stays disabled from the start of a close until the next open.
            mIvShareClose.setEnabled(true);//关闭按钮可用
        } else {
            mIvShareClose.setEnabled(false);
            // Slides the view down by 0.4 of its parent's height, measured from its own position,
            // with no sideways movement.
            TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_PARENT, 0.8f / 2);
            AlphaAnimation alphaAnimation = new AlphaAnimation(1f, 0f);

            // Passing true makes the set's children share one interpolator. Only the translation
            // is added, so icons slide but do not fade on their own; the panel's fade hides them.
            AnimationSet animationSet = new AnimationSet(true);
            animationSet.setDuration(500);
            animationSet.addAnimation(translateAnimation);
            // With no fill-after, the view returns to its layout position once the 500 ms run
            // ends. The next open takes v.getTop() as the rest position.
            animationSet.setFillAfter(false);
            v.startAnimation(animationSet);
        }
    }

    /**
     * Greys the whole sentence except its last two characters with semi-transparent white; those
     * two characters become the tappable link that opens the tip dialog.
     */
    private SpannableString getClickableSpan() {
        View.OnClickListener listener = new View.OnClickListener() {//详情
            @Override
            public void onClick(View v) {
                showShowDialogTip();
                // Resets the highlight after the tap so the link does not keep a tinted
                // background.
                mTvShareDetail.setHighlightColor(0);
            }
        };
        SpannableString spanableInfo = new SpannableString("分享你的邀请码给你的小伙伴，你将获得一张由平台赠送的优惠券。详情");
        spanableInfo.setSpan(new ForegroundColorSpan(Color.parseColor("#50ffffff")), 0, spanableInfo.length() - 2, android.text.Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanableInfo.setSpan(new Clickable(listener), spanableInfo.length() - 2, spanableInfo.length(), android.text.Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spanableInfo;
    }

    /**
     * The builder is created once and reused, but each call inflates a fresh dialog view and wires
     * its button to dismiss that call's dialog.
     */
    private void showShowDialogTip() {
        if (builderDialog == null)
            builderDialog = new AlertDialog.Builder(getActivity(), R.style.MyChekcLogDialog);
        View dialogView = View.inflate(getActivity(), R.layout.view_share_tip_dialog, null);
        builderDialog.setView(dialogView, 0, 0, 0, 0);
        final android.support.v7.app.AlertDialog alertDialog = builderDialog.create();
        alertDialog.show();
        dialogView.findViewById(R.id.btn_share_dialog_tip).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
    }

    /**
     * ClickableSpan's onClick has the same signature as View.OnClickListener's, so this span
     * forwards taps to a listener it is given. updateDrawState replaces the default link style
     * with a gold colour and no underline.
     */
    class Clickable extends ClickableSpan implements View.OnClickListener {
        private final View.OnClickListener mListener;

        public Clickable(View.OnClickListener listener) {
            mListener = listener;
        }

        @Override
        public void onClick(View v) {
            mListener.onClick(v);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(Color.parseColor("#e6bd75"));
            ds.setUnderlineText(false);
        }
    }

    /**
     * The request is tagged with className, the same prefix that begins action_getFavour.
     */
    public void getFavour(int userID) {
        HttpGetController.getInstance().getFavour(userID, className);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every activity result is handed to UMShareAPI, whatever the request code.
        UMShareAPI.get(mContext).onActivityResult( requestCode, resultCode, data);
    }

    /**
     * 分享
     * @param shareMedia
     */
    public void shareContent(SHARE_MEDIA shareMedia) {
        String shareCode = SettingDao.getInstance().getShareCode();
        String strText = "使用我行我宿预订酒店，100%保证有房入住";
        ShareAction action = new ShareAction(getActivity()).setPlatform(shareMedia).
                withText(strText)
                .withMedia(new UMImage(mContext, BitmapFactory.decodeResource(getResources(),R.mipmap.icon)));
        action.share();
        startOpenAnimation(false);
    }

}
