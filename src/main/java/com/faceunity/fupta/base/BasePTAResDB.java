/*
 * Abstract source that fills a map of face-pinch items from a parsed service description.
 */
package com.faceunity.fupta.base;

import com.faceunity.fupta.base.entity.ServiceInfoBean;

import java.util.Map;

public abstract class BasePTAResDB {
    /**
     * 基于service文件创建捏脸所需的bundle
     * @param fuItemsMap 捏脸的fuitem的map
     */
    public abstract void getFuItemsForCreate(Map<String, FuItem> fuItemsMap, ServiceInfoBean infoBean);
}
