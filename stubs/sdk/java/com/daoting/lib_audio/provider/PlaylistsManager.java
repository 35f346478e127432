// Stand-in for the music player module com.daoting.lib_audio (unpublished): the saved playlists, kept in
// shared preferences as comma-separated track ids per playlist id.
package com.daoting.lib_audio.provider;

import android.content.Context;
import android.content.SharedPreferences;

public class PlaylistsManager {

    private static PlaylistsManager instance;
    private final SharedPreferences prefs;

    private PlaylistsManager(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("lib_audio_playlists", Context.MODE_PRIVATE);
    }

    public static synchronized PlaylistsManager getInstance(Context context) {
        if (instance == null) {
            instance = new PlaylistsManager(context);
        }
        return instance;
    }

    /** The track ids of a playlist; empty when it holds none. */
    public long[] getPlaylistIds(long playlistId) {
        String saved = prefs.getString(String.valueOf(playlistId), "");
        if (saved.isEmpty()) return new long[0];
        String[] parts = saved.split(",");
        long[] ids = new long[parts.length];
        for (int i = 0; i < parts.length; i++) {
            ids[i] = Long.parseLong(parts[i]);
        }
        return ids;
    }
}
