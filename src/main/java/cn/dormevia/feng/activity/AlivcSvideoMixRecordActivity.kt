/*
 * Opens the duet-record screen, which shows the path of the video it was given and a back button
 * that closes it. startMixRecord takes the full set of recorder arguments, but only videoPath is
 * handed to the screen.
 */
package cn.dormevia.feng.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import cn.dormevia.feng.R
import cn.dormevia.feng.base.BaseSimpleActivity
import com.aliyun.svideo.recorder.bean.RenderingMode
import com.aliyun.svideosdk.common.struct.common.AliyunSnapVideoParam
import com.aliyun.svideosdk.mixrecorder.MixAudioSourceType
import kotlinx.android.synthetic.main.activity_mix_record.*

/**
 * 合拍录制。The short-video recorder is not part of this build: the screen only names the
 * downloaded duet video and says recording is not available.
 */
class AlivcSvideoMixRecordActivity : BaseSimpleActivity() {

    companion object {
        fun startMixRecord(
            context: Context,
            param: AliyunSnapVideoParam?,
            videoPath: String,
            renderingMode: RenderingMode,
            isUseFlip: Boolean,
            id: Long,
            mixAudioSourceType: MixAudioSourceType
        ) {
            // The path travels as the "videoPath" extra, which is the only key onCreate reads
            // back.
            context.startActivity(Intent(context, AlivcSvideoMixRecordActivity::class.java).putExtra("videoPath", videoPath))
        }
    }

    override fun onStatusBarLoad() = true

    override fun onStatusBarDark() = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_mix_record)
        // With no extra the text view is simply left empty.
        tv_path.text = intent.getStringExtra("videoPath")
        iv_back.setOnClickListener(this)
    }

    override fun onNotManyClick(v: View?) {
        when (v?.id) {
            R.id.iv_back -> finish()
        }
    }
}
