/*
 * GL event carrying a fixed RelatedType (before, center or behind), set at construction and only
 * read back here.
 */
package com.faceunity.fupta.glevent;

public abstract class RelatedEvent extends GLEvent {

    public enum RelatedType {RUN_BEFORE, RUN_CENTER, RUN_BEHIND}

    private RelatedType relatedType;

    public RelatedType getRelatedType() {
        return relatedType;
    }

    public RelatedEvent(RelatedType relatedType, GLEventCallBack callBack) {
        super(callBack);
        this.relatedType = relatedType;
    }
}
