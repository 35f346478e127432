// Stand-in for the music player module com.daoting.lib_audio (unpublished): the bound service that plays the
// queue with android.media.MediaPlayer. It tells the app about changes with broadcasts named
// "<package>.metachanged", ".playstatechanged", ".prepared", ".change_music", ".queuechanged", ".loading"
// (isloading), ".bufferup" (progress), ".trackerror" (trackname) and ".updatelrc", and saves the current
// track's lyrics to FileUtils.getFileBasePath + "/feng/lrc/<track id>".
package com.daoting.lib_audio.service;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.IBinder;
import android.util.Log;

import com.daoting.lib_audio.MediaAidlInterface;
import com.daoting.lib_audio.bean.MusicInfo;
import com.daoting.lib_audio.utils.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class MediaService extends Service {

    private static final String TAG = "MediaService";
    private Player player;

    @Override
    public void onCreate() {
        super.onCreate();
        player = new Player();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return player;
    }

    @Override
    public void onDestroy() {
        player.mediaPlayer.release();
        super.onDestroy();
    }

    private void notifyChange(String what) {
        sendBroadcast(new Intent(getPackageName() + "." + what).setPackage(getPackageName()));
    }

    private final class Player extends MediaAidlInterface.Stub implements MediaPlayer.OnPreparedListener,
            MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnBufferingUpdateListener {

        final MediaPlayer mediaPlayer = new MediaPlayer();
        private final Map<Long, MusicInfo> infos = new HashMap<>();
        private long[] queue = new long[0];
        private int playPos = -1;
        private boolean prepared;
        private boolean playWhenReady;
        private int buffer;

        Player() {
            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.setOnCompletionListener(this);
            mediaPlayer.setOnErrorListener(this);
            mediaPlayer.setOnBufferingUpdateListener(this);
        }

        private MusicInfo current() {
            return playPos >= 0 && playPos < queue.length ? infos.get(queue[playPos]) : null;
        }

        private void openCurrent() {
            mediaPlayer.reset();
            prepared = false;
            buffer = 0;
            MusicInfo info = current();
            if (info == null) return;
            playWhenReady = true;
            saveLrc(info);
            try {
                mediaPlayer.setDataSource(info.getUrl());
                mediaPlayer.prepareAsync();
                sendBroadcast(new Intent(getPackageName() + ".loading").setPackage(getPackageName())
                        .putExtra("isloading", true));
            } catch (Exception e) {
                Log.w(TAG, "cannot open " + info.getUrl(), e);
                trackError(info);
            }
        }

        private void trackError(MusicInfo info) {
            prepared = false;
            sendBroadcast(new Intent(getPackageName() + ".trackerror").setPackage(getPackageName())
                    .putExtra("trackname", info != null ? info.musicName : null));
            notifyChange("playstatechanged");
            notifyChange("metachanged");
        }

        private void saveLrc(MusicInfo info) {
            final String lrc = info.lrc;
            final long id = info.songId;
            if (lrc == null || lrc.isEmpty()) return;
            new Thread(() -> {
                File dir = new File(FileUtils.getFileBasePath(MediaService.this) + "/feng/lrc/");
                dir.mkdirs();
                try (OutputStream out = new FileOutputStream(new File(dir, String.valueOf(id)))) {
                    if (lrc.startsWith("http://") || lrc.startsWith("https://")) {
                        try (InputStream in = new URL(lrc).openStream()) {
                            byte[] buf = new byte[8192];
                            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
                        }
                    } else {
                        out.write(lrc.getBytes(StandardCharsets.UTF_8));
                    }
                } catch (Exception e) {
                    Log.w(TAG, "cannot save lyrics of " + id, e);
                    return;
                }
                notifyChange("updatelrc");
            }).start();
        }

        @Override
        public synchronized void onPrepared(MediaPlayer mp) {
            prepared = true;
            if (current() != null && current().islocal) buffer = 100;
            if (playWhenReady) mp.start();
            sendBroadcast(new Intent(getPackageName() + ".loading").setPackage(getPackageName())
                    .putExtra("isloading", false));
            notifyChange("prepared");
            notifyChange("change_music");
            notifyChange("metachanged");
            notifyChange("playstatechanged");
        }

        @Override
        public void onCompletion(MediaPlayer mp) {
            next();
        }

        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            Log.w(TAG, "playback error " + what + "/" + extra);
            trackError(current());
            return true;
        }

        @Override
        public void onBufferingUpdate(MediaPlayer mp, int percent) {
            buffer = percent;
            sendBroadcast(new Intent(getPackageName() + ".bufferup").setPackage(getPackageName())
                    .putExtra("progress", percent));
        }

        @Override
        public synchronized void open(Map<Long, MusicInfo> list, long[] ids, int position) {
            infos.clear();
            infos.putAll(list);
            queue = ids.clone();
            playPos = position >= 0 && position < queue.length ? position : 0;
            notifyChange("queuechanged");
            openCurrent();
        }

        @Override
        public synchronized void play() {
            playWhenReady = true;
            if (prepared && !mediaPlayer.isPlaying()) {
                mediaPlayer.start();
                notifyChange("playstatechanged");
                notifyChange("metachanged");
            }
        }

        @Override
        public synchronized void pause() {
            playWhenReady = false;
            if (prepared && mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
                notifyChange("playstatechanged");
                notifyChange("metachanged");
            }
        }

        @Override
        public synchronized void stop() {
            playWhenReady = false;
            mediaPlayer.reset();
            prepared = false;
            notifyChange("playstatechanged");
            notifyChange("metachanged");
        }

        /** Plays the next track, the first one after the last. */
        @Override
        public synchronized void next() {
            if (queue.length == 0) return;
            playPos = (playPos + 1) % queue.length;
            openCurrent();
        }

        /** Plays the previous track, the last one before the first; unless forced, a track past 3 s restarts. */
        @Override
        public synchronized void prev(boolean forcePrevious) {
            if (queue.length == 0) return;
            if (!forcePrevious && position() > 3000) {
                seek(0);
                return;
            }
            playPos = (playPos - 1 + queue.length) % queue.length;
            openCurrent();
        }

        @Override
        public synchronized void seek(long position) {
            if (prepared) mediaPlayer.seekTo((int) position);
        }

        @Override
        public synchronized void setQueuePosition(int index) {
            if (index < 0 || index >= queue.length) return;
            playPos = index;
            openCurrent();
        }

        @Override
        public synchronized boolean isPlaying() {
            return prepared && mediaPlayer.isPlaying();
        }

        @Override
        public synchronized boolean isTrackLocal() {
            MusicInfo info = current();
            return info != null && info.islocal;
        }

        @Override
        public synchronized long duration() {
            return prepared ? mediaPlayer.getDuration() : 0;
        }

        @Override
        public synchronized long position() {
            return prepared ? mediaPlayer.getCurrentPosition() : 0;
        }

        @Override
        public synchronized int secondPosition() {
            return buffer;
        }

        @Override
        public synchronized int getQueueSize() {
            return queue.length;
        }

        @Override
        public synchronized int getQueuePosition() {
            return playPos;
        }

        @Override
        public synchronized long[] getQueue() {
            return queue.clone();
        }

        @Override
        public synchronized long getAudioId() {
            return playPos >= 0 && playPos < queue.length ? queue[playPos] : -1;
        }

        @Override
        public synchronized long getAlbumId() {
            MusicInfo info = current();
            return info != null ? info.albumId : -1;
        }

        @Override
        public synchronized String getTrackName() {
            MusicInfo info = current();
            return info != null ? info.musicName : null;
        }

        @Override
        public synchronized String getArtistName() {
            MusicInfo info = current();
            return info != null ? info.artist : null;
        }

        @Override
        public synchronized String getAlbumPath() {
            MusicInfo info = current();
            return info != null ? info.albumData : null;
        }

        @Override
        public synchronized String getPath() {
            MusicInfo info = current();
            return info != null ? info.getUrl() : null;
        }
    }
}
