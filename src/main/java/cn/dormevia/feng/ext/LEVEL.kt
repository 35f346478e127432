/*
 * Declares five private enum constants, V through E, in declaration order.
 */
package cn.dormevia.feng.ext

private enum class LEVEL {
  V,

  D,

  I,

  W,

  E
}
