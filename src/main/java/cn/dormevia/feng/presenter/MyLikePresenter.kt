package cn.dormevia.feng.presenter

import cn.dormevia.feng.base.BasePresenter
import cn.dormevia.feng.view.MyLikeView

/**
 * 我喜欢的 逻辑处理
 */
class MyLikePresenter(view: MyLikeView) : BasePresenter<MyLikeView>(view) {

}
