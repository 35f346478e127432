/*
 * Request field naming a user, null until the caller sets it.
 */
package cn.dormevia.feng.request

class UserIdParam : BaseParam() {
    var userId: Long? = null
}
