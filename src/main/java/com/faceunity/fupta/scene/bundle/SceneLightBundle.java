/*
 * An item bundle of the light type, loaded from a path.
 */
package com.faceunity.fupta.scene.bundle;

public class SceneLightBundle extends ItemBundle {

    public SceneLightBundle(String path) {
        super(path, BundleType.LIGHT_BUNDLE);
    }
}
