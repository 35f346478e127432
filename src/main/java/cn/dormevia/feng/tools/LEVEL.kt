package cn.dormevia.feng.tools

/**
 * This enum is private to this file, so nothing elsewhere can refer to these levels.
 */
private enum class LEVEL{V,D,I,W,E}
