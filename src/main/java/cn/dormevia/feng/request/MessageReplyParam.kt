/*
 * Request parameters with a messageId and reply content, both null until set.
 */
package cn.dormevia.feng.request

class MessageReplyParam : BaseParam() {
    var messageId: Long? = null
    var content: String? = null
}
