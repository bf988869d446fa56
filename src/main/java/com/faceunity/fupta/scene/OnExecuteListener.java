/*
 * Abstract callback that receives a result in onCompleted; the immediately flag, false unless
 * passed to the constructor, is stored and exposed for callers.
 */
package com.faceunity.fupta.scene;

import com.faceunity.fupta.utils.LogUtil;

public abstract class OnExecuteListener<T> {
    protected boolean immediately = false;

    public boolean isImmediately() {
        return immediately;
    }

    public OnExecuteListener(){
    }

    public OnExecuteListener(boolean immediately){
        LogUtil.logI("OnExecuteListener","immediately:"+immediately);
        this.immediately = immediately;
    }

    public abstract void onCompleted(T t);


}
