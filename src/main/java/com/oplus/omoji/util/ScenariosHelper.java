/*
 * Maps an activity's fully qualified class name to a scenario number: 1 for the listed video chat
 * activities, 2 for ACTIVITY_XIAO_BU, 3 for the listed camera recording activities and 4 for any
 * other name. The table is built on the first getScenario call and reused afterwards.
 */
package com.oplus.omoji.util;

import java.util.HashMap;
import java.util.Map;

public class ScenariosHelper {
    public static final String PACKAGE_XIAO_BU = "com.heytap.speechassist";
    public static final String ACTIVITY_XIAO_BU = "com.heytap.speechassist.family.FamilyActivity";

    private static Map<String,Integer> mScenariosMap = null;
    /**
     * Returned for every name not in the table, including null.
     */
    private static final int UNKNOWN_SCENARIO = 4;

    public static int getScenario(String activityName) {
        // The map is created only once, on the first lookup.
        if (mScenariosMap == null) {
            mScenariosMap = initMap();
        }
        // Matching is by exact class name, so another activity from a listed package still gets 4.
        return mScenariosMap.getOrDefault(activityName, UNKNOWN_SCENARIO);
    }

    private static Map<String, Integer> initMap() {
        // Each entry pairs a class name with its scenario number, and the entries are grouped by
        // number below.
        Map<String, Integer> scenarioMap = new HashMap<>();
        // VideoChat -- 1
        scenarioMap.put("com.tencent.wework.multitalk.controller.VoipCallActivity", 1);
        scenarioMap.put("com.tencent.wework.multitalk.controller.meeting.MeetingVideoFullScreen", 1);
        scenarioMap.put("com.tencent.wework.launch.WwMainActivity", 1);
        scenarioMap.put("com.zipow.videobox.ConfActivityNormal", 1);
        scenarioMap.put("com.alibaba.android.gray.teleconf.mozi.activity.TeleVideoConfActivity", 1);
        scenarioMap.put("com.alibaba.android.dingtalkim.activities.ChatMsgActivity", 1);
        scenarioMap.put("com.alibaba.android.teleconf.mozi.activity.TeleVideoConfActivity", 1);
        scenarioMap.put("com.tencent.wemeet.sdk.meeting.inmeeting.InMeetingActivity", 1);
        scenarioMap.put("com.tencent.mm.ui.LauncherUI", 1);
        scenarioMap.put("com.tencent.mm.plugin.multitalk.ui.MultiTalkMainUI", 1);
        scenarioMap.put("com.tencent.mm.plugin.voip.ui.VideoActivity", 1);
        scenarioMap.put("com.tencent.av.ui.AVActivity", 1);
        // xiao bu -- 2
        scenarioMap.put(ACTIVITY_XIAO_BU, 2);
        // CameraRecord -- 3
        scenarioMap.put("com.tencent.mm.plugin.recordvideo.activity.MMRecordUI", 3);
        scenarioMap.put("com.ss.android.ugc.aweme.live.LiveBroadcastActivity", 3);
        scenarioMap.put("com.ss.android.ugc.aweme.shortvideo.ui.VideoRecordNewActivity", 3);
        scenarioMap.put("com.kuaishou.live.anchor.basic.activity.LivePushActivity", 3);
        scenarioMap.put("com.yxcorp.gifshow.camera.record.CameraActivity", 3);
        scenarioMap.put("com.kuaishou.post.story.activity.PostStoryActivity", 3);
        scenarioMap.put("com.yxcorp.gifshow.camera.record.mix.StoryMixRecordActivity", 3);
        scenarioMap.put("com.tencent.aelight.camera.aebase.QIMCameraCaptureActivity", 3);
        scenarioMap.put("com.tencent.aelight.camera.aebase.QIMFlashShowCaptureActivity", 3);
        scenarioMap.put("com.tencent.aelight.camera.ae.flashshow.WinkHomeActivity", 3);
        return scenarioMap;
    }
}
