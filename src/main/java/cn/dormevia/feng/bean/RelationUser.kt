/*
 * Holds one user's profile as a mutable record of 22 nullable properties, each defaulting to null,
 * so an instance can be built empty and filled field by field.
 */
package cn.dormevia.feng.bean

/**
 * As a data class, equals, hashCode, toString and copy cover all these properties.
 */
data class RelationUser(
    var activeValue:Int? = null,
    var addTime:String? = null,
    var address:String? = null,
    var age:Int? = null,
    var backgroundImage:String? = null,
    var balance:Int? = null,
    var business:String? = null,
    var dramaGenre:String? = null,
    var headPortrait:String? = null,
    var id:Int? = null,
    var identity:Int? = null,
    var introduction:String? = null,
    var isActor:Int? = null,
    var isPass:Int? = null,
    var mobile:String? = null,
    var nickname:String? = null,
    var passwordCode:String? = null,
    var popularityValue:Int? = null,
    var sex:Int? = null,
    var theaterId:Int? = null,
    var theaterName:String? = null,
    var totalIncome:Int? = null
)
