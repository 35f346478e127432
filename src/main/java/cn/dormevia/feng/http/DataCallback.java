/*
 * Base RxJava observer for HTTP calls that shows a cancellable loading dialog while a request runs
 * and routes results to subclasses. RxJavaHelper.toSubscribe calls onBefore when the subscription
 * starts, and onSubscribe then stores the Disposable. A result goes to onSuccess, while both error
 * and completion end in onComplete, which disposes, closes the dialog and calls onAfter.
 * Cancelling the dialog disposes that same stored Disposable, so the request stops without further
 * callbacks.
 */
package cn.dormevia.feng.http;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import cn.dormevia.feng.MyApplication;
import cn.dormevia.feng.base.BaseBean;
import cn.dormevia.feng.tools.DialogUtils;

import com.aliyun.svideo.common.utils.NetUtils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public abstract class DataCallback<T extends BaseBean> implements Observer<T> {
    private Context context;
    private Dialog loadingDialog;
    private Disposable disposable;

    public DataCallback() {
    }

    /**
     * A null context leaves both the context and the dialog unset, so onBefore later shows
     * nothing.
     */
    public DataCallback(Context context) {
        if (context != null) {
            this.context = context;
            loadingDialog = DialogUtils.getInstance().loadingDialog(context);
            loadingDialog.setOnCancelListener(dialog -> {
                unsubscribe();
            });
        }
    }

    @Override
    public void onComplete() {
        unsubscribe();
        // The dialog is nulled after dismissal so that the next onBefore builds a fresh one from
        // the stored context.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        onAfter();
    }

    @Override
    public void onSubscribe(Disposable d) {
        disposable = d;
    }

    @Override
    public void onNext(T t) {

        onSuccess(t);
    }

    @Override
    public void onError(Throwable e) {
        // With no network this skips the error toast and goes straight to teardown.
        if (!NetUtils.isNetworkConnected(MyApplication.Companion.getApp())) {
            onComplete();
            return;
        }
        onErrors(e.getMessage());
        // A message equal to the password-error code, as thrown by DataResponseBodyConverter, or
        // the fixed login message is not printed; any other message is.
        if (!String.valueOf(HttpConstants.PSW_ERROR).equals(e.getMessage()) && !"用户未登录".equals(e.getMessage())) {
            System.out.println(e.getMessage());
        }
        onComplete();
    }


    public void onBefore() {
        if (NetUtils.isNetworkConnected(MyApplication.Companion.getApp())) {
            // If the dialog is null, as after onComplete, or is already showing, a new one is
            // built when a context exists; without network only a toast appears.
            if (loadingDialog != null &&
                    !loadingDialog.isShowing()) {
                loadingDialog.show();
            } else {
                if (context != null) {
                    loadingDialog = DialogUtils.getInstance().loadingDialog(context);
                    loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            unsubscribe();
                        }
                    });
                    loadingDialog.show();
                }
            }
        } else {
            MyApplication.Companion.showToast("哎呀、没有网了，过会儿再来吧");
        }
    }

    /**
     * 取消订阅
     */
    private void unsubscribe() {
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }

    public void onAfter() {
        System.out.println("onAfter");
    }

    public void onErrors(String message) {
        System.out.println("onErrors");
        if (message != null && !message.contains("sign") && !message.contains("hostname")) {
            MyApplication.Companion.showToast(message);
        }
    }

    public abstract void onSuccess(T data);
}
