/*
 * A single Serializable holder lets the whole scan result be written and read by PrefUtil as one
 * object in one file.
 */
package app.tools.video;

import app.tools.video.ui.VideoBean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The cached result of the last video scan, saved with PrefUtil. Null until a scan has run.
 */
public class VideoPref implements Serializable {
    public ArrayList<VideoBean> videoBeans;
}
