// Stand-in for the music player module com.daoting.lib_audio (unpublished): the player service's interface.
// Like an AIDL interface, but in-process only: Stub.asInterface returns the service's own binder.
package com.daoting.lib_audio;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.daoting.lib_audio.bean.MusicInfo;

import java.util.Map;

public interface MediaAidlInterface extends IInterface {

    void open(Map<Long, MusicInfo> infos, long[] list, int position) throws RemoteException;

    void play() throws RemoteException;

    void pause() throws RemoteException;

    void stop() throws RemoteException;

    void next() throws RemoteException;

    void prev(boolean forcePrevious) throws RemoteException;

    void seek(long position) throws RemoteException;

    void setQueuePosition(int index) throws RemoteException;

    boolean isPlaying() throws RemoteException;

    boolean isTrackLocal() throws RemoteException;

    long duration() throws RemoteException;

    long position() throws RemoteException;

    int secondPosition() throws RemoteException;

    int getQueueSize() throws RemoteException;

    int getQueuePosition() throws RemoteException;

    long[] getQueue() throws RemoteException;

    long getAudioId() throws RemoteException;

    long getAlbumId() throws RemoteException;

    String getTrackName() throws RemoteException;

    String getArtistName() throws RemoteException;

    String getAlbumPath() throws RemoteException;

    String getPath() throws RemoteException;

    abstract class Stub extends Binder implements MediaAidlInterface {
        private static final String DESCRIPTOR = "com.daoting.lib_audio.MediaAidlInterface";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static MediaAidlInterface asInterface(IBinder obj) {
            if (obj == null) return null;
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            // A binder from another process gives null here, where a generated AIDL stub would
            // wrap it in a proxy; with no onTransact, calls from other processes are not
            // dispatched either.
            return local instanceof MediaAidlInterface ? (MediaAidlInterface) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
