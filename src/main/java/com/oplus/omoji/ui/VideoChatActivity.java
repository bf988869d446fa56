/*
 * A layout-less activity that starts VideoChatService and then finishes. It turns the
 * "videochattype" extra into an int and exits at once if the service is already running, unless
 * the type is 2. Without overlay permission, it opens the system overlay settings for this app and
 * starts the service in onActivityResult if the permission was granted. Otherwise it starts the
 * service straight away with thermal, type and scene extras. On every path that gets past the
 * running check, it also asks VideoCallRusHelper for an async update.
 */
package com.oplus.omoji.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;

import com.oplus.omoji.service.VideoChatService;
import com.oplus.omoji.util.LogUtil;
import com.oplus.omoji.util.OkHttp.OkHttpUtil;
import com.oplus.omoji.util.rus.VideoCallRusHelper;
import com.oplus.util.OplusHoraeThermalHelper;

public class VideoChatActivity extends Activity {

    private final String TAG = VideoChatActivity.class.getSimpleName();
    /**
     * Request code for the overlay permission screen, checked in onActivityResult.
     */
    private final static int REQUEST_CODE = 1002;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        LogUtil.logD(TAG, "onCreate");
        super.onCreate(savedInstanceState);

        String videotype = null;
        // If reading the extra fails, videotype stays null, which the next step maps to type 0.
        try {
            videotype = getIntent().getStringExtra("videochattype");
        } catch (Exception e) {
            LogUtil.logE(TAG, "getStringExtra error:"+e.toString());
        }

        // Example: "2" gives 2, while null or "" gives 0. Integer.parseInt sits outside the try,
        // so a non-numeric value would throw here.
        int videochattype = TextUtils.isEmpty(videotype) ? 0 : Integer.parseInt(videotype);

        // 服务已在运行且不是会议类型(2)时直接结束
        if (OkHttpUtil.isServiceRunning(VideoChatActivity.this, "com.oplus.omoji.service.VideoChatService") && videochattype != 2) {
                LogUtil.logD(TAG, "VideoChatService is running");
                finish();
                return;
        }

        if (!Settings.canDrawOverlays(this)) {
            //没有悬浮窗权限,跳转申请
            Uri uri = Uri.parse("package:" + getPackageName());
            // The action string is the system overlay permission setting, and the package URI
            // opens it for this app; the activity stays open to receive the result.
            Intent intent = new Intent("android.settings.action.MANAGE_OVERLAY_PERMISSION", uri);
            startActivityForResult(intent, REQUEST_CODE);
        } else {
            Intent service = new Intent(VideoChatActivity.this, VideoChatService.class);
            try {
                // Temperature and scene extras are added only on this path. The service start in
                // onActivityResult passes just the type.
                service.putExtra("temperature", OplusHoraeThermalHelper.getInstance().getCurrentThermal());
                service.putExtra("videochattype", getIntent().getStringExtra("videochattype"));
                String package_name = getIntent().getStringExtra("scene_package");
                String package_class = getIntent().getStringExtra("scene_class");
                service.putExtra("scene_package", package_name);
                service.putExtra("scene_class", package_class);
            } catch (Exception e) {
                LogUtil.logE(TAG, "getStringExtra error:" + e.toString());
            }
            startService(service);
            finish();
        }
        // Runs after startService and finish, or while the permission screen is open.
        VideoCallRusHelper.getInstance().requestUpdateRusAsync(getApplicationContext());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The activity finishes whether or not permission was granted; the service starts only if
        // canDrawOverlays is now true.
        if (requestCode == REQUEST_CODE) {
            if (Settings.canDrawOverlays(this)){
                //已经成功获取权限
                LogUtil.logD(TAG, "onActivityResult canDrawOverlays");
                Intent service = new Intent(VideoChatActivity.this, VideoChatService.class);
                try {
                    service.putExtra("videochattype", getIntent().getStringExtra("videochattype"));
                } catch (Exception e) {
                    LogUtil.logE(TAG, "onActivityResult error:"+e.toString());
                }
                startService(service);
            }
            finish();
        }
    }
}
