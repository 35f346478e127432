/*
 * Downloads a file with FileDownloader into the path from FileUtils.getPath() and reports start,
 * percent progress, completion and errors to an attached DownloadContract.View. takeView must come
 * before startDownloadApk for the view to see any of these events. Events that arrive after
 * dropView are dropped because view is then null. The id returned by start is kept so that
 * dropView can clear that task together with its path.
 */
package cn.dormevia.feng.presenter

import androidx.lifecycle.LifecycleObserver
import cn.dormevia.feng.tools.FileUtils
import cn.dormevia.feng.tools.loge
import cn.dormevia.feng.tools.logd
import cn.dormevia.feng.tools.logv
import cn.dormevia.feng.view.DownloadContract
import com.liulishuo.filedownloader.BaseDownloadTask
import com.liulishuo.filedownloader.FileDownloadSampleListener
import com.liulishuo.filedownloader.FileDownloader

class DownloadPresenter : DownloadContract.IView, LifecycleObserver {

    /**
     * Set by takeView and nulled by dropView. Each listener callback reads it when the event
     * fires, not when the task was created.
     */
    internal var view: DownloadContract.View? = null
    val TAG: String = DownloadPresenter::class.java.simpleName

    override fun takeView(view: DownloadContract.View) {
        this.view = view
    }

    override fun dropView() {
        view = null
        // Reading writePath here initialises the lazy path even if no download ran. A taskId other
        // than -1 means start has been called.
        if (writePath.isNotEmpty() && taskId != -1){
            fileDownloader.clear(taskId, writePath)
        }
    }

    override fun ifViewAttached(): Boolean {
        return view != null
    }

    /**
     * Stays -1 until startDownloadApk starts a task. It holds only the latest task, so a second
     * download replaces the id that dropView clears.
     */
    private var taskId = -1
    private val fileDownloader by lazy { FileDownloader.getImpl() }
    private val writePath by lazy { FileUtils.getPath() }
    override fun startDownloadApk(downloadUrl: String) {
        logd("install apk path = $writePath\n downloadUrl = $downloadUrl", TAG)
        view?.startDownloadstate()
        val task = fileDownloader.create(downloadUrl).apply {
            setPath(writePath)
            setListener(object : FileDownloadSampleListener() {

                override fun progress(task: BaseDownloadTask?, soFarBytes: Int, totalBytes: Int) {
                    super.progress(task, soFarBytes, totalBytes)
                    // Integer percent, truncated. For example, 512 of 2048 bytes gives 25. When
                    // totalBytes is 0 the float division gives NaN or infinity, which toInt turns
                    // into 0 or Int.MAX_VALUE.
                    val progress = (soFarBytes / totalBytes.toFloat() * 100).toInt()
                    view?.publishProgress(progress)
                    logv("FileDownloadSampleListener progress = $progress", TAG)
                }

                override fun completed(completedTask: BaseDownloadTask?) {
                    super.completed(completedTask)
                    logd("completed path = ${completedTask?.path}", TAG)
                    // path resolves to the task created in the apply block, whose path setPath set
                    // to writePath. It is not completedTask's path.
                    view?.onCompleted(path)
                }

                override fun error(task: BaseDownloadTask?, e: Throwable?) {
                    super.error(task, e)
                    loge("error message = ${e?.message}", TAG)
                    view?.onError()
                    // A missing message is shown as an empty toast text.
                    view?.showToast(e?.message ?: "")
                }
            })
        }
        taskId = task.start()
    }
}
