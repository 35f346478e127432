/*
 * Request field naming the target user, null until the caller sets it.
 */
package cn.dormevia.feng.request

class TargetIdParam : BaseParam() {
    var targetUserId: Long? = null
}
