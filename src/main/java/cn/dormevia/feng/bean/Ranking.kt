/*
 * Groups a titled list of Program entries; every field defaults to null.
 */
package cn.dormevia.feng.bean

data class Ranking(
    var programList: List<Program>? = null,
    var relationId: Long? = null,
    var title: String? = null,
    var type: Int? = null

)
