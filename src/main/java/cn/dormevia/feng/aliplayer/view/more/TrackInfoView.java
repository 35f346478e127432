/*
 * Shows the tracks of one type as radio buttons created at run time, each carrying its TrackInfo
 * as a tag, and turns a check into a call on the listener for that type. setTrackInfoLists must
 * come first, since it fixes the type from the first track; setCurrentTrackInfo then marks the
 * playing track. Because RadioGroup.check notifies the group's listener, marking the current track
 * also reaches the listener.
 */
package cn.dormevia.feng.aliplayer.view.more;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.aliyun.player.nativeclass.TrackInfo;

import java.util.List;

import cn.dormevia.feng.R;

/**
 * A choice among the tracks of one type: definitions, subtitles (with "off"), audio, or bitrates
 * (with "auto", id auto_bitrate). The listener of that type hears the choice.
 */
public class TrackInfoView extends FrameLayout {

    public interface OnDefinitionChangedListrener {
        void onDefinitionChanged(TrackInfo selectTrackInfo);
    }

    public interface OnSubtitleChangedListener {
        void onSubtitleChanged(TrackInfo selectTrackInfo);

        void onSubtitleCancel();
    }

    public interface OnAudioChangedListener {
        void onAudioChanged(TrackInfo selectTrackInfo);
    }

    public interface OnBitrateChangedListener {
        void onBitrateChanged(TrackInfo selectTrackInfo, int checkedId);
    }

    private final RadioGroup mGroup;
    /**
     * Null until setTrackInfoLists gets a non-empty list; while null, onChecked matches no branch
     * and nothing is reported.
     */
    private TrackInfo.Type mType;
    private OnDefinitionChangedListrener mOnDefinitionChangedListener;
    private OnSubtitleChangedListener mOnSubtitleChangedListener;
    private OnAudioChangedListener mOnAudioChangedListener;
    private OnBitrateChangedListener mOnBitrateChangedListener;

    public TrackInfoView(Context context) {
        super(context);
        inflate(context, R.layout.alivc_track_info, this);
        mGroup = findViewById(R.id.rg_track);
        mGroup.setOnCheckedChangeListener((group, checkedId) -> onChecked(checkedId));
    }

    /**
     * Null or empty input changes nothing. The list is taken to be of one type, read from its
     * first element; each call appends buttons and removes none.
     */
    public void setTrackInfoLists(List<TrackInfo> trackInfos) {
        if (trackInfos == null || trackInfos.isEmpty()) {
            return;
        }
        mType = trackInfos.get(0).getType();
        // The layout's auto option shows only for video tracks.
        findViewById(R.id.auto_bitrate).setVisibility(mType == TrackInfo.Type.TYPE_VIDEO ? VISIBLE : GONE);
        for (TrackInfo trackInfo : trackInfos) {
            // The label is the definition name when non-empty, else the description.
            String name = trackInfo.getVodDefinition();
            addOption(TextUtils.isEmpty(name) ? trackInfo.getDescription() : name, trackInfo);
        }
        if (mType == TrackInfo.Type.TYPE_SUBTITLE) {
            // Its null tag is what onChecked reads as switching subtitles off.
            addOption("关闭字幕", null);
        }
    }

    private void addOption(String text, TrackInfo trackInfo) {
        RadioButton button = new RadioButton(getContext());
        // A generated id keeps run-time buttons from clashing with ids in the layout and lets
        // check() find them.
        button.setId(View.generateViewId());
        button.setText(text);
        button.setTag(trackInfo);
        mGroup.addView(button);
    }

    /**
     * Null selects the auto option for video and does nothing for other types. Otherwise tracks
     * match by index, not by object, and the loop runs to the end, so the last matching button
     * stays checked.
     */
    public void setCurrentTrackInfo(TrackInfo current) {
        if (current == null) {
            if (mType == TrackInfo.Type.TYPE_VIDEO) {
                mGroup.check(R.id.auto_bitrate);
            }
            return;
        }
        for (int i = 0; i < mGroup.getChildCount(); i++) {
            Object tag = mGroup.getChildAt(i).getTag();
            if (tag instanceof TrackInfo && ((TrackInfo) tag).getIndex() == current.getIndex()) {
                mGroup.check(mGroup.getChildAt(i).getId());
            }
        }
    }

    private void onChecked(int checkedId) {
        // A null view means no button has this id, as when the group's check is cleared and the
        // listener gets -1.
        View checked = findViewById(checkedId);
        if (checked == null) {
            return;
        }
        TrackInfo trackInfo = (TrackInfo) checked.getTag();
        if (mType == TrackInfo.Type.TYPE_VOD && mOnDefinitionChangedListener != null) {
            mOnDefinitionChangedListener.onDefinitionChanged(trackInfo);
        } else if (mType == TrackInfo.Type.TYPE_SUBTITLE && mOnSubtitleChangedListener != null) {
            if (trackInfo == null) {
                mOnSubtitleChangedListener.onSubtitleCancel();
            } else {
                mOnSubtitleChangedListener.onSubtitleChanged(trackInfo);
            }
        } else if (mType == TrackInfo.Type.TYPE_AUDIO && mOnAudioChangedListener != null) {
            mOnAudioChangedListener.onAudioChanged(trackInfo);
        } else if (mType == TrackInfo.Type.TYPE_VIDEO && mOnBitrateChangedListener != null) {
            // Video also passes the checked id, so the listener can tell the auto option apart
            // from a track button.
            mOnBitrateChangedListener.onBitrateChanged(trackInfo, checkedId);
        }
    }

    public void setOnDefinitionChangedListener(OnDefinitionChangedListrener listener) {
        mOnDefinitionChangedListener = listener;
    }

    public void setOnSubtitleChangedListener(OnSubtitleChangedListener listener) {
        mOnSubtitleChangedListener = listener;
    }

    public void setOnAudioChangedListener(OnAudioChangedListener listener) {
        mOnAudioChangedListener = listener;
    }

    public void setOnBitrateChangedListener(OnBitrateChangedListener listener) {
        mOnBitrateChangedListener = listener;
    }
}
