/*
 * Home-screen widget that mirrors playback with the cover, title, tags, favorite state and
 * play/pause icon. Its buttons send action intents to AudioService. A static sEnabled flag, set by
 * the provider callbacks or by checkEnabled, gates updateWidget so callers can invoke it freely
 * when no widget is placed. updateWidget builds RemoteViews from the expanded notification layout
 * and pushes them to every widget instance. onUpdate draws from the running service, or starts the
 * service when there is none.
 */
package app.audio.playing;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.RemoteViews;

import app.ToolsApplication;
import app.audio.MusicActivity;
import app.audio.song.Song;
import app.util.IconUtil;
import app.zip.viewer.R;

import com.mikepenz.google_material_typeface_library.GoogleMaterial;

public class MusicWidget extends AppWidgetProvider {

    /**
     * Process-wide flag that starts false in a fresh process, which is why onUpdate sets it before
     * drawing.
     */
    public static boolean sEnabled = false;

    /**
     * Sets the flag to true when at least one widget id exists for this provider; if the query
     * throws, the flag keeps its old value.
     */
    public static void checkEnabled(Context context, AppWidgetManager appWidgetManager) {
        try {
            ComponentName name = new ComponentName(context, MusicWidget.class);
            sEnabled = appWidgetManager.getAppWidgetIds(name).length != 0;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Playback state comes from the caller, but the cover is read from AudioService.sInstance, so
     * that instance is expected to be set.
     */
    public static void updateWidget(Context context, AppWidgetManager appWidgetManager, Song song, boolean isLoading, boolean isPlaying) {
        if (!sEnabled) return;

        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.notification_expanded);
        // The notification layout is reused, and its close button is hidden because it has no role
        // on the home screen.
        remoteViews.setViewVisibility(R.id.close, View.GONE);
        Bitmap cover = AudioService.sInstance.getBitmap();
        if (cover == null) {
            remoteViews.setImageViewResource(R.id.cover, app.lib.R.drawable.ic_fallback_cover);
        } else {
            remoteViews.setImageViewBitmap(R.id.cover, cover);
        }

        // With a null song, title and artist keep the layout's text; the artist line shows the
        // song's tags.
        if (song != null) {
            remoteViews.setTextViewText(app.lib.R.id.title, song.name);
            remoteViews.setTextViewText(R.id.artist, song.tags);
        }

        // An accent-tinted filled heart is shown when the favorites playlist contains the song;
        // otherwise the plain notification icon is used.
        if (ToolsApplication.appPref.favPlaylist.contains(song)) {
            remoteViews.setImageViewBitmap(R.id.fav, IconUtil.drawableToBitmap(IconUtil.icon(context, GoogleMaterial.Icon.gmd_favorite, ToolsApplication.appPref.accentColor)));
        }else{
            remoteViews.setImageViewResource(R.id.fav, app.lib.R.drawable.fav_noti);
        }

        if (isPlaying) {
            remoteViews.setImageViewResource(R.id.play_pause, app.lib.R.drawable.ic_pause);
        } else {
            if (isLoading) {
                remoteViews.setImageViewResource(R.id.play_pause, app.lib.R.drawable.ic_pause_waiting);
            } else {
                remoteViews.setImageViewResource(R.id.play_pause, app.lib.R.drawable.ic_play_big);
            }
        }

        ComponentName service = new ComponentName(context, AudioService.class);

        // Every PendingIntent uses request code 0, but each carries a different action. Intent
        // matching therefore treats them as distinct, and each button keeps its own intent.
        remoteViews.setOnClickPendingIntent(R.id.fav,
                PendingIntent.getService(context, 0, new Intent(AudioService.ACTION_FAV_TRACK).setComponent(service), 0));

        remoteViews.setOnClickPendingIntent(R.id.play_pause,
                PendingIntent.getService(context, 0, new Intent(AudioService.ACTION_TOGGLE_PLAYBACK).setComponent(service), 0));
        remoteViews.setOnClickPendingIntent(R.id.next,
                PendingIntent.getService(context, 0, new Intent(AudioService.ACTION_NEXT_TRACK).setComponent(service), 0));
        remoteViews.setOnClickPendingIntent(R.id.previous,
                PendingIntent.getService(context, 0, new Intent(AudioService.ACTION_PREVIOUS_TRACK).setComponent(service), 0));
        // Tapping the widget body opens MusicActivity the way the launcher would, bringing an
        // existing task forward when there is one.
        Intent intent = new Intent(context.getApplicationContext(), MusicActivity.class);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        remoteViews.setOnClickPendingIntent(R.id.rootLayout,
                PendingIntent.getActivity(context, 0, intent, 0));
        ComponentName thisWidget = new ComponentName(context, MusicWidget.class);
        // Updating by ComponentName applies the same views to every instance of this widget.
        appWidgetManager.updateAppWidget(thisWidget, remoteViews);
    }

    @Override
    public void onDisabled(Context context) {
        // Called when the last instance of this widget is removed.
        sEnabled = false;
    }

    @Override
    public void onEnabled(Context context) {
        // Called when the first instance of this widget is placed.
        sEnabled = true;
    }

    @Override
    public void onUpdate(final Context context, final AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // Set first, so that the call below draws even after a process restart.
        sEnabled = true;
        if (AudioService.sInstance != null) {
            updateWidget(context, appWidgetManager, ToolsApplication.appPref.getCurrentTrack(), AudioService.sInstance.isLoading(), AudioService.sInstance.isPlaying());
        } else {
            // Without a running service, an init action is sent instead. setPackage makes the
            // implicit intent explicit enough for startService on newer Android versions.
            Intent intent = new Intent("app.radio.action.INIT");
            intent.setPackage(context.getPackageName());
            context.getApplicationContext().startService(intent);
        }
    }
}
