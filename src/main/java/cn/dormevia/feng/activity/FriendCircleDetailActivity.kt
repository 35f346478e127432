/*
 * Shows one friend-circle post, chosen by the Long "id" intent extra, with its media, its like and
 * collect state, and a paged comment list. From here the user can comment, like, collect, share,
 * delete, shield or report the post. User actions go to FriendCircleDetailPresenter, which answers
 * through the FriendCircleDetailView callbacks in this class; those callbacks redraw the views and
 * post EventBus events so other screens can update their counts. The detail callback fills bean
 * and the isLike, isCollect, isMine and path fields, which later clicks and sharing read, so those
 * actions depend on the detail having loaded first. Comment paging keeps its own page counter,
 * which every full reload resets to 1.
 */
package cn.dormevia.feng.activity

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager

import cn.dormevia.feng.R
import cn.dormevia.feng.adapter.CommentListAdapter
import cn.dormevia.feng.adapter.PhotoShowAdapter
import cn.dormevia.feng.base.BaseActivity
import cn.dormevia.feng.base.BaseBean
import cn.dormevia.feng.bean.CommentListBean
import cn.dormevia.feng.bean.FriendCircleDetailBean
import cn.dormevia.feng.presenter.FriendCircleDetailPresenter
import cn.dormevia.feng.service.event.UpdateCommentNumEvent
import cn.dormevia.feng.service.event.UpdateFriendEvent
import cn.dormevia.feng.service.event.UpdateLikeNumEvent
import cn.dormevia.feng.tools.CommonUtils
import cn.dormevia.feng.tools.DialogUtils
import cn.dormevia.feng.tools.ShareUtils
import cn.dormevia.feng.tools.TheatreType
import cn.dormevia.feng.tools.ToastUtil
import cn.dormevia.feng.tools.UserConfig
import cn.dormevia.feng.view.FriendCircleDetailView
import cn.dormevia.feng.widget.dialog.SelectDeleteDialog
import cn.dormevia.feng.widget.dialog.SelectTypeDialog

import com.bumptech.glide.Glide
import com.luck.picture.lib.PictureSelector

import java.io.ByteArrayOutputStream
import java.util.ArrayList

import kotlinx.android.synthetic.main.activity_friend_circle_detail.*

import org.greenrobot.eventbus.EventBus

/**
 * Every presenter request passes intent.getLongExtra("id", 0), so a missing extra sends id 0.
 */
class FriendCircleDetailActivity: BaseActivity<FriendCircleDetailPresenter>(), FriendCircleDetailView {
    private var commentListAdapter: CommentListAdapter? = null
    /**
     * Current comment page, starting at 1. It is reset to 1 before each full reload and raised
     * only by the load-more listener.
     */
    private var page = 1
    /**
     * Comment page size. getComments compares the returned record count with it to decide whether
     * more pages exist.
     */
    private var size = 10
    /**
     * 1 when the user has liked the post. It is set only from the detail response, so a like click
     * shows its effect once the detail has been refetched.
     */
    private var isLike = 0
    /**
     * 1 when the post is collected. It is set both by the detail response and by the collect and
     * unCollect callbacks.
     */
    private var isCollect = 0
    /**
     * 1 when the post belongs to the current user, which makes the more button open the delete
     * dialog instead of the report dialog.
     */
    private var isMine = 0
    /**
     * Video file path of a type 1 post, played when its cover is clicked. It stays empty for image
     * posts.
     */
    private var path: String = ""


    /**
     * Called after the presenter's delete succeeds; the screen closes because the post is gone.
     */
    override fun delete() {
        ToastUtil.showShortToast(this@FriendCircleDetailActivity,"删除成功")
        finish()
    }

    /**
     * Clears the input and reloads comments from page 1, so the new comment appears in a refreshed
     * list instead of being appended.
     */
    override fun addComment(result: BaseBean?) {
        et_comment.text.clear()
        page = 1
        presenter.getComments(intent.getLongExtra("id",0), page, size)
    }

