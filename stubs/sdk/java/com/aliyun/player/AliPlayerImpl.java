// Stand-in for the Aliyun player engine. It decodes and draws nothing, but keeps a player's state
// (source, tracks, position, speed, loop, volume...) and reports prepared, first frame, seek,
// completion and errors on the main looper. Position runs on SystemClock.uptimeMillis at the set speed.
package com.aliyun.player;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.aliyun.player.bean.ErrorCode;
import com.aliyun.player.bean.ErrorInfo;
import com.aliyun.player.bean.InfoBean;
import com.aliyun.player.bean.InfoCode;
import com.aliyun.player.nativeclass.MediaInfo;
import com.aliyun.player.nativeclass.TrackInfo;
import com.aliyun.player.source.Definition;
import com.aliyun.player.source.StsInfo;
import com.aliyun.player.source.UrlSource;
import com.aliyun.player.source.VidAuth;
import com.aliyun.player.source.VidMps;
import com.aliyun.player.source.VidSourceBase;
import com.aliyun.player.source.VidSts;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

class AliPlayerImpl implements AliPlayer {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable endReached = this::onEndReached;

    private Object source;
    private int state = idle;
    // bumped whenever the source changes or playback stops, so posted events of the old one are dropped
    private int session;
    private boolean verifyPending;
    private boolean startWanted;
    private boolean firstFrameShown;

    private MediaInfo mediaInfo;
    private final Map<TrackInfo.Type, TrackInfo> currentTracks = new EnumMap<>(TrackInfo.Type.class);
    private long duration;
    private long end;
    private long basePosition;
    private long baseTime;

    private float speed = 1f;
    /**
     * Volume and mute are only stored and read back here; no audio plays, whereas the SDK applies
     * them to the sound it outputs.
     */
    private float volume = 1f;
    private boolean loop;
    private boolean mute;
    private ScaleMode scaleMode = ScaleMode.SCALE_ASPECT_FIT;
    /**
     * The holder and surface are only kept; nothing is ever drawn into them, whereas the SDK
     * renders the video there.
     */
    private SurfaceHolder display;
    private Surface surface;

    private OnPreparedListener preparedListener;
    private OnRenderingStartListener renderingStartListener;
    private OnCompletionListener completionListener;
    private OnErrorListener errorListener;
    private OnInfoListener infoListener;
    private OnSeekCompleteListener seekCompleteListener;
    /**
     * Stored but never called in this stub; the SDK calls it when the stream carries SEI data.
     */
    private OnSeiDataListener seiDataListener;
    private OnStateChangedListener stateChangedListener;
    private OnVerifyTimeExpireCallback verifyCallback;

    @Override
    public void setDataSource(UrlSource source) {
        setSource(source);
    }

    @Override
    public void setDataSource(VidSts source) {
        setSource(source);
    }

    @Override
    public void setDataSource(VidAuth source) {
        setSource(source);
    }

    @Override
    public void setDataSource(VidMps source) {
        setSource(source);
    }

    private void setSource(Object source) {
        reset();
        this.source = source;
        setState(initalized);
    }

    private void reset() {
        session++;
        handler.removeCallbacks(endReached);
        verifyPending = false;
        startWanted = false;
        firstFrameShown = false;
        mediaInfo = null;
        currentTracks.clear();
        duration = 0;
        end = 0;
        basePosition = 0;
    }

    @Override
    public void prepare() {
        // Only a missing source or an empty URI fails here; any other URL prepares, reachable or
        // not, while the SDK reports an error for a source it cannot load.
        if (source == null || (source instanceof UrlSource && isEmpty(((UrlSource) source).getUri()))) {
            setState(error);
            post(() -> {
                if (errorListener != null) {
                    errorListener.onError(new ErrorInfo(ErrorCode.ERROR_DATASOURCE_EMPTY, "data source is empty"));
                }
            });
            return;
        }
        Status status = Status.Valid;
        if (verifyCallback != null && source instanceof VidSts) {
            VidSts vidSts = (VidSts) source;
            StsInfo sts = new StsInfo();
            sts.setRegion(vidSts.getRegion());
            sts.setAccessKeyId(vidSts.getAccessKeyId());
            sts.setAccessKeySecret(vidSts.getAccessKeySecret());
            sts.setSecurityToken(vidSts.getSecurityToken());
            status = verifyCallback.onVerifySts(sts);
        } else if (verifyCallback != null && source instanceof VidAuth) {
            status = verifyCallback.onVerifyAuth((VidAuth) source);
        }
        verifyPending = status == Status.Pending;
        if (!verifyPending) {
            doPrepare();
        }
    }

