package cn.dormevia.feng.bean

import cn.dormevia.feng.base.BaseBean

/**
 * A single int result, e.g. 1 when the viewer has bought the object, else 0.
 */
class INTResultBean(var result: Int = 0) : BaseBean()
