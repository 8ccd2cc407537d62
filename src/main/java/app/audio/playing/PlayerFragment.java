/*
 * Drives the music player screen: it shows the current track, its cover, its elapsed time and the
 * play controls, and a flipper page with the playing queue that can be reordered by dragging.
 * EventBus events delivered on the main thread trigger screen refreshes. Each update method hops
 * to the UI thread and reads shared state from ToolsApplication.appPref, such as the queue,
 * currentTrackIndex and cycle mode. A Handler on a private background thread carries the
 * one-second progress tick and the debounced seek requests to AudioService. Lifecycle order
 * matters: onCreate starts that thread, onCreateView finds the views and registers with EventBus,
 * onViewCreated builds the queue list, onDestroyView releases the list and unregisters, and
 * onDestroy stops the thread.
 */
package app.audio.playing;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ViewFlipper;

import app.ToolsApplication;
import app.audio.base.BasePanelActivity;
import app.audio.event.CycleModeEvent;
import app.audio.event.PlayingRadioEvent;
import app.audio.playlist.AddTrackToPlaylistDialog;
import app.audio.song.Song;
import app.lib.R;
import app.tools.AppPref;
import app.util.CommonToast;
import app.util.IconUtil;

import com.h6ah4i.android.widget.advrecyclerview.animator.DraggableItemAnimator;
import com.h6ah4i.android.widget.advrecyclerview.draggable.RecyclerViewDragDropManager;
import com.h6ah4i.android.widget.advrecyclerview.utils.WrapperAdapterUtils;
import com.mikepenz.google_material_typeface_library.GoogleMaterial;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.todddavies.components.progressbar.ProgressWheel;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Player screen with track controls and the playing queue. This fragment is
 * contained in a BasePanelActivity.
 */
