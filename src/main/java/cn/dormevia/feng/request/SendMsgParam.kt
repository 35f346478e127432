/*
 * Request fields for sending a message to a receiver, each null until set.
 */
package cn.dormevia.feng.request

class SendMsgParam : BaseParam() {
    var receiverId: Long? = null
    var content: String? = null
}
