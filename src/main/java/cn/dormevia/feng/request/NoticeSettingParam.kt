/*
 * Request parameters with one isReceive flag, null until set.
 */
package cn.dormevia.feng.request

class NoticeSettingParam : BaseParam() {
    var isReceive: Int? = null
}