    @Override
    public void updateStsInfo(StsInfo stsInfo) {
        if (source instanceof VidSts) {
            VidSts vidSts = (VidSts) source;
            vidSts.setAccessKeyId(stsInfo.getAccessKeyId());
            vidSts.setAccessKeySecret(stsInfo.getAccessKeySecret());
            vidSts.setSecurityToken(stsInfo.getSecurityToken());
        }
        resumeVerify();
    }

    @Override
    public void updateAuthInfo(VidAuth vidAuth) {
        if (source instanceof VidAuth) {
            ((VidAuth) source).setPlayAuth(vidAuth.getPlayAuth());
        }
        resumeVerify();
    }

    private void resumeVerify() {
        if (verifyPending) {
            verifyPending = false;
            doPrepare();
        }
    }

    private void doPrepare() {
        final Object preparing = source;
        post(() -> {
            if (preparing != source) {
                return;
            }
            List<TrackInfo> tracks = new ArrayList<>();
            String videoId = null;
            if (source instanceof UrlSource) {
                tracks.add(new TrackInfo(0, TrackInfo.Type.TYPE_VIDEO, ((UrlSource) source).getUri()));
                duration = isLive(((UrlSource) source).getUri()) ? 0 : AliPlayerFactory.getDefaultDuration();
            } else {
                VidSourceBase vid = (VidSourceBase) source;
                videoId = vid instanceof VidSts ? ((VidSts) vid).getVid()
                        : vid instanceof VidAuth ? ((VidAuth) vid).getVid() : ((VidMps) vid).getMediaId();
                List<Definition> definitions = vid.getDefinitions();
                if (definitions == null || definitions.isEmpty()) {
                    tracks.add(new TrackInfo(0, TrackInfo.Type.TYPE_VOD, Definition.DEFINITION_AUTO.getName()));
                } else {
                    for (Definition definition : definitions) {
                        tracks.add(new TrackInfo(tracks.size(), TrackInfo.Type.TYPE_VOD, definition.getName()));
                    }
                }
                duration = AliPlayerFactory.getDefaultDuration();
            }
            end = duration;
            VidPlayerConfigGen config = source instanceof VidSourceBase ? ((VidSourceBase) source).getPlayConfig() : null;
            if (config != null && config.getPreviewTime() > 0) {
                end = Math.min(duration, config.getPreviewTime() * 1000L);
            }
            mediaInfo = new MediaInfo(videoId, tracks);
            for (TrackInfo track : tracks) {
                if (!currentTracks.containsKey(track.getType())) {
                    currentTracks.put(track.getType(), track);
                }
            }
            setState(prepared);
            if (preparedListener != null) {
                preparedListener.onPrepared();
            }
            if (startWanted) {
                start();
            }
        });
    }

    // Live streams (RTMP/ARTC/ARTP, FLV) have no length and never complete.
    private static boolean isLive(String uri) {
        Uri parsed = Uri.parse(uri);
        String scheme = parsed.getScheme() == null ? "" : parsed.getScheme().toLowerCase();
        String path = parsed.getPath() == null ? "" : parsed.getPath().toLowerCase();
        return scheme.equals("rtmp") || scheme.equals("artc") || scheme.equals("artp") || path.endsWith(".flv");
    }

    @Override
    public void start() {
        if (state == prepared || state == paused || state == completion) {
            if (state == completion && basePosition >= end) {
                basePosition = 0;
            }
            baseTime = SystemClock.uptimeMillis();
            setState(started);
            scheduleEnd();
            if (!firstFrameShown) {
                firstFrameShown = true;
                // Reported as soon as playback starts, since nothing is decoded; the SDK reports
                // it once the first frame is actually rendered.
                post(() -> {
                    if (renderingStartListener != null) {
                        renderingStartListener.onRenderingStart();
                    }
                });
            }
        } else if (state == initalized) {
            startWanted = true;
        }
    }

    @Override
    public void pause() {
        if (state == started) {
            basePosition = getCurrentPosition();
            handler.removeCallbacks(endReached);
            setState(paused);
        }
        startWanted = false;
    }

    @Override
    public void stop() {
        if (state == idle || state == stopped) {
            return;
        }
        basePosition = getCurrentPosition();
        session++;
        handler.removeCallbacks(endReached);
        verifyPending = false;
        startWanted = false;
        setState(stopped);
    }

    @Override
    public void release() {
        stop();
        reset();
        source = null;
        display = null;
        surface = null;
        state = idle;
        preparedListener = null;
        renderingStartListener = null;
        completionListener = null;
        errorListener = null;
        infoListener = null;
        seekCompleteListener = null;
        seiDataListener = null;
        stateChangedListener = null;
        verifyCallback = null;
    }

