/*
 * An event carrying the unionId and openId pair of a bind result.
 */
package cn.dormevia.feng.service.event

class BindWxEvent(val unionId: String, val openId: String)
