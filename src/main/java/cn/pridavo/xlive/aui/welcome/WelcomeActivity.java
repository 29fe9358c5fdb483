/*
 * Splash screen that loops a bundled video, runs a permission chain (storage read, then coarse
 * location) and checks the server for a newer version. onCreate finishes at once unless the
 * activity is its task's root. Otherwise it wires the views, starts the permission chain,
 * registers a receiver for action_updeteversion and sends the version request, whose reply reaches
 * onHttpHandle. onResume restarts the video and onCompletion replays it. The enter button routes
 * by the ISFIRSTIN3 preference, to GuideActivity or HomeActivity, and then finishes. Permission
 * results with request code 111 either continue the chain or hand over listeners that open the
 * app's settings page or just finish.
 */
package cn.pridavo.xlive.aui.welcome;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.VideoView;

import cn.pridavo.xlive.R;
import cn.pridavo.xlive.aui.guide.GuideActivity;
import cn.pridavo.xlive.aui.home.HomeActivity;
import cn.pridavo.xlive.base.BaseActivity;
import cn.pridavo.xlive.bean.VersionData;
import cn.pridavo.xlive.comon.API;
import cn.pridavo.xlive.dialog.CustomDialog;
import cn.pridavo.xlive.httpGet.HttpGetController;
import cn.pridavo.xlive.utils.AskPermissionUtils;
import cn.pridavo.xlive.utils.JsonUtil;
import cn.pridavo.xlive.utils.LogUtil;
import cn.pridavo.xlive.utils.PrefUtils;
import cn.pridavo.xlive.utils.ToastUtil;

import com.google.gson.Gson;
import com.tendcloud.tenddata.TCAgent;

