// Stand-in for the music player module com.daoting.lib_audio (unpublished): the static front of the player
// service (com.daoting.lib_audio.service.MediaService). Every call answers a neutral value while no service
// is bound. down() saves the current track to FileUtils.getFileBasePath + "/feng/music/<track name>.<ext>",
// reporting with the broadcasts "<package>.taskstart", ".updatedown" (precent) and ".taskend"
// (saveDirPath, fileName).
package com.daoting.lib_audio.media;

import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.daoting.lib_audio.MediaAidlInterface;
import com.daoting.lib_audio.bean.MusicInfo;
import com.daoting.lib_audio.service.MediaService;
import com.daoting.lib_audio.utils.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public class MusicPlayer {

    public static MediaAidlInterface mService = null;
    private static final Map<Context, ServiceBinder> connections = new HashMap<>();

    public static final class ServiceToken {
        final ContextWrapper wrappedContext;

        ServiceToken(ContextWrapper context) {
            wrappedContext = context;
        }
    }

    private static final class ServiceBinder implements ServiceConnection {
        private final ServiceConnection callback;

        ServiceBinder(ServiceConnection callback) {
            this.callback = callback;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            mService = MediaAidlInterface.Stub.asInterface(service);
            if (callback != null) callback.onServiceConnected(name, service);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            if (callback != null) callback.onServiceDisconnected(name);
            mService = null;
        }
    }

    /** Starts the service (so playback outlives the screens) and binds the context to it; null if it cannot bind. */
    public static ServiceToken bindToService(Context context, ServiceConnection callback) {
        ContextWrapper wrapper = new ContextWrapper(context);
        wrapper.startService(new Intent(wrapper, MediaService.class));
        ServiceBinder binder = new ServiceBinder(callback);
        if (wrapper.bindService(new Intent(wrapper, MediaService.class), binder, Context.BIND_AUTO_CREATE)) {
            connections.put(wrapper, binder);
            return new ServiceToken(wrapper);
        }
        return null;
    }

    public static void unbindFromService(ServiceToken token) {
        if (token == null) return;
        ServiceBinder binder = connections.remove(token.wrappedContext);
        if (binder == null) return;
        token.wrappedContext.unbindService(binder);
        if (connections.isEmpty()) {
            mService = null;
        }
    }

    /** Replaces the queue with list (ids, each described in infos) and plays the track at position. */
    public static void playAll(Map<Long, MusicInfo> infos, long[] list, int position, boolean forceShuffle) {
        if (mService == null || list == null || list.length == 0) return;
        try {
            mService.open(infos, list, position);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public static void playOrPause() {
        if (mService == null) return;
        try {
            if (mService.isPlaying()) {
                mService.pause();
            } else {
                mService.play();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public static void next() {
        if (mService == null) return;
        try {
            mService.next();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public static void previous(Context context, boolean force) {
        if (mService == null) return;
        try {
            mService.prev(force);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public static void stop() {
        if (mService == null) return;
        try {
            mService.stop();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public static void seek(long position) {
        if (mService == null) return;
        try {
            mService.seek(position);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public static void setQueuePosition(int position) {
        if (mService == null) return;
        try {
            mService.setQueuePosition(position);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public static boolean isPlaying() {
        try {
            return mService != null && mService.isPlaying();
        } catch (RemoteException e) {
            return false;
        }
    }

    public static boolean isTrackLocal() {
        try {
            return mService != null && mService.isTrackLocal();
        } catch (RemoteException e) {
            return false;
        }
    }

    /** In milliseconds. */
    public static long duration() {
        try {
            return mService != null ? mService.duration() : 0;
        } catch (RemoteException e) {
            return 0;
        }
    }

    /** In milliseconds. */
    public static long position() {
        try {
            return mService != null ? mService.position() : 0;
        } catch (RemoteException e) {
            return 0;
        }
    }

    /** The buffered part of the current track, in percent. */
    public static int secondPosition() {
        try {
            return mService != null ? mService.secondPosition() : 0;
        } catch (RemoteException e) {
            return 0;
        }
    }

    /** The current track's id, -1 when none. */
    public static long getCurrentAudioId() {
        try {
            return mService != null ? mService.getAudioId() : -1;
        } catch (RemoteException e) {
            return -1;
        }
    }

    public static long getCurrentAlbumId() {
        try {
            return mService != null ? mService.getAlbumId() : -1;
        } catch (RemoteException e) {
            return -1;
        }
    }

    public static int getQueueSize() {
        try {
            return mService != null ? mService.getQueueSize() : 0;
        } catch (RemoteException e) {
            return 0;
        }
    }

    public static int getQueuePosition() {
        try {
            return mService != null ? mService.getQueuePosition() : -1;
        } catch (RemoteException e) {
            return -1;
        }
    }

    public static long[] getQueue() {
        try {
            return mService != null ? mService.getQueue() : new long[0];
        } catch (RemoteException e) {
            return new long[0];
        }
    }

    public static String getTrackName() {
        try {
            return mService != null ? mService.getTrackName() : null;
        } catch (RemoteException e) {
            return null;
        }
    }

    public static String getArtistName() {
        try {
            return mService != null ? mService.getArtistName() : null;
        } catch (RemoteException e) {
            return null;
        }
    }

    public static String getAlbumPath() {
        try {
            return mService != null ? mService.getAlbumPath() : null;
        } catch (RemoteException e) {
            return null;
        }
    }

    /** Downloads the current track in the background. */
    public static void down(Context context) {
        final String url;
        final String name;
        try {
            if (mService == null) return;
            url = mService.getPath();
            name = mService.getTrackName();
        } catch (RemoteException e) {
            return;
        }
        if (url == null || name == null) return;
        final Context app = context.getApplicationContext();
        final String dir = FileUtils.getFileBasePath(app) + "/feng/music/";
        int dot = url.lastIndexOf('.');
        final String ext = dot > url.lastIndexOf('/') ? url.substring(dot) : "";
        new Thread(() -> {
            send(app, new Intent(app.getPackageName() + ".taskstart"));
            File part = new File(dir, name + ext + ".part");
            try {
                new File(dir).mkdirs();
                URLConnection connection = new URL(url).openConnection();
                long total = connection.getContentLength();
                try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(part)) {
                    byte[] buf = new byte[8192];
                    long done = 0;
                    int lastPercent = -1;
                    for (int n; (n = in.read(buf)) > 0; ) {
                        out.write(buf, 0, n);
                        done += n;
                        if (total > 0 && (int) (done * 100 / total) != lastPercent) {
                            lastPercent = (int) (done * 100 / total);
                            send(app, new Intent(app.getPackageName() + ".updatedown")
                                    .putExtra("precent", String.valueOf(done * 100f / total)));
                        }
                    }
                }
                if (!part.renameTo(new File(dir, name + ext))) {
                    throw new java.io.IOException("cannot rename " + part);
                }
                send(app, new Intent(app.getPackageName() + ".taskend")
                        .putExtra("saveDirPath", dir).putExtra("fileName", name));
            } catch (Exception e) {
                part.delete();
                Log.w("MusicPlayer", "download of " + url + " failed", e);
            }
        }).start();
    }

    private static void send(Context context, Intent intent) {
        context.sendBroadcast(intent.setPackage(context.getPackageName()));
    }
}
