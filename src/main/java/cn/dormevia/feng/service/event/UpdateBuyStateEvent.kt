/*
 * An event carrying the Long id of the item whose buy state changed.
 */
package cn.dormevia.feng.service.event

class UpdateBuyStateEvent(val id: Long)
