/*
 * Each time the fragment starts, it checks the static AudioService.sInstance and asks for the
 * service only when that reference is null, so every subclass gets the service started without
 * doing it itself.
 */
package app.audio.service;

import android.content.Intent;
import android.support.v4.app.Fragment;

import app.audio.playing.AudioService;

/**
 * Base of the fragments that act on the audio service: starts it when it isn't running.
 */
public class BaseServiceFragment extends Fragment {

    @Override
    public void onStart() {
        super.onStart();
        if (AudioService.sInstance == null)
            getActivity().startService(new Intent(getActivity(), AudioService.class));
    }
}
