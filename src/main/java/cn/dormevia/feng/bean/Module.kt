/*
 * Plain data holder whose six mutable properties all default to null.
 */
package cn.dormevia.feng.bean

/**
 * Every parameter has a default, so Kotlin also generates a no-argument constructor.
 */
data class Module(var programList: List<Program>? = null,
                  var rankingList: List<Ranking>? = null,
                  var relationId: Long? = null,
                  var title: String? = null,
                  var type: Int? = null,
                  var icon: String? = null


)
