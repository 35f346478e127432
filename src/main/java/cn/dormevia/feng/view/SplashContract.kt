/*
 * Groups the splash-screen update contract: the outer interface extends BaseView and nests two
 * interfaces. Implementing the outer interface does not require the nested ones.
 */
package cn.dormevia.feng.view

import cn.dormevia.feng.base.BaseView

interface SplashContract: BaseView {

    interface IView{
        /**
         * Takes a path used for the update check.
         */
        fun checkUpdata(path: String)
    }

    /**
     * Extends BaseView on its own, separately from the enclosing interface.
     */
    interface View: BaseView {

        fun needUpDate(downloadApkUrl: String, message: String, market: Boolean)
        /**
         * Returns a Boolean so the caller can decide whether to continue with downloadUrl.
         */
        fun applyPermissionWrite(downloadUrl: String): Boolean
        fun applyPermissionInstall()
        fun installApk(apkPath: String)

    }

}
