/*
 * Paged role-list request fields with filters, each null until the caller sets it.
 */
package cn.dormevia.feng.request

class RoleParam : BaseParam() {
    var page: Int? = null
    var size: Int? = null
    var type: Int? = null
    var dramaGenre: String? = null
    var business: String? = null
    var theaterId: Long? = null
}
