package cn.dormevia.feng.bean

import cn.dormevia.feng.base.BaseBean

/**
 * Reply of the new-message check; only the envelope is read.
 */
class NewMsgBean : BaseBean()
