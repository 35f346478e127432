package cn.dormevia.feng.service.event

/** type is the extData tag the screen gave its pay request. */
class WxPaySuccessEvent(val type: String?)
