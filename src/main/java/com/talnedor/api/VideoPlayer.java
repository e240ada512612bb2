/*
 * Contract for a player that is given a URL, an audio URL or a URL with an offset, a SurfaceView
 * to draw on, and a media profile.
 */
package com.talnedor.api;

import android.view.SurfaceView;

import com.talnedor.app.entity.UserProfile;

public interface VideoPlayer {
    void setUrl(String url);
    void setAudioUrl(String url);
    /**
     * The offset is an int, and its unit is set by each implementation.
     */
    void setUrlWithOffset(String url, int offset);
    void setDisplay(SurfaceView mSurfaceView);
    void setMedia(UserProfile media);
}
