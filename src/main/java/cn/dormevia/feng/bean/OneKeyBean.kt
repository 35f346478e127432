/*
 * Mutable data holder for a user's token, contact and integer flag fields, each nullable and
 * defaulting to null.
 */
package cn.dormevia.feng.bean

import cn.dormevia.feng.base.BaseBean

/**
 * As a data class, equals, hashCode and copy compare only these nine constructor properties, not
 * state inherited from BaseBean.
 */
data class OneKeyBean(
    var hasUser: Int? = null,
    var headPortrait: String? = null,
    var identity: Int? = null,
    var isActor: Int? = null,
    var isBind: Int? = null,
    var mobile: String? = null,
    var needChangePwd: Int? = null,
    var token: String? = null,
    var userId: Int? = null) : BaseBean()
