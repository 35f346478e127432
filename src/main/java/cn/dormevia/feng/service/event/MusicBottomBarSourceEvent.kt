/*
 * An event carrying a source number and a title, which may be null.
 */
package cn.dormevia.feng.service.event

class MusicBottomBarSourceEvent(val source: Int, val title: String?)
