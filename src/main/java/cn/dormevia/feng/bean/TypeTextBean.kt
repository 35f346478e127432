package cn.dormevia.feng.bean

/**
 * One filter chip; built on the client, select 1 marks the chosen one.
 */
class TypeTextBean(
    var id: Long? = null,
    var name: String? = null,
    var select: Int = 0
)
