/*
 * Groups nullable Banner and Module lists with several nullable strings and an Int named
 * isVisible.
 */
package cn.dormevia.feng.bean

data class ResultBean(
    var bannerList:List<Banner>? = null,
    var headPortrait:String? = null,
    var isVisible:Int? = null,
    var liveName:String? = null,
    var moduleList:List<Module>? = null,
    var rankingName:String? = null,
    var selfProgramName:String? = null
)
