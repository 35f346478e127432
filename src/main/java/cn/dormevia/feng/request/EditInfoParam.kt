/*
 * Request parameters for profile fields, each null until set; age is a String here, while UserBean
 * reads age as an int.
 */
package cn.dormevia.feng.request

class EditInfoParam : BaseParam() {
    var id: Long? = null
    var nickname: String? = null
    var age: String? = null
    var sex: Int? = null
    var introduction: String? = null
    var provinceCode: String? = null
    var cityCode: String? = null
    var areaId: String? = null
    var dramaGenre: String? = null
    var business: String? = null
}
