/*
 * Request fields asking for an upload token for a named file, each null until set.
 */
package cn.dormevia.feng.request

class UploadTokenParam : BaseParam() {
    var fileName: String? = null
    var type: Int? = null
}