@SuppressLint("ValidFragment")
public class PlayerFragment extends Fragment
        implements SeekBar.OnSeekBarChangeListener, View.OnClickListener,
        Handler.Callback {

    /**
     * Message codes for the background handler: one tick that refreshes elapsed time, and one
     * delayed seek whose arg1 carries seek bar progress from 0 to 1000.
     */
    public static final int MSG_SEEK_TO_PROGRESS = 11;
    public static final int MSG_UPDATE_PROGRESS = 10;
    /**
     * Shared image options for the cover. A missing or failed image shows the fallback cover, and
     * results are cached in memory and on disk. RGB_565 uses 2 bytes per pixel instead of the 4 of
     * ARGB_8888.
     */
    public static final DisplayImageOptions options =
            new DisplayImageOptions.Builder()
                    .showImageForEmptyUri(R.drawable.ic_fallback_cover)
                    .showImageOnFail(R.drawable.ic_fallback_cover)
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .considerExifParams(true)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .build();
    private LinearLayout adContainer;
    private View durationLayout;
    private RecyclerViewDragDropManager recyclerViewDragDropManager;
    private RecyclerView.Adapter wrappedAdapter;
    private LinearLayoutManager layoutManager;
    /**
     * Length of the current track in milliseconds, set from song.duration in updateTrack. It maps
     * seek bar progress to time, and 0 means the progress math falls back to zero.
     */
    private long mDuration;
    private PlayingAdapter playingQueueAdapter;
    /**
     * Bound to mLooper, so handleMessage runs on the background thread and not on the UI thread.
     */
    protected Handler mHandler;
    /**
     * Set from setUserVisibleHint. While true, every update method except updatePlayButton returns
     * at once, which also stops the progress tick from rescheduling itself.
     */
    private boolean mPaused;
    protected Looper mLooper;
    private SeekBar mTrackProgressSeekBar;
    private TextView mTrackTitle = null;
    private TextView mTrackUsername = null;
    private TextView mPageInfo = null;
    private ViewFlipper mViewFlipper = null;
    private ImageView mTrackImage = null;
    private ImageView mCoverBg = null;
    private PlayerRotateView playerRotateView = null;
    private ImageButton mAddToFavoritesButton = null;
    private ImageButton mAddToPlaylistButton = null;
    private TextView mCurrentDuration = null;
    private TextView mTotalDuration = null;
    private ImageButton mCycleModeButton = null;
    private ImageButton mPlayPauseButton = null;
    private ProgressWheel mLoading = null;
    /**
     * True while the user's finger is on the seek bar. updateElapsedTime then leaves the thumb
     * alone so the tick does not pull it back under the finger.
     */
    private boolean mSeekBarTracking = false;
    /**
     * Reused buffer for DateUtils.formatElapsedTime. Every use in this class runs on the main
     * thread, so the buffer is not shared across threads.
     */
    private final StringBuilder mTimeBuilder = new StringBuilder();
    /**
     * True when the flipper shows child 1, the queue page, and false for child 0, the player page.
     */
    private boolean mShowingListView = false;
    private RecyclerView playingQueue = null;

    private void initCoverImage() {
        final Song currentTrack = ToolsApplication.appPref.getCurrentTrack();
        if (currentTrack != null) {
            if (currentTrack.isRadio()) {
                ImageLoader.getInstance()
                        .displayImage(currentTrack.favicon, mTrackImage, options);
                ImageLoader.getInstance()
                        .displayImage(currentTrack.favicon, mCoverBg, options);
            } else {
                ImageLoader.getInstance()
                        .displayImage("audio://" + currentTrack.url, mTrackImage, options);
                ImageLoader.getInstance().displayImage("audio://" + currentTrack.url, mCoverBg, options);
            }
        }
        else {
            mTrackImage.setImageResource(R.drawable.ic_fallback_cover);
        }
    }

    /**
     * Builds the draggable queue list over the appPref.playingQueue list itself. The drop callback
     * mutates that list and re-binds the adapter.
     */
    private void setUpRecyclerView() {

        recyclerViewDragDropManager = new RecyclerViewDragDropManager();
        DraggableItemAnimator animator = new DraggableItemAnimator();
        playingQueueAdapter =
                new PlayingAdapter((AppCompatActivity) getActivity(), ToolsApplication.appPref.playingQueue, app.zip.viewer.R.layout.item_list,
                        false,
                        null, (fromPosition, toPosition) -> {

                    // The current track is captured before the move, because a move shifts
                    // indices. For example, with queue [A,B,C], current index 0 (A), and A dragged
                    // from 0 to 2, the list becomes [B,C,A] and indexOf(A) gives the new index 2.
                    Song currentTrack = ToolsApplication.appPref.getCurrentTrack();
                    boolean moved = moveItem(ToolsApplication.appPref.playingQueue, fromPosition, toPosition);
                    if (moved) {
                        ToolsApplication.appPref.currentTrackIndex = ToolsApplication.appPref.playingQueue.indexOf(currentTrack);
                        playingQueueAdapter.swapDataSet(ToolsApplication.appPref.playingQueue);
                    }
                });
// wrap for dragging
        this.wrappedAdapter = recyclerViewDragDropManager.createWrappedAdapter(playingQueueAdapter);
        // The drag manager is attached after the adapter and animator are set, because it works
        // against the wrapped adapter already on the view.
        layoutManager = new LinearLayoutManager(getActivity());

        playingQueue.setLayoutManager(layoutManager);
        playingQueue.setAdapter(wrappedAdapter);
        playingQueue.setItemAnimator(animator);
        recyclerViewDragDropManager.attachRecyclerView(playingQueue);

        // Puts the current track at the top of the list on first display. The offset of 0 aligns
        // the item to the top edge.
        layoutManager.scrollToPositionWithOffset(ToolsApplication.appPref.currentTrackIndex, 0);
    }

    /**
     * Opens the system share sheet with the app's store link as plain text. FLAG_ACTIVITY_NEW_TASK
     * allows starting from a non-Activity context. Any failure, such as no app handling the
     * intent, is printed and ignored.
     */
    public static void shareSelf(Context c) {
        try {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra(Intent.EXTRA_TEXT,
                    "market://details?id=" + c.getPackageName());
            c.startActivity(intent);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Re-binds the adapter to the current appPref.playingQueue so that added, removed or moved
     * tracks appear.
     */
    private void updateQueue() {


        playingQueueAdapter.swapDataSet(ToolsApplication.appPref.playingQueue);
    }

    /**
     * Runs on the background HandlerThread. A tick only re-enters updateElapsedTime, which hops
     * back to the UI thread itself. A seek passes the 0 to 1000 progress to the service before
     * refreshing. Unknown codes return false so the Handler treats them as unhandled.
     */
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_UPDATE_PROGRESS: {
                updateElapsedTime();
                break;
            }
            case MSG_SEEK_TO_PROGRESS: {
                AudioService.sInstance.seekToProgress(msg.arg1);
                updateElapsedTime();
                break;
            }

            default:
                return false;
        }

        return true;
    }

    /**
     * Moves one element in place and returns whether it moved. Both indices must lie in 0..size-1,
     * so an empty list rejects every move. toPosition is the element's final index: for [A,B,C]
     * from 0 to 2, removal gives [B,C] and insertion at 2 gives [B,C,A].
     */
    public boolean moveItem(ArrayList<Song> original, final int fromPosition,
                            final int toPosition) {
        if (original == null) {
            return false;
        }
        if ((fromPosition < 0 || fromPosition > original.size() - 1)
                || (toPosition < 0 || toPosition > original.size() - 1)) {
            return false;
        }

        // Change the item position in the list
        Song item = original.remove(fromPosition);
        original.add(toPosition, item);

        return true;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Called by the host. It returns true to consume the back press when the queue page is showing
     * and flips back to the player page; otherwise it returns false so the host handles back.
     */
    public boolean onBackPressed() {
        if (mShowingListView) {
            mViewFlipper.setDisplayedChild(0);
            mShowingListView = false;
            return true;
        }

        return false;
    }

    /**
     * When no service instance exists, the click only starts AudioService and does nothing else.
     * The user must click again once the service is up. Any exception from startService is
     * swallowed.
     */
    @Override
    public void onClick(View v) {
        if (AudioService.sInstance == null) {
            try {
                getContext()
                        .startService(new Intent(getContext(), AudioService.class));
            } catch (Exception e) {
            }
            return;
        }
        switch (v.getId()) {
            case app.zip.viewer.R.id.button_cycle_mode: {
                AudioService.sInstance
                        .performAction(Action.SwitchCycleMode);
                break;
            }
            case app.zip.viewer.R.id.back_button: {
                BasePanelActivity activity = (BasePanelActivity) getActivity();
                if (activity != null) {
                    activity.onBackPressed();
                }
                break;
            }
            // Four buttons share one toggle between the player page and the queue page. The scroll
            // to the current track is wrapped in try, so a bad index cannot block the page switch.
            case app.zip.viewer.R.id.back_button_playing_queue:
            case app.zip.viewer.R.id.show_list_button:
            case app.zip.viewer.R.id.show_list_button_menu:
            case app.zip.viewer.R.id.show_list_button_playing_queue: {
                if (!mShowingListView) {
                    mViewFlipper.setDisplayedChild(1);
                    try {
                        playingQueue.smoothScrollToPosition(ToolsApplication.appPref.currentTrackIndex);
                    } catch (Exception x) {

                    }
                    mShowingListView = true;

                } else {
                    mViewFlipper.setDisplayedChild(0);
                    mShowingListView = false;
                }

                break;
            }
            case app.zip.viewer.R.id.button_play_pause: {
                AudioService.sInstance.performAction(Action.PlayPause);
                break;
            }
            case app.zip.viewer.R.id.button_next: {
                AudioService.sInstance.performAction(Action.NextTrack);
                break;
            }
            case app.zip.viewer.R.id.button_previous: {
                AudioService.sInstance
                        .performAction(Action.PreviousTrack);
                break;
            }
            // Favoriting goes through a service intent rather than a direct call. The button icon
            // changes later, when updateAddToFavoritesButton runs.
            case app.zip.viewer.R.id.add_to_favorites_button:
                if (AudioService.sInstance != null) {
                    if (getContext() == null) return;
                    final Intent intent = new Intent(getContext(), AudioService.class);
                    intent.setAction(AudioService.ACTION_FAV_TRACK);
                    intent.setPackage(getContext().getPackageName());
                    getContext().startService(intent);
                }
                break;

            case app.zip.viewer.R.id.add_to_playlist_button: {
                final Song track = ToolsApplication.appPref.getCurrentTrack();
                // Both the current track and a host activity are needed, because the dialog is
                // shown through the activity's fragment manager.
                if (track != null && getActivity() != null)
                    AddTrackToPlaylistDialog.create(track)
                            .show(getActivity().getSupportFragmentManager(), "addToPlaylist");

                break;
            }
            case app.zip.viewer.R.id.button_share: {
                shareSelf(getContext());
                break;
            }
            // Having a listener makes this layout clickable, so touches stop at it. The click
            // itself changes nothing.
            case app.zip.viewer.R.id.player_layout:
                break;
        }
    }

    /**
     * The worker thread is created here rather than in onCreateView so it survives view
     * re-creation. It runs at the lowest priority because it only schedules UI refreshes and
     * seeks.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final HandlerThread thread = new HandlerThread(
                PlayerFragment.class.getName(), Process.THREAD_PRIORITY_LOWEST);
        thread.start();
        mLooper = thread.getLooper();
        mHandler = new Handler(mLooper, this);
    }


    /**
     * Looks up every view and wires clicks to onClick. It colors the queue header and spinner from
     * the app's theme colors.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        final View root =
                inflater.inflate(app.zip.viewer.R.layout.player, container, false);
        adContainer = root.findViewById(app.zip.viewer.R.id.ad_container);
        mTrackTitle = root.findViewById(R.id.title);
        mTrackUsername = root.findViewById(app.zip.viewer.R.id.username);
        mPageInfo = root.findViewById(app.zip.viewer.R.id.page_info);

        mViewFlipper = root.findViewById(app.zip.viewer.R.id.view_flipper);
        mTrackImage = root.findViewById(app.zip.viewer.R.id.cover);
        mCoverBg = root.findViewById(app.zip.viewer.R.id.cover_bg);
        playerRotateView = root.findViewById(app.zip.viewer.R.id.rotate_view);
        playingQueue = root.findViewById(app.zip.viewer.R.id.playing_queue);

        root.findViewById(app.zip.viewer.R.id.back_button).setOnClickListener(this);
        root.findViewById(app.zip.viewer.R.id.back_button_playing_queue).setOnClickListener(this);
        root.findViewById(app.zip.viewer.R.id.queue_title).setBackgroundColor(ToolsApplication.appPref.primaryColor);
        root.findViewById(app.zip.viewer.R.id.show_list_button).setOnClickListener(this);
        root.findViewById(app.zip.viewer.R.id.show_list_button_menu).setOnClickListener(this);
        root.findViewById(app.zip.viewer.R.id.show_list_button_playing_queue).setOnClickListener(this);
        mAddToFavoritesButton =
                root.findViewById(app.zip.viewer.R.id.add_to_favorites_button);
        mAddToFavoritesButton.setOnClickListener(this);
        mAddToPlaylistButton =
                root.findViewById(app.zip.viewer.R.id.add_to_playlist_button);
        mAddToPlaylistButton.setOnClickListener(this);
        durationLayout = root.findViewById(app.zip.viewer.R.id.duration_layout);
        mCurrentDuration = root.findViewById(app.zip.viewer.R.id.current_duration);
        mTotalDuration = root.findViewById(app.zip.viewer.R.id.total_duration);
        mTrackProgressSeekBar = root.findViewById(app.zip.viewer.R.id.seek_bar);
        // Progress is kept in thousandths of the track length, independent of duration. For
        // example, 500 means halfway.
        mTrackProgressSeekBar.setMax(1000);
        mTrackProgressSeekBar.setOnSeekBarChangeListener(this);
        mCycleModeButton = root.findViewById(app.zip.viewer.R.id.button_cycle_mode);
        mCycleModeButton.setOnClickListener(this);
        root.findViewById(app.zip.viewer.R.id.button_previous).setOnClickListener(this);
        mLoading = root.findViewById(app.zip.viewer.R.id.progress);
        // Only the moving bar of the spinner is visible, in the accent color.
        mLoading.setRimColor(Color.TRANSPARENT);
        mLoading.setContourColor(Color.TRANSPARENT);
        mLoading.setCircleColor(Color.TRANSPARENT);
        mLoading.setBarColor(ToolsApplication.appPref.accentColor);
        mPlayPauseButton = root.findViewById(app.zip.viewer.R.id.button_play_pause);
        mPlayPauseButton.setOnClickListener(this);
        root.findViewById(app.zip.viewer.R.id.button_next).setOnClickListener(this);
        root.findViewById(app.zip.viewer.R.id.button_share).setOnClickListener(this);
        root.findViewById(app.zip.viewer.R.id.player_layout).setOnClickListener(this);
        // The isRegistered guard avoids EventBus's error on registering the same subscriber twice.
        // The matching unregister is in onDestroyView.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
        return root;
    }

    /**
     * Runs on the main thread when the cycle mode changes and refreshes only the mode icon.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCycleModeEvent(CycleModeEvent event) {
        updateCycleMode();
    }

    @Override
    public void onDestroy() {
        // Stops the worker thread. Pending ticks and seeks are dropped with it.
        mLooper.quit();
        super.onDestroy();
    }

    /**
     * Tears down the list in order: release the drag manager, detach animator and adapter from the
     * RecyclerView, then release the wrapper chain. The fields are nulled so no destroyed view is
     * kept. Unregistering stops events from touching views that no longer exist.
     */
    @Override
    public void onDestroyView() {

        if (recyclerViewDragDropManager != null) {
            recyclerViewDragDropManager.release();
            recyclerViewDragDropManager = null;
        }

        if (playingQueue != null) {
            playingQueue.setItemAnimator(null);
            playingQueue.setAdapter(null);
            playingQueue = null;
        }

        if (wrappedAdapter != null) {
            WrapperAdapterUtils.releaseAll(wrappedAdapter);
            wrappedAdapter = null;
        }
        playingQueueAdapter = null;
        layoutManager = null;

        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        // An unfinished drag is cancelled so the queue is not left mid-move when the screen is
        // left.
        if (recyclerViewDragDropManager != null)
            recyclerViewDragDropManager.cancelDrag();
        super.onPause();
    }

    /**
     * Refreshes the whole screen for a new or changed track on the main thread. Because
     * runOnUiThread runs at once on the main thread, the updates run in order, and updateTrack
     * sets mDuration before updateElapsedTime uses it. The play button refreshes even when
     * event.song is null.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPlayingRadioEvent(PlayingRadioEvent event) {
        updatePlayButton();

        if (event.song != null) {
            updateTrack(event.song);
            updateTrackListView();
            updateElapsedTime();
            updateCycleMode();
            updateAddToFavoritesButton();
            updateQueuePosition();
            updateCover();
            updateQueue();
            // Radio streams have no length, so the cycle mode and seek controls are hidden.
            // INVISIBLE keeps their space, while durationLayout collapses with GONE.
            if (event.song.isRadio()) {
                mCycleModeButton.setVisibility(View.INVISIBLE);
                durationLayout.setVisibility(View.GONE);
                mTrackProgressSeekBar.setVisibility(View.INVISIBLE);
                mTotalDuration.setVisibility(View.INVISIBLE);
                mCurrentDuration.setVisibility(View.INVISIBLE);
            } else {
                mCycleModeButton.setVisibility(View.VISIBLE);
                durationLayout.setVisibility(View.VISIBLE);
                mTrackProgressSeekBar.setVisibility(View.VISIBLE);
                mTotalDuration.setVisibility(View.VISIBLE);
                mCurrentDuration.setVisibility(View.VISIBLE);

            }
        }

    }


    /**
     * Only user drags act. The label shows progress × mDuration / 1,000,000 seconds: for example,
     * 500 with 240000 ms gives 120 s, shown as 2:00.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser) {
            mCurrentDuration.setText(DateUtils.formatElapsedTime(mTimeBuilder,
                    progress * mDuration / 1000000));
            // Replacing the pending seek and delaying it by 150 ms means a fast drag sends only
            // the last position to the service.
            mHandler.removeMessages(MSG_SEEK_TO_PROGRESS);
            mHandler.sendMessageDelayed(
                    mHandler.obtainMessage(MSG_SEEK_TO_PROGRESS, progress, 0), 150);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        mSeekBarTracking = true;
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        mSeekBarTracking = false;
    }

    /**
     * The queue list is built here because playingQueue is only found in onCreateView.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setUpRecyclerView();
    }

    /**
     * Becoming visible clears mPaused and posts a PlayingRadioEvent with the current track, which
     * this fragment also receives, so the whole screen refreshes. Becoming hidden pauses updates
     * and returns to the player page. mViewFlipper is null if the view does not exist yet.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            mPaused = false;
            EventBus.getDefault().post(
                    new PlayingRadioEvent(ToolsApplication.appPref.getCurrentTrack()));

        } else {
            mPaused = true;

            if (mViewFlipper != null) {

                mViewFlipper.setDisplayedChild(0);
                mShowingListView = false;
            }

        }
    }

    public void updateAddToFavoritesButton() {
        if (mPaused)
            return;
        if (getActivity() == null)
            return;
        getActivity().runOnUiThread(() -> {


            final Song currentTrack = ToolsApplication.appPref.getCurrentTrack();
            // ArrayList.contains matches with Song.equals, so a favorite is found even when it is
            // a different Song object.
            boolean isFav = ToolsApplication.appPref.favPlaylist.contains(currentTrack);
            if (isFav) {
                mAddToFavoritesButton.setImageDrawable(
                        IconUtil.icon(getContext(), GoogleMaterial.Icon.gmd_favorite, ToolsApplication.appPref.accentColor));
            } else {
                mAddToFavoritesButton.setImageResource(R.drawable.fav_player);
            }

        });
    }

    public void updateCover() {
        if (mPaused)
            return;
        if (getActivity() == null)
            return;
        // The cover is loaded on the UI thread because ImageLoader sets the target ImageView.
        getActivity().runOnUiThread(() -> {
            initCoverImage();

        });
    }

    public void updateCycleMode() {
        if (mPaused)
            return;
        if (getActivity() == null)
            return;
        getActivity().runOnUiThread(() -> {


            final int mode = ToolsApplication.appPref.cycleMode;

            // 1 = repeat one, 2 = shuffle, anything else = repeat all
            if (mode == AppPref.CYCLE_REPEAT) {
                mCycleModeButton.setImageResource(R.drawable.repeat_once);
            } else if (mode == AppPref.CYCLE_SHUFFLE) {
                mCycleModeButton.setImageResource(R.drawable.shuffle);
            } else {
                mCycleModeButton.setImageResource(R.drawable.repeat);
            }

        });
    }

    /**
     * Reads the position in ms from the service, or 0 with no service. The thumb is set to
     * position × 1000 / mDuration: 90000 of 240000 gives 375. The label shows position / 1000
     * seconds.
     */
    public void updateElapsedTime() {
        if (mPaused)
            return;
        if (getActivity() == null)
            return;
        getActivity().runOnUiThread(() -> {

            final int position =
                    AudioService.sInstance != null ? AudioService.sInstance.getPosition() : 0;
            if (!mSeekBarTracking) {
                mTrackProgressSeekBar.setProgress(mDuration != 0
                        ? (int) (position * 1000L / mDuration)
                        : 0);
            }
            mCurrentDuration.setText(DateUtils
                    .formatElapsedTime(mTimeBuilder, position / 1000));
            // While playing, the next tick is due 50 ms after the next whole second: at 90300 ms
            // the delay is 1050 − 300 = 750, so the tick lands at 91050. removeMessages keeps a
            // single tick pending. The loop stops once playback stops or mPaused is set.
            if (AudioService.sInstance != null && AudioService.sInstance.isPlaying()) {
                final long remaining = 1050 - position % 1000;
                mHandler.removeMessages(MSG_UPDATE_PROGRESS);
                mHandler.sendEmptyMessageDelayed(MSG_UPDATE_PROGRESS, remaining);
            }

        });
    }

    /**
     * Unlike the other update methods this ignores mPaused. isPlaying is checked before isLoading,
     * so a playing service never shows the spinner; with no service running it shows play.
     */
    public void updatePlayButton() {

        if (getActivity() == null)
            return;
        getActivity().runOnUiThread(() -> {
            if (AudioService.sInstance != null && AudioService.sInstance.isPlaying()) {
                mLoading.stopSpinning();
                mPlayPauseButton.setImageResource(
                        R.drawable.ic_pause_player);
                // The rotating disc spins only while actually playing. The loading and idle states
                // both stop it.
                playerRotateView.doStart();
            } else if (AudioService.sInstance != null && AudioService.sInstance.isLoading()) {
                mLoading.startSpinning();
                playerRotateView.stop();
                // While loading, the spinner turns around a waiting-state button image.
                mPlayPauseButton.setImageResource(R.drawable.ic_pause_waiting_player);
            } else {
                mLoading.stopSpinning();
                playerRotateView.stop();
                mPlayPauseButton.setImageResource(R.drawable.ic_play_player);
            }

        });
    }

    /**
     * Shows the current track's labels from appPref. If the queue is null or currentTrackIndex
     * lies past its end, all labels are cleared, an empty-queue toast is shown, and the method
     * returns.
     */
    public void updateQueuePosition() {
        if (mPaused)
            return;
        if (getActivity() == null)
            return;
        getActivity().runOnUiThread(() -> {


            if (ToolsApplication.appPref.playingQueue == null ||
                    ToolsApplication.appPref.currentTrackIndex > ToolsApplication.appPref.playingQueue.size() -
                            1) {
                mTrackTitle.setText(null);
                mTrackUsername.setText(null);
                mCurrentDuration.setText(DateUtils.formatElapsedTime(0));
                mTotalDuration.setText(DateUtils.formatElapsedTime(0));
                mPageInfo.setText(null);
                CommonToast.info(R.string.empty);

                return;
            }

            final Song currentTrack = ToolsApplication.appPref.getCurrentTrack();

            // getCurrentTrack can still return null, so the labels keep their previous text in
            // that case. Title and page info both show the name, the subtitle shows the tags, and
            // the duration is shown in seconds.
            if (currentTrack != null) {
                mTrackTitle.setText(currentTrack.name);
                mPageInfo.setText(currentTrack.name);
                mTrackUsername.setText(currentTrack.tags);
                mTotalDuration.setText(
                        DateUtils.formatElapsedTime(mTimeBuilder, currentTrack.duration / 1000));
            }

        });
    }

    public void updateTrack(final Song song) {
        if (mPaused)
            return;
        if (getActivity() == null)
            return;
        getActivity().runOnUiThread(() -> {

            // mDuration is written on the UI thread, where updateElapsedTime and onProgressChanged
            // read it. A null song sets it to 0, so progress falls back to zero.
            mDuration = song == null ? 0 : song.duration;
            // The views may not exist yet when an event arrives before onCreateView, so the labels
            // are only touched once they are found.
            if (mTrackTitle != null) {
                if (song == null) {

                    mTrackTitle.setText(null);
                    mTrackUsername.setText(null);
                    mTotalDuration.setText(DateUtils.formatElapsedTime(0));
                } else {

                    mTrackTitle.setText(song.name);
                    mTrackUsername.setText(song.tags);
                    mTotalDuration.setText(DateUtils
                            .formatElapsedTime(mTimeBuilder, song.duration / 1000));
                }
            }

        });

    }

    /**
     * Shares the paused and detached guards of the other update methods. The action it posts to
     * the UI thread is empty.
     */
    public void updateTrackListView() {
        if (mPaused)
            return;
        if (getActivity() == null)
            return;
        getActivity().runOnUiThread(() -> {

        });
    }


}
