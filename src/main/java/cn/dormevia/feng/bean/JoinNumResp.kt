/*
 * Response whose nullable Int result defaults to zero.
 */
package cn.dormevia.feng.bean

import cn.dormevia.feng.base.BaseBean

class JoinNumResp(var result: Int? = 0) : BaseBean()
