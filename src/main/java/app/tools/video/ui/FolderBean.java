/*
 * Writes path, name and videos to a Parcel in that order, and the private constructor reads them
 * back in the same order through CREATOR. Changing one side without the other mixes up the fields.
 * The videos travel as one Serializable ArrayList of VideoBean.
 */
package app.tools.video.ui;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * A folder and the videos found directly in it, passed to VideoListActivity as an intent extra.
 */
public class FolderBean implements Parcelable {
    public String path;
    public String name;
    /**
     * Starts empty rather than null for folders built with the public constructor.
     */
    public ArrayList<VideoBean> videos = new ArrayList<>();

    public FolderBean() {
    }

    @SuppressWarnings("unchecked")
    private FolderBean(Parcel in) {
        path = in.readString();
        name = in.readString();
        videos = (ArrayList<VideoBean>) in.readSerializable();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(path);
        dest.writeString(name);
        dest.writeSerializable(videos);
    }

    @Override
    public int describeContents() {
        // 0 because no file descriptors are written.
        return 0;
    }

    public static final Creator<FolderBean> CREATOR = new Creator<FolderBean>() {
        @Override
        public FolderBean createFromParcel(Parcel in) {
            return new FolderBean(in);
        }

        @Override
        public FolderBean[] newArray(int size) {
            return new FolderBean[size];
        }
    };
}
