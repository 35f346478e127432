package cn.dormevia.feng.service.event

/** The Java subscribers read isLike through getIsLike(). */
class UpdateLikeNumEvent(val num: Int, @get:JvmName("getIsLike") val isLike: Int)
