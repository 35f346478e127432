package cn.dormevia.feng.request

/**
 * @Class: HomeDataParam
 * @package: cn.dormevia.feng.request
 */
class HomeDataParam: BaseParam()
