/*
 * Pairs two nested interfaces: View receives download state, errors, progress, the completed path
 * and messages, while IView starts a download and takes or drops a View.
 */
package cn.dormevia.feng.view

interface DownloadContract {
    interface View {
        fun startDownloadstate()

        fun onError()

        /**
         * Receives the finished download's location as a non-null String.
         */
        fun onCompleted(path: String)

        fun publishProgress(progress: Int)

        fun showToast(msg: String)
    }

    interface IView {

        fun startDownloadApk(downloadUrl: String)

        fun takeView(view: View)

        fun dropView()

        fun ifViewAttached(): Boolean
    }
}