    /**
     * Page 1 replaces the adapter's data and later pages append to it. A page shorter than size
     * ends load-more: with size 10, a page of 10 records keeps load-more open, and a following
     * page of 3 (or 0) ends it. The total count is posted in UpdateCommentNumEvent.
     */
    override fun getComments(result: CommentListBean?) {
        tv_comment.text = "评论（${result?.page?.total}）"
        if (page == 1) {
            // The empty image shows only when the first page has no records and the post is not
            // isPass 2. If the detail has not arrived yet, bean is null and the check counts it as
            // not isPass 2.
            if (result?.page?.records?.size == 0 && bean?.isPass != 2) {
                iv_empty.visibility = View.VISIBLE
            } else {
                iv_empty.visibility = View.GONE
            }
            commentListAdapter?.data?.clear()
            commentListAdapter?.notifyDataSetChanged()
            commentListAdapter?.setNewData(result?.page?.records)
        } else {
            commentListAdapter?.addData(result?.page?.records!!)
        }
        if (result?.page?.records!!.size < size) {
            commentListAdapter?.loadMoreEnd()
        } else {
            commentListAdapter?.loadMoreComplete()
        }
        EventBus.getDefault().post(UpdateCommentNumEvent(result.page?.total!!))
    }

    /**
     * Like and unLike do not flip state locally. They refetch the detail, whose callback redraws
     * the icon, the count and isLike, and posts UpdateLikeNumEvent.
     */
    override fun like() {
        presenter.getFriendCircleDetail(intent.getLongExtra("id", 0L))
    }

    override fun unLike() {
        presenter.getFriendCircleDetail(intent.getLongExtra("id", 0L))
    }

    /**
     * Collect state is updated locally, without a refetch.
     */
    override fun collect() {
        isCollect = 1
        iv_collect.setImageResource(R.mipmap.icon_collect_s)
    }

    override fun unCollect() {
        isCollect = 0
        iv_collect.setImageResource(R.mipmap.icon_collect_un)
    }

