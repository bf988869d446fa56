/*
 * A manual test screen: each button sends the "com.oplus.omoji.main" action with a different
 * actionType extra, and some of them wait for a result under request codes 1000 to 1003.
 * onActivityResult handles codes 1000, 1001 and 1002 with RESULT_OK. Code 1000 plays the returned
 * video in a loop through a TBL player, 1001 shows the returned image through Glide, and 1002
 * shows the returned animated GIF. The player is created on the first 1000 result, reused after
 * stop and reset on later ones, and released in onDestroy. Other buttons start the video chat
 * panel service or activity, or send a quit broadcast. MyReceiver loads an image URI from a
 * broadcast into a test ImageView.
 */
package com.oplus.omoji.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.TextureView;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.faceunity.fupta.utils.FileUtil;
import com.oplus.omoji.R;
import com.oplus.omoji.constant.Constant;
import com.oplus.omoji.util.LogUtil;
import com.oplus.tblplayer.IMediaPlayer;
import com.oplus.tblplayer.TBLPlayerManager;

import java.io.IOException;

public class TestActivity extends BaseActivity {
    private static final String TAG = TestActivity.class.getSimpleName();
    /**
     * Null until the first account background result; onDestroy releases it and sets it back to
     * null.
     */
    private IMediaPlayer mTblPlayer;
    MyReceiver myReceiver;
    /**
     * An inner, non-static class, so findViewById here looks up views in this activity. It does
     * nothing unless the intent carries an "ortcicon" string extra.
     */
    public class MyReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && intent.getStringExtra("ortcicon")!=null) {
                LogUtil.logD(TAG, "onActivityResult uri:"+intent.getStringExtra("ortcicon"));
                Uri uri = Uri.parse(intent.getStringExtra("ortcicon"));
                try {
                    // Decodes the whole image on the thread that delivers the broadcast; on
                    // IOException the image view is cleared instead.
                    Bitmap bitmap = MediaStore.Images.Media.getBitmap(context.getContentResolver(), uri);
                    ((ImageView) findViewById(R.id.iv_ortcicon)).setImageBitmap(bitmap);
                } catch (IOException e) {
                    e.printStackTrace();
                    ((ImageView) findViewById(R.id.iv_ortcicon)).setImageBitmap(null);
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test);
        // actionType 1 with request code 1001; the result is read from the "headicon" extra in
        // onActivityResult.
        findViewById(R.id.bt_account_headicon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent("com.oplus.omoji.main");
                intent.putExtra("actionType", 1);
                startActivityForResult(intent, 1001);
            }
            });
        // actionType 5 is started without a request code, so any result it sets is not delivered
        // here.
        findViewById(R.id.bt_demostration).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent("com.oplus.omoji.main");
                    intent.putExtra("actionType", 5);
                    startActivity(intent);
            }
        });

        // actionType 0 with request code 1000; the result's "account_bg" URI is played as a
        // looping video.
        findViewById(R.id.bt_account_bg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent("com.oplus.omoji.main");
                    intent.putExtra("actionType", 0);
                    startActivityForResult(intent, 1000);
            }
        });
        // actionType 2 with request code 1002; the result's "aod" URI is shown as a GIF.
        findViewById(R.id.bt_aod).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent("com.oplus.omoji.main");
                    intent.putExtra("actionType", 2);
                    startActivityForResult(intent, 1002);

            }
        });
        // actionType 3 with request code 1003. onActivityResult has no branch for 1003, so its
        // result is dropped.
        findViewById(R.id.bt_watch).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent("com.oplus.omoji.main");
                    intent.putExtra("actionType", 3);
                    startActivityForResult(intent, 1003);

            }
        });
        findViewById(R.id.bt_contact).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The contact flow uses actionType 4 plus a contactAction extra; value 3 sends no
                // head data.
                Intent intent = new Intent("com.oplus.omoji.main");
                    intent.putExtra("actionType", 4);
                    intent.putExtra("contactAction", 3);

                    startActivity(intent);
            }
        });
        findViewById(R.id.bt_contact_new).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Reads the file on the UI thread and passes its text unchanged as "currentHead"
                // with contactAction 1.
                String tt = FileUtil.readFile(Constant.head1Path+"info.json");

                Intent intent = new Intent("com.oplus.omoji.main");
                    intent.putExtra("actionType", 4);
                    intent.putExtra("contactAction", 1);
                    intent.putExtra("currentHead", tt);
                    startActivity(intent);
            }
        });
        findViewById(R.id.bt_contact_shot).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Same as the previous button, but contactAction is 2 and the file read is
                // headinfo.json.
                String tt = FileUtil.readFile(Constant.head1Path+"headinfo.json");
                Intent intent = new Intent("com.oplus.omoji.main");
                    intent.putExtra("actionType", 4);
                    intent.putExtra("contactAction", 2);
                    intent.putExtra("currentHead", tt);
                    startActivity(intent);
            }
        });
        findViewById(R.id.videochat_person).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // setPackage makes the service intent explicit to a package, which startService
                // requires for an action-only intent on modern Android. The type travels as the
                // string "1", and the screen finishes right after the request.
                Intent intent = new Intent("com.oplus.omoji.panel");
                intent.putExtra("videochattype", Integer.toString(1));
                intent.putExtra("scene_package", "com.tencent.mm");
                intent.putExtra("scene_class", "com.tencent.mm.plugin.voip.ui.VideoActivity");
                intent.setPackage("com.oplus.omoji");
                startService(intent);
                finish();
            }
        });

        findViewById(R.id.videochat_ortc_meet).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent("com.oplus.omoji.videochatpanel");
                // The type is sent as the string "2", the value VideoChatActivity lets through
                // even while its service is running.
                intent.putExtra("videochattype", Integer.toString(2));
                startActivity(intent);
            }
        });

        findViewById(R.id.videochat_ortc_meet_quit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LogUtil.logD(TAG, "send omojiquit");
                // A plain broadcast carrying a packageName extra; no result is awaited.
                Intent intent = new Intent("com.heytap.speechassist.omojiquit");
                intent.putExtra("packageName", "com.heytap.speechassist");
                sendBroadcast(intent);
            }
        });


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every branch runs inside this catch, so a failure such as a missing "aodthumbnail"
        // extra, which makes Uri.parse throw, is only logged and the view is not updated.
        try {

            if (requestCode == 1000 && resultCode == RESULT_OK) {

                if (data != null&&data.getStringExtra("account_bg") != null) {
                    LogUtil.logD(TAG, "onActivityResult uri:"+data.getStringExtra("account_bg"));
                    Uri uri = Uri.parse(data.getStringExtra("account_bg"));
                    // On reuse, stop and reset take the player back to idle so a new data source
                    // can be set; the texture view is bound only once, when the player is created.
                    if (null != mTblPlayer) {
                        mTblPlayer.stop();
                        mTblPlayer.reset();
                    } else {
                        mTblPlayer = TBLPlayerManager.createPlayer(this);
                        mTblPlayer.setVideoTextureView((TextureView) findViewById(R.id.vv_account));
                    }

                    // Installed on every result, so each newly prepared source seeks to 0 and
                    // starts playing.
                    mTblPlayer.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
                        @Override
                        public void onPrepared(IMediaPlayer mediaPlayer) {
                            mTblPlayer.seekTo(0);
                            mTblPlayer.start();
                        }
                    });
                    // A failed setDataSource is only printed; prepareAsync still runs next.
                    try {
                        mTblPlayer.setDataSource(uri);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    mTblPlayer.prepareAsync();
                    mTblPlayer.setLooping(true);
                }
            } else if (requestCode == 1001 && resultCode == RESULT_OK) {

                if (data != null&&data.getStringExtra("headicon") != null) {
                    LogUtil.logD(TAG, "onActivityResult uri:"+data.getStringExtra("headicon"));
                    Uri uri = Uri.parse(data.getStringExtra("headicon"));
                    // Both caches are turned off, so a new result written to the same URI is
                    // loaded again instead of served from cache.
                    RequestOptions options = new RequestOptions();
                    options.diskCacheStrategy(DiskCacheStrategy.NONE);
                    options.skipMemoryCache(true);
                    Glide.with(this).load(uri).apply(options).into((ImageView) findViewById(R.id.iv_account));

                }
            } else if (requestCode == 1002 && resultCode == RESULT_OK) {

                if (data != null&&data.getStringExtra("aod") != null) {
                    LogUtil.logD(TAG, "onActivityResult gif uri:"+data.getStringExtra("aod")+" thumbnail uri:"+data.getStringExtra("aodthumbnail"));
                    Uri uri = Uri.parse(data.getStringExtra("aod"));
                    Uri thumbnail = Uri.parse(data.getStringExtra("aodthumbnail"));
                    RequestOptions options = new RequestOptions();
                    options.diskCacheStrategy(DiskCacheStrategy.NONE);
                    options.skipMemoryCache(true);
                    // asGif makes Glide decode the URI as an animated GIF into the AOD view.
                    Glide.with(this).asGif().load(uri).apply(options).into((ImageView) findViewById(R.id.iv_aod));
                }
            }
        }catch (Exception e) {
            LogUtil.logD(TAG, "onActivityResult error:"+e);
        }


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the player once and clears the field, so a repeated destroy does not release it
        // again.
        if (null != mTblPlayer) {
            mTblPlayer.release();
            mTblPlayer = null;
        }
    }
}
