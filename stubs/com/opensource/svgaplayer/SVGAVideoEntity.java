// Stand-in for SVGAPlayer's SVGAVideoEntity (com.opensource.svgaplayer): the frame rate and frame
// count read from an SVGA file.
package com.opensource.svgaplayer;

public class SVGAVideoEntity {
    final int fps;
    final int frames;

    SVGAVideoEntity(int fps, int frames) {
        this.fps = fps;
        this.frames = frames;
    }
}