    /**
     * Stores the post in bean and redraws every part of the screen from it. It expects isLike,
     * isCollection, isSelf and likeNumber to be present, since they are read with !!.
     */
    override fun getFriendCircleDetail(result: FriendCircleDetailBean?) {
        bean = result?.result
        setImageForNet(iv_avatar, result?.result?.relationUser?.headPortrait, R.mipmap.ic_default_avatar)
        tv_name.text = result?.result?.relationUser?.nickname
        tv_time.text = result?.result?.publishTime
        tv_content.text = result?.result?.content
        if (result?.result?.isLike == 1) {
            iv_praise.setImageResource(R.mipmap.icon_zan_s)
        } else {
            iv_praise.setImageResource(R.mipmap.icon_zan_un)

        }
        tv_praise_num.text = CommonUtils.formatBigNum(result?.result?.likeNumber.toString())
        if (result?.result?.isCollection == 1) {
            iv_collect.setImageResource(R.mipmap.icon_collect_s)
        } else {
            iv_collect.setImageResource(R.mipmap.icon_collect_un)
        }
        isLike = result?.result?.isLike!!
        isCollect = result.result?.isCollection!!
        isMine = result.result?.isSelf!!
        // Type 1 is a video post: files holds the video path and indexPic holds its cover.
        if (result.result?.type == 1) {
            rv_photo.visibility = View.GONE
            cl_video.visibility = View.VISIBLE
            path = result.result?.files!!
            // videoType 0 uses the horizontal frame and any other value uses the vertical one.
            // Both sets of views are toggled, so a reload can switch between them.
            if (result.result?.videoType == 0) {
                cv_video_ver.visibility = View.GONE
                iv_play_ver.visibility = View.GONE
                iv_video_ver.visibility = View.GONE
                cv_video_hor.visibility = View.VISIBLE
                iv_play_hor.visibility = View.VISIBLE
                iv_video_hor.visibility = View.VISIBLE
                Glide.with(this)
                    .load(result.result?.indexPic)
                    .placeholder(R.mipmap.ic_default)
                    .error(R.mipmap.ic_default)
                    .centerCrop()
                    .into(iv_video_hor)
            } else {
                cv_video_ver.visibility = View.VISIBLE
                iv_play_ver.visibility = View.VISIBLE
                iv_video_ver.visibility = View.VISIBLE
                cv_video_hor.visibility = View.GONE
                iv_play_hor.visibility = View.GONE
                iv_video_hor.visibility = View.GONE
                Glide.with(this)
                    .load(result.result?.indexPic)
                    .placeholder(R.mipmap.ic_default)
                    .error(R.mipmap.ic_default)
                    .centerCrop()
                    .into(iv_video_ver)
            }
        } else {
            // Any other type shows files as an image grid with 3 columns.
            rv_photo.visibility = View.VISIBLE
            cl_video.visibility = View.GONE
            val adapter = PhotoShowAdapter()
            var list = ArrayList<String>()
            // files is a comma-joined list of URLs. A null or blank value gives an empty grid, a
            // value without commas gives one image, and "a.jpg,b.jpg" gives two.
            if (result.result?.files != null && result.result?.files?.trim() != "") {
                if (result.result?.files?.indexOf(",") == -1) {
                    list.add(result.result?.files!!)
                } else {
                    list = result.result?.files?.split(",") as ArrayList<String>
                }
            }

            rv_photo.layoutManager = GridLayoutManager(this,3)
            rv_photo.adapter = adapter
            adapter.setNewData(list)
            // Opens the image browser with the full list and the tapped index.
            adapter.setOnItemClickListener { _, _, position ->
                val list3: ArrayList<String>  =  adapter.data as ArrayList<String>
                if (!list3.isNullOrEmpty()) {
                    val intent = Intent(this, ImageBrowseActivity::class.java)
                    intent.putStringArrayListExtra("images", list3)
                    intent.putExtra("position", position)
                    startActivity(intent)
                } else {
                    showToast("无可预览图片")
                }
            }
        }
        // isPass 2 hides the action bar, the comment header, the list, the input and the empty
        // image, leaving only the content.
        if (result.result?.isPass == 2) {
            cl_btn.visibility = View.GONE
            tv_comment.visibility = View.GONE
            rv_comment_detail.visibility = View.GONE
            ll_et.visibility = View.GONE
            line.visibility = View.GONE
            iv_empty.visibility = View.GONE
        }
        // Posted on every detail load, including those after like and unLike, so subscribers
        // receive the current count and state.
        EventBus.getDefault().post(UpdateLikeNumEvent(result.result?.likeNumber!!, result.result?.isLike!!))
    }

    override fun initPresenter(): FriendCircleDetailPresenter {
        return FriendCircleDetailPresenter(this)
    }

