/*
 * Mutable property reference bound to one VideoDetailActivity instance, which reads and writes
 * that activity's speedUtils field through Kotlin's reflection interface.
 */
package cn.dormevia.feng.activity

import cn.dormevia.feng.tools.NetWorkSpeedUtils

import kotlin.jvm.internal.MutablePropertyReference0
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer

internal class SpeedUtilsReference(activity: VideoDetailActivity) : MutablePropertyReference0(activity) {
    override fun get(): Any? {
        return (this.receiver as VideoDetailActivity).speedUtils
    }

    /**
     * Casts the incoming value to NetWorkSpeedUtils, so a value of another type throws
     * ClassCastException.
     */
    override fun set(value: Any?) {
        (this.receiver as VideoDetailActivity).speedUtils = (value as NetWorkSpeedUtils)
    }

    override val name: String
        get() = "speedUtils"

    override fun getOwner(): KDeclarationContainer {
        return Reflection.getOrCreateKotlinClass(VideoDetailActivity::class.java)
    }

    /**
     * JVM getter signature naming the property's accessor and its NetWorkSpeedUtils return type.
     */
    override fun getSignature(): String {
        return "getSpeedUtils()Lcn/dormevia/feng/tools/NetWorkSpeedUtils;"
    }
}
