package cn.dormevia.feng.service.event

/** code 16: a member reward push. */
class UpdateHeadEvent @JvmOverloads constructor(val code: Int = 0)
