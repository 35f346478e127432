/*
 * Request fields for marking a message read, each null until set.
 */
package cn.dormevia.feng.request

class ReadParam : BaseParam() {
    var messageId: Long? = null
    var type: Int? = null
}
