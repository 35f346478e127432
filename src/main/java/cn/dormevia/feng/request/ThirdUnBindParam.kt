/*
 * Request field naming the third-party account type to unbind, null until set.
 */
package cn.dormevia.feng.request

class ThirdUnBindParam : BaseParam() {
    var type: Int? = null
}
