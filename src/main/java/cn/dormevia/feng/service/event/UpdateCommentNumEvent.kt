/*
 * An event carrying the new comment count for its subscribers to show.
 */
package cn.dormevia.feng.service.event

class UpdateCommentNumEvent(val num: Int)
