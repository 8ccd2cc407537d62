/*
 * Compact player bar showing the current track's title and cover, a play/pause button with a
 * loading spinner, and previous/next buttons. The track comes from shared app preferences, and
 * playback state comes from the static AudioService.sInstance. Clicks are forwarded to that
 * instance as actions, or start the service when it is not running. Title, cover and button are
 * refreshed on resume and on each PlayingRadioEvent, delivered on the main thread through
 * EventBus. Subscribing in onViewCreated and unsubscribing in onDestroyView ties event delivery to
 * the time the views exist.
 */
package app.audio.playing;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.ToolsApplication;
import app.audio.event.CycleModeEvent;
import app.audio.event.PlayingRadioEvent;
import app.audio.glide.FreeMusicColoredTarget;
import app.audio.glide.SongGlideRequest;
import app.audio.service.BaseServiceFragment;
import app.audio.song.Song;
import app.zip.viewer.R;

import com.bumptech.glide.Glide;
import com.todddavies.components.progressbar.ProgressWheel;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MiniPlayerFragment extends BaseServiceFragment implements View.OnClickListener {
    private ImageView mPlayPauseButton, miniPlayerCover;
    private TextView miniPlayerTitle;

    /**
     * Returns without touching the views when there is no track or it is the EMPTY_SONG sentinel,
     * so the previous title and cover stay on screen.
     */
    private void updateSongTitle() {
        Song track = ToolsApplication.appPref.getCurrentTrack();

        if (track == null) {
            return;
        }

        if (track.equals(Song.EMPTY_SONG)) {
            return;
        }

        miniPlayerTitle.setText(track.name);

        // Any exception while starting the load is printed and swallowed so a refresh cannot crash
        // the fragment. One example is Glide refusing a destroyed activity.
        try {
            FragmentActivity activity = getActivity();

            SongGlideRequest.Builder builder = SongGlideRequest.Builder.from(Glide.with(activity), track);

            // Radio entries load their cover from the favicon rather than from the song, so the
            // builder is replaced.
            if(track.isRadio()){
                builder = SongGlideRequest.Builder.from(Glide.with(activity), track.favicon);
            }

            // Builds the request with palette generation and draws the result into miniPlayerCover
            // through the colored target.
            builder.checkIgnoreMediaStore(activity)
                    .generatePalette(activity).build()
                    .into(new FreeMusicColoredTarget(miniPlayerCover) {
                        @Override
                        public void onLoadCleared(Drawable placeholder) {
                            super.onLoadCleared(placeholder);
                        }

                        @Override
                        public void onColorReady(int color) {

                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Spinner that runs while the service reports it is loading and nothing is playing yet.
     */
    private ProgressWheel mLoading = null;

    @Override
    public void onClick(View v) {

        // With no service instance, the click only starts the service and is then dropped, so the
        // user has to tap again once it is up. A failing start is ignored.
        if (AudioService.sInstance == null) {
            // service dead
            try {
                getActivity().startService(new Intent(getActivity(), AudioService.class));
            } catch (Exception ignored) {
            }
            return;
        }

        // Only the three player buttons map to actions; other ids do nothing.
        switch (v.getId()) {
            case R.id.mini_player_play_pause:
                AudioService.sInstance.performAction(Action.PlayPause);
                break;
            case R.id.mini_player_next:
                AudioService.sInstance.performAction(Action.NextTrack);
                break;
            case R.id.mini_player_previous:
                AudioService.sInstance.performAction(Action.PreviousTrack);
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.mini_player, container, false);
    }

    @Override
    public void onDestroyView() {
        // Unsubscribes before the views are released so no event handler runs against stale views.
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCycleModeEvent(CycleModeEvent event) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPlayingRadioEvent(PlayingRadioEvent event) {
        updatePlayButton();
        updateSongTitle();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The handler never reads its argument, so a null event is enough to force a full refresh
        // when returning to the screen.
        onPlayingRadioEvent(null);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        miniPlayerTitle = view.findViewById(R.id.mini_player_title);
        miniPlayerCover = view.findViewById(R.id.mini_player_cover);
        mPlayPauseButton = view.findViewById(R.id.mini_player_play_pause);
        mPlayPauseButton.setOnClickListener(this);
        mLoading = view.findViewById(R.id.progress);

        // Rim, contour and circle are made transparent so only the spinning bar shows, in the
        // accent color.
        mLoading.setRimColor(Color.TRANSPARENT);
        mLoading.setContourColor(Color.TRANSPARENT);
        mLoading.setCircleColor(Color.TRANSPARENT);
        mLoading.setBarColor(ToolsApplication.appPref.accentColor);

        view.findViewById(R.id.mini_player_previous).setOnClickListener(this);
        view.findViewById(R.id.mini_player_next).setOnClickListener(this);

        // Guards against a second registration when the view is recreated, which EventBus would
        // reject with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * Returns early when the fragment is detached. Otherwise it posts to the UI thread, so it can
     * be called from any thread. It maps playing to a pause icon with the spinner stopped, not
     * playing but loading to a waiting icon with the spinner running, and anything else to a play
     * icon.
     */
    public void updatePlayButton() {
        if (getActivity() == null) {
            return;
        }
        getActivity().runOnUiThread(() -> {
            AudioService serviceInstance = AudioService.sInstance;
            // The service can be gone by the time the runnable runs, so the check happens inside
            // it.
            if (serviceInstance == null) {
                return;
            }
            if (serviceInstance.isPlaying()) {
                mLoading.stopSpinning();
                mPlayPauseButton.setImageResource(app.lib.R.drawable.ic_pause);
            } else {
                if (AudioService.sInstance.isLoading()) {
                    mLoading.startSpinning();
                    mPlayPauseButton.setImageResource(app.lib.R.drawable.ic_pause_waiting);
                } else {
                    mLoading.stopSpinning();
                    mPlayPauseButton.setImageResource(app.lib.R.drawable.ic_play_big);
                }
            }
        });
    }
}