    @Override
    public void seekTo(long position) {
        long limit = end > 0 ? end : duration;
        basePosition = Math.max(0, Math.min(position, limit));
        baseTime = SystemClock.uptimeMillis();
        if (state == started) {
            scheduleEnd();
        }
        // The seek completes at once here with no data fetched; the SDK reports completion only
        // after reading from the new position.
        post(() -> {
            if (seekCompleteListener != null) {
                seekCompleteListener.onSeekComplete();
            }
        });
    }

    @Override
    public long getDuration() {
        return duration;
    }

    @Override
    public long getCurrentPosition() {
        if (state != started) {
            return basePosition;
        }
        // Elapsed time at the set speed moves the position even though no data loads; in the SDK
        // the position stalls while buffering.
        long position = basePosition + (long) ((SystemClock.uptimeMillis() - baseTime) * speed);
        return end > 0 ? Math.min(position, end) : position;
    }

    private void scheduleEnd() {
        handler.removeCallbacks(endReached);
        if (end > 0) {
            handler.postDelayed(endReached, (long) ((end - basePosition) / speed));
        }
    }

    private void onEndReached() {
        if (loop) {
            basePosition = 0;
            baseTime = SystemClock.uptimeMillis();
            scheduleEnd();
            if (infoListener != null) {
                infoListener.onInfo(new InfoBean(InfoCode.LoopingStart, null));
            }
            return;
        }
        basePosition = end;
        setState(completion);
        if (completionListener != null) {
            completionListener.onCompletion();
        }
    }

    private void setState(int newState) {
        state = newState;
        if (stateChangedListener != null) {
            stateChangedListener.onStateChanged(newState);
        }
    }

    // runs the event on the main looper unless the source changed or playback stopped meanwhile
    private void post(final Runnable event) {
        final int posted = session;
        handler.post(() -> {
            if (posted == session) {
                event.run();
            }
        });
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    @Override
    public void setDisplay(SurfaceHolder holder) {
        display = holder;
    }

    @Override
    public void setSurface(Surface surface) {
        this.surface = surface;
    }

    @Override
    public void setSpeed(float speed) {
        if (state == started) {
            basePosition = getCurrentPosition();
            baseTime = SystemClock.uptimeMillis();
            this.speed = speed;
            scheduleEnd();
        } else {
            this.speed = speed;
        }
    }

    @Override
    public float getSpeed() {
        return speed;
    }

    @Override
    public void setLoop(boolean loop) {
        this.loop = loop;
    }

    @Override
    public boolean isLoop() {
        return loop;
    }

    @Override
    public void setMute(boolean mute) {
        this.mute = mute;
    }

    @Override
    public boolean isMute() {
        return mute;
    }

    @Override
    public void setVolume(float volume) {
        this.volume = volume;
    }

    @Override
    public float getVolume() {
        return volume;
    }

    @Override
    public void setScaleMode(ScaleMode scaleMode) {
        this.scaleMode = scaleMode;
    }

    @Override
    public ScaleMode getScaleMode() {
        return scaleMode;
    }

    @Override
    public MediaInfo getMediaInfo() {
        return mediaInfo;
    }

    /**
     * Only marks the track as current for its type; the SDK also switches playback to that track's
     * stream.
     */
    @Override
    public void selectTrack(int index) {
        if (mediaInfo == null) {
            return;
        }
        for (TrackInfo track : mediaInfo.getTrackInfos()) {
            if (track.getIndex() == index) {
                currentTracks.put(track.getType(), track);
            }
        }
    }

    @Override
    public TrackInfo currentTrack(TrackInfo.Type type) {
        return currentTracks.get(type);
    }

    @Override
    public void setOnPreparedListener(OnPreparedListener listener) {
        preparedListener = listener;
    }

    @Override
    public void setOnRenderingStartListener(OnRenderingStartListener listener) {
        renderingStartListener = listener;
    }

    @Override
    public void setOnCompletionListener(OnCompletionListener listener) {
        completionListener = listener;
    }

    @Override
    public void setOnErrorListener(OnErrorListener listener) {
        errorListener = listener;
    }

    @Override
    public void setOnInfoListener(OnInfoListener listener) {
        infoListener = listener;
    }

    @Override
    public void setOnSeekCompleteListener(OnSeekCompleteListener listener) {
        seekCompleteListener = listener;
    }

    @Override
    public void setOnSeiDataListener(OnSeiDataListener listener) {
        seiDataListener = listener;
    }

    @Override
    public void setOnStateChangedListener(OnStateChangedListener listener) {
        stateChangedListener = listener;
    }

    @Override
    public void setOnVerifyTimeExpireCallback(OnVerifyTimeExpireCallback callback) {
        verifyCallback = callback;
    }
}
