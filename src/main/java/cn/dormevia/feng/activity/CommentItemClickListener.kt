/*
 * Routes taps on child views of a comment list row in the video detail activity. The author area
 * opens the user's own page or another user's profile, and the reply-count area opens a reply
 * screen. The delete button asks for confirmation before removing. The first two branches pause
 * the player first if it is playing.
 */
package cn.dormevia.feng.activity

import android.content.Intent
import android.view.View

import cn.dormevia.feng.R
import cn.dormevia.feng.aliplayer.widget.AliyunVodPlayerView
import cn.dormevia.feng.tools.DialogUtils
import cn.dormevia.feng.tools.UserConfig

import com.chad.library.adapter.base.BaseQuickAdapter

internal class CommentItemClickListener(val activity: VideoDetailActivity) : BaseQuickAdapter.OnItemChildClickListener {
    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View, position: Int) {
        if (view.id == R.id.comment_user_layout) {
            if (activity.findViewById<AliyunVodPlayerView>(R.id.video_view).isPlaying) {
                activity.findViewById<AliyunVodPlayerView>(R.id.video_view).pause()
            }
            // Compares the comment author's id with the logged-in user's id; the !! throws if the
            // adapter, its data or the author is null.
            if (activity.commentListAdapter?.data?.get(position)?.commentUser?.id!! == UserConfig.getId()) {
                activity.startActivity(Intent(activity, MainActivity::class.java).putExtra("type", "mine"))
            } else {
                activity.startActivity(Intent(activity, OtherActivity::class.java).putExtra("id", activity.commentListAdapter?.data?.get(position)?.commentUser?.id!!))
            }
        } else if (view.id == R.id.commented_num_layout) {
            if (activity.findViewById<AliyunVodPlayerView>(R.id.video_view).isPlaying) {
                activity.findViewById<AliyunVodPlayerView>(R.id.video_view).pause()
            }
            // Passes the comment's own fields to the reply screen, plus type 3 and the parent
            // video id, which is 0 when the activity intent has no "id" extra.
            activity.startActivity(Intent(activity, CommentReplyActivity::class.java).putExtra("id", activity.commentListAdapter?.data?.get(position)?.id).putExtra("parentId", activity.intent.getLongExtra("id", 0)).putExtra("userId", activity.commentListAdapter?.data?.get(position)?.commentUser?.id).putExtra("name", activity.commentListAdapter?.data?.get(position)?.commentUser?.nickname).putExtra("avatar", activity.commentListAdapter?.data?.get(position)?.commentUser?.headPortrait).putExtra("time", activity.commentListAdapter?.data?.get(position)?.publishTime).putExtra("type", 3).putExtra("content", activity.commentListAdapter?.data?.get(position)?.content))
        } else if (view.id == R.id.tv_remove) {
            // Records the position on the activity before the dialog appears; the callback keeps
            // the same position to look up the comment id.
            activity.removeIndex = position
            DialogUtils.getInstance().sureDialog(activity, "提醒", "是否确认删除评论？", CommentDeleteCallBack(this, position)).show()
        }
    }
}
