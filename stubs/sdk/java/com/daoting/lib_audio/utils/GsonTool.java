// Stand-in for the music player module com.daoting.lib_audio (unpublished): its shared Gson.
package com.daoting.lib_audio.utils;

import com.google.gson.Gson;

public class GsonTool {

    private static final Gson GSON = new Gson();

    public static Gson gsonInstance() {
        return GSON;
    }
}
