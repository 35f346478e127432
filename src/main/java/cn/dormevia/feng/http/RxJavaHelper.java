/*
 * Lazily created singleton that wires an Observable to a DataCallback on the threads it needs.
 */
package cn.dormevia.feng.http;

import cn.dormevia.feng.base.BaseBean;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class RxJavaHelper {

    private RxJavaHelper() {

    }

    private static RxJavaHelper instance;

    public static RxJavaHelper getInstance() {

        if (instance == null) {
            synchronized (RxJavaHelper.class) {
                if (instance == null) {
                    instance = new RxJavaHelper();
                }
            }
        }
        return instance;
    }

    public <T extends BaseBean> void toSubscribe(Observable<T> observable, DataCallback<T> callback) {
        // The request runs on io; the second subscribeOn makes onBefore, which shows a dialog, run
        // on the main thread, and results are delivered there too.
        observable.subscribeOn(Schedulers.io()) // IO
                .unsubscribeOn(Schedulers.io()) // UNSubscribe
                .doOnSubscribe(disposable -> callback.onBefore()).subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(callback);
    }
}