public class WelcomeActivity extends BaseActivity implements MediaPlayer.OnCompletionListener, View.OnClickListener {
    public String className = getClass().getName();
    /**
     * Class name plus the update-version suffix. initReceiver registers this string and
     * onHttpHandle compares the reply's action against it, so both must see the same value.
     */
    public String action_updeteversion = className + API.getUpdeteVersion;
    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity, so
     * jumpToHome's delayed Runnable runs there.
     */
    public Handler mHandler = new Handler();
    private static final String TAG = WelcomeActivity.class.getSimpleName();
    private Context mContext;
    private VideoView mVvVideo;
    private ImageView mBtnCome;
    /**
     * Set in onCreate to the raw video's resource URI and parsed again by startVideo and
     * onCompletion. The urlPatn parameter of updateMessage shadows it and holds a download URL
     * instead.
     */
    private String urlPatn = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A relaunch into a task that already has a root finishes here without setting content or
        // fields. Android then goes straight to onDestroy and skips onResume, so startVideo never
        // sees null views; onDestroy checks for null for the same reason.
        if (!this.isTaskRoot()) {
            finish();
        } else {
            setContentView(R.layout.activity_welcome);
            mContext = this;

            urlPatn = "android.resource://" + this.getPackageName() + "/" + R.raw.video;
            mBtnCome = findViewById(R.id.btn_come);
            mVvVideo = findViewById(R.id.vv_video);
            // Assigned before handlePermission because the storage step's callback passes this
            // field on to the location request. Its empty body makes location the last step of the
            // chain.
            callback = new AskPermissionUtils.PermissionAskCallback() {
                @Override
                public void afterGettingPermission() {

                }
            };
            handlePermission();
            // The receiver is registered before the request is sent on the next line, so the reply
            // already has a listener.
            initReceiver(new String[]{action_updeteversion});
            HttpGetController.getInstance().GetUpateVerison(className);
        }

    }

    /**
     * Shows a confirm dialog. Confirm passes the given URL to DownloadRecommdAppService as the
     * download_url extra; cancel only dismisses, and the splash carries on.
     */
    private void updateMessage(final String urlPatn) {
        LogUtil.log("urlPatn==" + urlPatn);
        Dialog dialog = new CustomDialog.Builder(this).setTitle("更新提示")
                .setMessage("发行的版本是否更新？").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        Intent intent = new Intent(WelcomeActivity.this, DownloadRecommdAppService.class);
                        intent.putExtra("download_url", urlPatn);
                        startService(intent);
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                    }
                }).create();
        dialog.show();

    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so returning to the screen replays the video from the start and
        // sets both listeners again.
        startVideo();
        // Paired with onPageEnd in onPause under the same TAG, so each page visit is reported as
        // started and then ended.
        TCAgent.onPageStart(getApplicationContext(), TAG);
        TCAgent.setReportUncaughtExceptions(true);
    }

    public void startVideo() {
        mBtnCome.setOnClickListener(this);
        mVvVideo.setVideoURI(Uri.parse(urlPatn));
        mVvVideo.start();
        mVvVideo.setOnCompletionListener(this);
    }

    /**
     * Requests READ_EXTERNAL_STORAGE first. Only when that step reports success does its callback
     * request ACCESS_COARSE_LOCATION, and that request uses the no-op callback field.
     */
    private void handlePermission() {
        AskPermissionUtils.askPermission(this, new AskPermissionUtils.PermissionAskCallback() {

            @Override
            public void afterGettingPermission() {
                AskPermissionUtils.askPermission((WelcomeActivity) mContext,
                        callback, Manifest.permission.ACCESS_COARSE_LOCATION);
            }
        }, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /**
     * Shared no-op completion for the location step. Both handlePermission and the location branch
     * of onRequestPermissionsResult pass it.
     */
    private AskPermissionUtils.PermissionAskCallback
            callback;

    /**
     * Same routing as onClick, but posted with a 1 ms delay instead of running immediately.
     */
    private void jumpToHome() {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Defaults to true, so a fresh install with no stored flag goes to GuideActivity.
                boolean status = PrefUtils.getBoolean(mContext, "ISFIRSTIN3", true);
                if (status) {
                    jump(GuideActivity.class);
                } else {
                    jump(HomeActivity.class);
                }
                finish();
            }
        }, 1);
    }

    @Override
    public void onHttpHandle(String action, String data) {
        LogUtil.log("=====action:" + action + "=====data:" + data);

        // An empty reply (no network) dismisses the progress dialog and shows the network-failure
        // toast, whatever the action; the splash stays usable.
        if (TextUtils.isEmpty(data)) {
            dismissDialogProgress();
            ToastUtil.showNetWorkFailure(mContext);
        } else if (action.equals(action_updeteversion)) {
            // Only a reply whose status reads 1 is parsed. Any other status is dropped silently.
            if (JsonUtil.getStatus(data) == 1) {
                VersionData mVersionData = new Gson().fromJson(data, VersionData.class);
                // Both a missing data block and an empty version end here without a prompt.
                if (null != mVersionData.data && !TextUtils.isEmpty(mVersionData.data.version)) {
                    // The version string must be a plain integer, or Integer.valueOf throws
                    // NumberFormatException. Example: server "12" against an installed versionCode
                    // of 11 shows the update dialog; "11" does nothing.
                    if (Integer.valueOf(mVersionData.data.version) > getVersion()) {
                        updateMessage(mVersionData.data.android_url);
                    }
                }
            }
        }
    }

    /**
     * @return 当前应用的版本号
     */
    public int getVersion() {
        // Stays 0 if the package lookup throws, so any server version of 1 or above would then
        // prompt an update.
        int versionCode = 0;
        try {
            PackageManager manager = getPackageManager();
            PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
            versionCode = info.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionCode;
    }


    @Override
    public void initFragment() {

    }


    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        // Request code 111 is handled here; every other code goes to the superclass.
        switch (requestCode) {
            case 111:
                if(permissions != null && permissions.length>0) {
                    // Only the first permission name picks the branch. A storage result continues
                    // to the location request on success; the other two listeners either open this
                    // app's details settings and finish, or just finish.
                    switch (permissions[0]) {
                        case Manifest.permission.READ_EXTERNAL_STORAGE:
                        case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                            AskPermissionUtils.handlePermissionRequest(permissions, grantResults,
                                    (WelcomeActivity) mContext, new AskPermissionUtils.PermissionAskCallback() {

                                        @Override
                                        public void afterGettingPermission() {
                                            AskPermissionUtils.askPermission((WelcomeActivity) mContext,
                                                    callback, Manifest.permission.ACCESS_COARSE_LOCATION);
                                        }
                                    }, new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                            // The package id is a fixed string rather than
                                            // getPackageName(), so the settings page opens for
                                            // cn.pridavo.xlive.
                                            Uri uri = Uri.parse("package:"
                                                    + "cn.pridavo.xlive");
                                            intent.setData(uri);
                                            startActivity(intent);
                                            finish();
                                        }
                                    }, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            finish();
                                        }
                                    });
                                    break;
                        case Manifest.permission.ACCESS_COARSE_LOCATION:
                        case Manifest.permission.ACCESS_FINE_LOCATION:
                            // Passes the no-op callback, so a granted location permission ends the
                            // chain with no further step.
                            AskPermissionUtils.handlePermissionRequest(permissions, grantResults,
                                    (WelcomeActivity) mContext, callback, new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                            Uri uri = Uri.parse("package:"
                                                    + "cn.pridavo.xlive");
                                            intent.setData(uri);
                                            startActivity(intent);
                                            finish();
                                        }
                                    }, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            finish();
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
    public void onCompletion(MediaPlayer mediaPlayer) {
        // Setting the URI again and restarting on each completion makes the video loop for as long
        // as the screen is shown.
        mVvVideo.setVideoURI(Uri.parse(urlPatn));
        mVvVideo.start();
    }

    @Override
    public void onClick(View v) {
        // Routes on the first press: GuideActivity while ISFIRSTIN3 is true or unset, HomeActivity
        // otherwise.
        if (v.getId() == mBtnCome.getId()) {
            boolean status = PrefUtils.getBoolean(mContext, "ISFIRSTIN3", true);
            if (status) {
                jump(GuideActivity.class);
            } else {
                jump(HomeActivity.class);
            }
            // Finishing removes the splash from the back stack, so Back from the next screen
            // doesn't return here.
            finish();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        TCAgent.onPageEnd(getApplicationContext(), TAG);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 非任务栈根时 onCreate 直接 finish，视频控件未初始化
        if (mVvVideo != null) {
            // Stops playback before the field is cleared, so no later call in this class touches
            // the view.
            mVvVideo.pause();
            mVvVideo.destroyDrawingCache();
            mVvVideo = null;
        }
    }
}
