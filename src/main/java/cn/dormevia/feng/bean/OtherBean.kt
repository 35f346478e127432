/*
 * Carries another user's profile as one ResultBean of nullable fields with null defaults, so every
 * number and flag must be checked for null before use.
 */
package cn.dormevia.feng.bean

import cn.dormevia.feng.base.BaseBean
import java.io.Serializable

/**
 * Another user's profile. Passed to the profile tabs in a Bundle, so it is Serializable throughout.
 */
class OtherBean(var result: ResultBean? = null) : BaseBean() {
    /**
     * Every property is a String, Long or Int, all of which are serializable types, so no custom
     * serialization is needed.
     */
    class ResultBean(
        var id: Long? = null,
        var nickname: String? = null,
        var headPortrait: String? = null,
        var backgroundImage: String? = null,
        var concernsNumber: Int? = null,
        var fansNumber: Int? = null,
        var popularityValue: Int? = null,
        var activeValue: Int? = null,
        var isFollow: Int? = null,
        var identity: Int? = null,
        var isActor: Int? = null,
        var isVisible: Int? = null,
        var sex: Int? = null,
        var age: Int? = null,
        var address: String? = null,
        var introduction: String? = null,
        var dramaGenre: String? = null,
        var business: String? = null,
        var shareUrl: String? = null
    ) : Serializable
}
