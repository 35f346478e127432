/*
 * Request parameters carrying one picUrl string, null until set.
 */
package cn.dormevia.feng.request

class PicParam : BaseParam() {
    var picUrl: String? = null
}
