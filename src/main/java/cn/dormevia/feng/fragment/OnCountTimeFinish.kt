/*
 * Callback fired when a countdown ends, reporting whether it finished.
 */
package cn.dormevia.feng.fragment

/**
 * 倒计时完成结束后返回
 * */
interface OnCountTimeFinish {
    fun onFinish(isFinish:Boolean)
}
