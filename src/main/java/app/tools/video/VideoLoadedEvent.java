/*
 * Carries the list from a finished video scan to EventBus subscribers.
 */
package app.tools.video;

import app.tools.video.ui.VideoBean;

import java.util.ArrayList;

public class VideoLoadedEvent {
    public ArrayList<VideoBean> videoBeans;
    public VideoLoadedEvent(ArrayList<VideoBean> videoBeans) {
        this.videoBeans = videoBeans;
    }
}
