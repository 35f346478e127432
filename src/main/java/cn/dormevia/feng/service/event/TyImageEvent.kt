package cn.dormevia.feng.service.event

/** A cast (投屏) has started on the player of videoId. */
class TyImageEvent(val position: Int, val state: Int, val videoId: String)
