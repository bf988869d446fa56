// Stand-in for the video player SDK's com.oplus.tblplayer.TBLPlayerManager: global set-up and the
// factory of players. Every player here is the platform's android.media.MediaPlayer
// (SystemMediaPlayer); the SDK's engine choices have no counterpart and are not used.
package com.oplus.tblplayer;

import android.content.Context;

import com.oplus.tblplayer.config.GlobalsConfig;
import com.oplus.tblplayer.config.PlayerConfiguration;
import com.oplus.tblplayer.utils.LogUtil;

public class TBLPlayerManager {
    private static volatile GlobalsConfig sGlobalsConfig;

    public static void initGlobals(Context context, GlobalsConfig config) {
        sGlobalsConfig = config;
        LogUtil.setDebug(config.debug);
    }

    public static IMediaPlayer createPlayer(Context context) {
        return new SystemMediaPlayer(context);
    }

    public static IMediaPlayer createPlayer(Context context, PlayerConfiguration configuration) {
        return new SystemMediaPlayer(context);
    }

    /**
     * The three int options select engine variants of the SDK (player, renderer and decoder
     * kinds); the platform player has one kind only.
     */
    public static IMediaPlayer createPlayer(Context context, int playerType, int renderType, int decoderType) {
        return new SystemMediaPlayer(context);
    }
}
