/*
 * Six render modes; this enum attaches no behavior to them.
 */
package com.faceunity.fupta.render;

public enum RenderMode {
    Avatar,
    Nama,
    AR,
    Picture,
    Camera,
    Ani;
}
