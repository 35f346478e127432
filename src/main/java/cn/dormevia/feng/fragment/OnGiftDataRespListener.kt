/*
 * Callback that receives gift data from a response, which may be null.
 */
package cn.dormevia.feng.fragment

import cn.dormevia.feng.bean.LiveGiftBean

/**
 * 礼物数据回调
 * */
interface OnGiftDataRespListener {
    fun onResponse(data: LiveGiftBean?)
}
