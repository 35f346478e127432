/*
 * Response holding an app version record under result. The four Int fields must be supplied, while
 * the string fields have defaults and accept null.
 */
package cn.dormevia.feng.bean

import cn.dormevia.feng.base.BaseBean

class AppVersionInfo(
    var result: ResultVO?
) : BaseBean() {
    class ResultVO(
        var addTime: String? = "",
        var address: String? = "",
        var content: String? = "",
        var deleteFlag: Int,
        var id: Int,
        var status: Int,
        var type: Int,
        var updateTime: String? = "",
        var versionNo: String? = ""
    )
}
