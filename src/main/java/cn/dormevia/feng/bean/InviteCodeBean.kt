package cn.dormevia.feng.bean

import cn.dormevia.feng.base.BaseBean

/**
 * My invitation QR image and share link; inviteUser is who invited me, or null.
 */
class InviteCodeBean(var result: ResultBean? = null) : BaseBean() {
    class ResultBean(
        var invitationCodeUrl: String? = null,
        var invitationCodeShareUrl: String? = null,
        var inviteUser: RelationUser? = null
    )
}
