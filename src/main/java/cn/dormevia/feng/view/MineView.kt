/*
 * Extends BaseView with an error callback, argument-free photo and background change results, and
 * nullable callbacks for an uploaded file, new friend-circle data, user data and an invite code.
 */
package cn.dormevia.feng.view

import cn.dormevia.feng.base.BaseView
import cn.dormevia.feng.bean.InviteCodeBean
import cn.dormevia.feng.bean.NewFriendCircleBean
import cn.dormevia.feng.bean.PicturesBean
import cn.dormevia.feng.bean.UserBean

interface MineView : BaseView {
    fun error()
    fun changePhoto()
    fun changeBackground()
    fun postFile(response: PicturesBean?)
    fun getNewFriendCircle(data: NewFriendCircleBean?)
    fun getUser(data: UserBean?)
    fun getInviteCode(bean: InviteCodeBean?)
}