    /**
     * addActivity here pairs with finishActivity in onDestroy.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_friend_circle_detail)
        addActivity(this)
        initView()
        initListener()
    }

    private fun initView() {
        initTextStyle(tv_title, tv_comment)
        rv_comment_detail.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        commentListAdapter = CommentListAdapter(this)
        rv_comment_detail.adapter = commentListAdapter
        // Tapping a comment opens CommentReplyActivity with the comment id, this post's id as
        // parentId, the commenter's details and type 8.
        commentListAdapter?.setOnItemChildClickListener { adapter, view, position ->
            if (view.id == R.id.cl_item) {
                startActivity(
                    Intent(this@FriendCircleDetailActivity, CommentReplyActivity::class.java)
                        .putExtra("id", commentListAdapter?.data?.get(position)?.id)
                        .putExtra("parentId",intent.getLongExtra("id",0L))
                        .putExtra("userId",commentListAdapter?.data?.get(position)?.commentUser?.id)
                        .putExtra("name",commentListAdapter?.data?.get(position)?.commentUser?.nickname)
                        .putExtra("avatar",commentListAdapter?.data?.get(position)?.commentUser?.headPortrait)
                        .putExtra("time",commentListAdapter?.data?.get(position)?.publishTime)
                        .putExtra("type",8)
                        .putExtra("content",commentListAdapter?.data?.get(position)?.content)
                )
            }

        }
        commentListAdapter?.setOnItemLongClickListener{ adapter, view, position ->
            showToast("===========")
            true
        }
        // Loads the next page; getComments appends it because page is no longer 1.
        commentListAdapter?.setOnLoadMoreListener({
            page += 1
            presenter.getComments(intent.getLongExtra("id",0), page, size)
        }, rv_comment_detail)
        // The detail and the first comment page are requested together, and their responses may
        // arrive in either order.
        presenter.getFriendCircleDetail(intent.getLongExtra("id",0))
        presenter.getComments(intent.getLongExtra("id", 0), page, size)
    }

    private fun initListener() {
        iv_back.setOnClickListener(this)
        iv_more.setOnClickListener(this)
        iv_video_hor.setOnClickListener(this)
        iv_video_ver.setOnClickListener(this)
        iv_praise.setOnClickListener(this)
        tv_praise.setOnClickListener(this)
        iv_collect.setOnClickListener(this)
        tv_collect.setOnClickListener(this)
        iv_comment.setOnClickListener(this)
        iv_share.setOnClickListener(this)
        tv_share.setOnClickListener(this)
        // Tints the send icon as a visual cue only; the send click checks for empty text again on
        // its own.
        et_comment.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {

            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                if (s.isNotEmpty()) {
                    iv_comment.setColorFilter(ContextCompat.getColor(context, R.color.blue_14beb8))
                } else {
                    iv_comment.setColorFilter(ContextCompat.getColor(context, R.color.theme_color_c8_ccc))
                }
            }
        })
    }

    /**
     * Click dispatch for the views registered in initListener. The praise and collect branches
     * read isLike and isCollect to choose the opposite request.
     */
    override fun onNotManyClick(v: View?) {
        when (v?.id) {
            com.aliyun.player.alivcplayerexpand.R.id.iv_back -> {
                finish()
            }
            R.id.iv_more -> {
                // isMine comes from the detail; it is 0 until the detail loads, so the report
                // dialog is shown in that case.
                if (isMine == 1) {
                    showDeleteDialog()
                } else {
                    showReportDialog()
                }
            }
            R.id.iv_video_hor, R.id.iv_video_ver -> {
                PictureSelector.create(this).externalPictureVideo(path)
            }
            R.id.iv_praise,R.id.tv_praise -> {
                if (isLike == 1) {
                    presenter.unLike(intent.getLongExtra("id",0))
                } else {
                    presenter.like(intent.getLongExtra("id",0))
                }
            }
            R.id.iv_collect,R.id.tv_collect -> {
                if (isCollect == 1) {
                    presenter.unCollect(intent.getLongExtra("id",0))
                } else {
                    presenter.collect(intent.getLongExtra("id",0))
                }
            }
            R.id.iv_share,R.id.tv_share -> {
                // The dialog's string result is passed to shareMine as the share target.
                DialogUtils.getInstance().shareDialog(this, DialogUtils.StringCallBack1 { obj, position ->
                    shareMine(obj)
                }).show()
            }
            R.id.iv_comment -> {
                // Only empty text is rejected; text made of spaces is sent as it is.
                if (et_comment.text.isEmpty()) {
                    ToastUtil.showShortToast(this@FriendCircleDetailActivity, "请输入评论内容")
                    return
                }
                presenter.addComment(intent.getLongExtra("id",0), 0, et_comment.text.toString())
            }
        }

    }

