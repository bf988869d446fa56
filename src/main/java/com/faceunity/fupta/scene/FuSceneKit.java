/*
 * Holds the process-wide scene registry and tracks which scene id is current. addScene queues a
 * FuSceneShowTask that swaps an old scene for a new one with the same id. switchScene forwards id
 * changes to SDKController.setCurrentScene. release clears this state and drops the singleton, so
 * the next getSceneKit call builds a fresh one.
 */
package com.faceunity.fupta.scene;

import com.faceunity.fupta.SDKController;
import com.faceunity.fupta.glevent.GLEvent;
import com.faceunity.fupta.task.FuSceneShowTask;
import com.faceunity.fupta.task.FuTaskManager;
import com.faceunity.fupta.utils.BackgroundUtil;
import com.faceunity.fupta.utils.LogUtil;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class FuSceneKit {
    private String TAG = "FuSceneKit";
    private static volatile FuSceneKit sceneKit;
    private BackgroundUtil mBackgroundUtil;
    private Map<Integer, Scene> sceneMap = new ConcurrentHashMap<>();
    /**
     * Starts at 0, so a first switchScene(0) returns early; release sets it to -1.
     */
    private int currentSceneId;

    private FuSceneKit() {

    }

    public static FuSceneKit getSceneKit() {
        if (sceneKit == null) {
            synchronized (FuSceneKit.class) {
                if (sceneKit == null) {
                    sceneKit = new FuSceneKit();
                }
            }
        }
        return sceneKit;
    }

    public BackgroundUtil getBackgroundUtil() {
        if (mBackgroundUtil == null) {
            mBackgroundUtil = new BackgroundUtil();
        }
        return mBackgroundUtil;
    }

    public void addScene(Scene newScene) {
        Scene oldScene = sceneMap.get(newScene.getSceneId());
        if (oldScene != null ) {
            // Scene does not override equals, so this compares identity, and re-adding the same
            // object only logs.
            if(!oldScene.equals(newScene)){
                FuTaskManager.getManager().addTask(new FuSceneShowTask(oldScene, newScene,null));
            }else {
                LogUtil.logI(TAG," same Scene oldScene="+oldScene+" newScene="+newScene);
            }
        } else {
            FuTaskManager.getManager().addTask(new FuSceneShowTask(null, newScene,null));
        }
        // Stored even when no task was queued, replacing any earlier scene with this id.
        sceneMap.put(newScene.getSceneId(), newScene);
    }

    public void glSceneExecution(GLEvent gLEvent){
        LogUtil.logI(TAG,"glSceneExecution "+gLEvent);
    }


    public void switchScene(Scene newScene) {
        switchScene(newScene.getSceneId());
    }

    public void switchScene(int sceneId) {
        if (currentSceneId == sceneId){return;}
        // Id 0 is logged as an error but still applied.
        if (sceneId == 0){
            LogUtil.logE(TAG,"currentSceneId"+" == 0");
        }
        currentSceneId = sceneId;
        SDKController.setCurrentScene(sceneId);
    }

    public static void resetSceneKit(){
        sceneKit = null;
    }

    /**
     * The parameter shadows the field and names the scene whose background BackgroundUtil
     * releases.
     */
    public void release(int currentSceneId) {
        LogUtil.logI(TAG, "release");
        sceneMap.clear();
        if (mBackgroundUtil!= null){
            mBackgroundUtil.release(currentSceneId);
            mBackgroundUtil = null;
        }
        this.currentSceneId = -1;
        resetSceneKit();
    }
}
