/*
 * Request parameters carrying one livePackageId, null until set.
 */
package cn.dormevia.feng.request

class LivePackIdParam : BaseParam() {
    var livePackageId: Long? = null
}