    /**
     * Chooses the share image in this order: the cover indexPic, then the first URL in files, then
     * the app launcher icon encoded as JPEG bytes for shareByte. It needs bean to be loaded,
     * because the first two branches read bean!!.id. position holds the target chosen in the share
     * dialog, not a list index.
     */
    private fun shareMine(position: String) {
        if (!TextUtils.isEmpty(bean?.indexPic)) {
            val imageUrl = bean?.indexPic!!
            ShareUtils.getInstance(this).shareUrl(bean!!.id.toInt(),
                TheatreType.WeChatMoments.type,
                position,
                bean?.relationUser?.nickname + "发布的朋友圈",
                bean?.shareUrl,
                imageUrl,
                "快来围观Ta的朋友圈"
            )
        } else {
            if (!TextUtils.isEmpty(bean?.files)) {
                val imageUrl = bean?.files!!.split(",")[0]
                ShareUtils.getInstance(this).shareUrl(bean!!.id.toInt(),
                    TheatreType.WeChatMoments.type,
                    position,
                    bean?.relationUser?.nickname + "发布的朋友圈",
                    bean?.shareUrl,
                    imageUrl,
                    "快来围观Ta的朋友圈"
                )
            } else {
                // Quality 100 keeps the icon at full JPEG quality; these bytes take the place of
                // the URL that the other branches pass.
                val bitmap = BitmapFactory.decodeResource(resources, R.mipmap.ic_launcher)
                val output = ByteArrayOutputStream()
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, output)

                val imageBytes: ByteArray = output.toByteArray()

                ShareUtils.getInstance(this).shareByte(
                    position,
                    bean?.relationUser?.nickname + "发布的朋友圈",
                    bean?.shareUrl,
                    imageBytes,
                    "快来围观Ta的朋友圈"
                )
            }
        }
    }

    /**
     * Runs after onCreate and on every return to this screen, such as from CommentReplyActivity,
     * reloading the first comment page so counts and replies are current.
     */
    override fun onResume() {
        super.onResume()
        page = 1
        presenter.getComments(intent.getLongExtra("id",0), page, size)
    }

    private var mDialog: SelectTypeDialog? = null
    private var mDialogDelete: SelectDeleteDialog? = null
    var bean: FriendCircleDetailBean.ResultBean? = null
    /**
     * More menu for posts that are not the user's own. Shield hides the post locally and closes
     * the screen, while report only shows a confirmation toast.
     */
    private fun showReportDialog() {
        mDialog = SelectTypeDialog.newInstance()
        mDialog?.show(supportFragmentManager, "")
        mDialog?.setOnClickListener(object : SelectTypeDialog.onTypeClickListener {
            override fun shield() {
                DialogUtils.getInstance().sureDialog(this@FriendCircleDetailActivity, "提醒", "是否确认屏蔽此内容？", DialogUtils.StringCallBack1 { obj, position ->
                    ToastUtil.showShortToast(this@FriendCircleDetailActivity,"屏蔽成功")
                    // Adds this post's id to the comma-joined shield list. The comma is added
                    // only when the list already holds ids. The event lets subscribers react
                    // before this screen closes.
                    UserConfig.setShield(if (TextUtils.isEmpty(UserConfig.getShield())) intent.getLongExtra("id", 0).toString() else UserConfig.getShield() + "," + intent.getLongExtra("id", 0))
                    EventBus.getDefault().post(UpdateFriendEvent())
                    finish()
                }).show()
                mDialog?.dismissAllowingStateLoss()
            }

            override fun cancel() {
                mDialog?.dismissAllowingStateLoss()
            }

            override fun report() {
                DialogUtils.getInstance().reportDialog(this@FriendCircleDetailActivity, DialogUtils.StringCallBack1 { _, _ ->
                    ToastUtil.showShortToast(this@FriendCircleDetailActivity,"举报成功")
                }).show()
                mDialog?.dismissAllowingStateLoss()
            }

        })
    }

    /**
     * Deletion needs two confirmations; the presenter's success callback delete() then closes the
     * screen.
     */
    private fun showDeleteDialog() {
        mDialogDelete = SelectDeleteDialog.newInstance("删除")
        mDialogDelete?.show(supportFragmentManager, "delete")
        mDialogDelete?.setOnClickListener(object : SelectDeleteDialog.onDeleteClickListener {
            override fun delete() {
                DialogUtils.getInstance().sureDialog(this@FriendCircleDetailActivity, "提醒", "删除后不可恢复\n是否确认删除？", DialogUtils.StringCallBack1 { obj, position ->
                   presenter.delete(intent.getLongExtra("id",0))
                }).show()
                mDialogDelete?.dismissAllowingStateLoss()
            }

            override fun cancel() {
                mDialogDelete?.dismissAllowingStateLoss()
            }

        })
    }

    override fun onDestroy() {
        super.onDestroy()
        finishActivity(this)
    }
}
