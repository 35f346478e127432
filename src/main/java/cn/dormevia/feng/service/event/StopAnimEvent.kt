/*
 * An event with no data; its type alone is the signal to subscribers.
 */
package cn.dormevia.feng.service.event

class StopAnimEvent
