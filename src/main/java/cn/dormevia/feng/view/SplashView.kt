package cn.dormevia.feng.view

import cn.dormevia.feng.base.BaseView

/**
 * @desc 开屏页面
 */
interface SplashView : BaseView {

}
