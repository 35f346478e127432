/*
 * Shows the user's invitation code image and, when one exists, who invited them, and lets the user
 * share an invitation link. The presenter request starts in initView. Its answer arrives in
 * getInviteCode, which keeps the bean for the share action.
 */
package cn.dormevia.feng.activity

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import cn.dormevia.feng.R
import cn.dormevia.feng.base.BaseActivity
import cn.dormevia.feng.bean.InviteCodeBean
import cn.dormevia.feng.presenter.InviteCodePresenter
import cn.dormevia.feng.tools.DialogUtils
import cn.dormevia.feng.tools.ShareUtils
import cn.dormevia.feng.tools.UserConfig
import cn.dormevia.feng.view.InviteCodeView
import cn.dormevia.feng.widget.CircleImageView

import com.bumptech.glide.Glide

class InviteCodeActivity : BaseActivity<InviteCodePresenter>(), InviteCodeView {

    /**
     * Null until the presenter answers; the share handler reads the invitation share URL from it.
     */
    var bean:InviteCodeBean? = null

    override fun getInviteCode(bean: InviteCodeBean?) {
        this.bean = bean
        // The default image is shown if loading the code image fails.
        Glide.with(this)
                .load(bean?.result?.invitationCodeUrl)
                .error(R.mipmap.ic_default).into(findViewById<ImageView>(R.id.iv_code))

        // Both visibilities are set on every answer, so the inviter row and its divider follow the
        // latest response.
        if(bean?.result?.inviteUser==null){
            findViewById<View>(R.id.view_line).visibility = View.GONE
            findViewById<ConstraintLayout>(R.id.cl_user).visibility = View.GONE
        }else{
            findViewById<View>(R.id.view_line).visibility = View.VISIBLE
            findViewById<ConstraintLayout>(R.id.cl_user).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_name).text = bean?.result?.inviteUser?.nickname
            // The avatar is circle-cropped, and the default avatar appears if it cannot be loaded.
            Glide.with(this)
                    .load(bean?.result?.inviteUser?.headPortrait)
                    .circleCrop().error(R.mipmap.ic_default_avatar).into(findViewById<CircleImageView>(R.id.iv_avatar))
        }


    }

    override fun initPresenter(): InviteCodePresenter {
        return InviteCodePresenter(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_invite_code)
        addActivity(this)
        initView()
        initListener()
    }

    private fun initView() {
        initTextStyle(findViewById(R.id.tv_title))
        presenter.getInviteCode()
    }

    private fun initListener() {
        findViewById<ImageView>(R.id.iv_back).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.ll_invite).setOnClickListener(this)
    }

    override fun onNotManyClick(view: View?) {
        when (view?.id) {
            R.id.iv_back -> {
                finish()
            }
            R.id.ll_invite -> {
                // The dialog's callback supplies a url and a type, and the type is not used.
                // ShareUtils receives the url, the invitation share URL from the stored bean and
                // the user's head image, together with a fixed title and description. Tapping
                // before the presenter answers passes a null share URL.
                DialogUtils.getInstance().shareDialog(this, object:DialogUtils.StringCallBack1{
                    override fun onCallBack(url: String, type: Int) {
                        ShareUtils.getInstance(this@InviteCodeActivity)
                                .shareUrl(-1, -1, url,
                                        "邀请你使用峰剧场", bean?.result?.invitationCodeShareUrl,
                                        UserConfig.getUserHead(), "现在加入峰剧场，邀请好友赚金币");
                    }

                }).show()
            }
            else -> {
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        finishActivity(this)
    }
}
