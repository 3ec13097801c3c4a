// Stand-in for ExoPlayer 2.4 (no registry serves that API): just what MovieActivity calls.
package com.google.android.exoplayer2.ui;

public class AspectRatioFrameLayout {

    public static final int RESIZE_MODE_FILL = 3;
}
