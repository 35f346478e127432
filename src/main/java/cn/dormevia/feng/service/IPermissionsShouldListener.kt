package cn.dormevia.feng.service

/**
 * Answer of BaseActivity's permission check: shouldListener with the request code once every
 * permission is granted, noShouldListener when the user refuses.
 */
interface IPermissionsShouldListener {
    fun shouldListener(flag: Int)

    fun noShouldListener()
}
