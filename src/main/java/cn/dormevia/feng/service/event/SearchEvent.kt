/*
 * An event carrying only an int type for its subscribers to switch on.
 */
package cn.dormevia.feng.service.event

class SearchEvent(val type: Int)
