/*
 * Keeps one shared Gson that serializes nulls and pretty-prints. Reified extension functions use
 * it to parse strings into objects or lists and to write objects as JSON.
 */
package cn.dormevia.feng.ext

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken

/**
 * Json工具类
 */
val GSON: Gson = GsonBuilder().serializeNulls() // 序列化null
    .setPrettyPrinting()
    .create()

/*
* 定义扩展函数和扩展属性的时候，一般会将它们定义在顶层。如果想在类外引入扩展函数和扩展属性，则需要导入扩展函数和扩展属性所在的类或具体属性、函数。
*/
inline fun <reified T> String.fromJson(): T? = GSON.fromJson(this, T::class.java)

fun Any.toJson(): String = GSON.toJson(this)

/**
 * An anonymous TypeToken subclass passes the generic List type to Gson.
 */
inline fun <reified T> String.fromJsonList(): List<T> = GSON.fromJson<List<T>>(this, object : TypeToken<List<T>>() {}.type)
