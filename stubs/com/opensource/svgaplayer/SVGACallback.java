// Stand-in for SVGAPlayer's SVGACallback (com.opensource.svgaplayer): told of the animation's steps, its pause and its end.
package com.opensource.svgaplayer;

public interface SVGACallback {
    void onPause();

    void onFinished();

    void onStep(int frame, double percentage);
}
