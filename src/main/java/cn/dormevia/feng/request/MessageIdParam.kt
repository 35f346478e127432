/*
 * Request parameters carrying one messageId, null until set.
 */
package cn.dormevia.feng.request

class MessageIdParam : BaseParam() {
    var messageId: Long? = null
}
