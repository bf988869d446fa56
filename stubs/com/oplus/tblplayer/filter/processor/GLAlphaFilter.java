// Stand-in for the video player SDK's com.oplus.tblplayer.filter.processor.GLAlphaFilter: shows a
// video that carries its colour in the left half of each frame and its alpha (as grey) in the
// right half, as one translucent picture half as wide.
package com.oplus.tblplayer.filter.processor;

public class GLAlphaFilter extends GLFilter {
    private static final String ALPHA_FRAGMENT_SHADER =
            "precision mediump float;\n"
            + "varying highp vec2 vTextureCoord;\n"
            + "uniform lowp sampler2D sTexture;\n"
            + "void main() {\n"
            + "  vec3 color = texture2D(sTexture, vec2(vTextureCoord.x * 0.5, vTextureCoord.y)).rgb;\n"
            + "  float alpha = texture2D(sTexture, vec2(vTextureCoord.x * 0.5 + 0.5, vTextureCoord.y)).r;\n"
            + "  gl_FragColor = vec4(color, alpha);\n"
            + "}\n";

    public GLAlphaFilter() {
        super(DEFAULT_VERTEX_SHADER, ALPHA_FRAGMENT_SHADER);
    }

    /**
     * Shown width over frame width.
     */
    public float getLayoutFactor() {
        return 0.5f;
    }
}
