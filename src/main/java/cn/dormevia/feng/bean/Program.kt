/*
 * Holds one program's details as a mutable data class, whose generated equals, hashCode and copy
 * cover every property listed here. All fields except the last three are nullable and default to
 * null.
 */
package cn.dormevia.feng.bean

data class Program(
    var classifyId: Int? = null,
    var classifyName: String? = null,
    var collectNumber: Int? = null,
    var commentNumber: Int? = null,
    var id: Long? = null,
    var introduction: String? = null,
    var isBuy: Int? = null,
    var isCollection: Int? = null,
    var isLike: Int? = null,
    var likeNumber: Int? = null,
    var name: String? = null,
    var originalPrice: Double? = null,
    var picUrl: String? = null,
    var price: Double? = null,
    var publishTime: String? = null,
    var relationUserList: List<RelationUser>? = null,
    var shareDesc: String? = null,
    var shareUrl: String? = null,
    var status: Int? = null,
    var videoId: String? = null,
    var videoUrl: String? = null,
    var videoUrlHigh: String? = null,
    var vipPrice: Double? = null,
    var popularityValue: Int,
    var sellCount: Int,
    var description: String
)
