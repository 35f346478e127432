/*
 * Contract a presenter uses to reach its view: toasts and a Context.
 */
package cn.dormevia.feng.base;

import android.content.Context;

public interface BaseView {

    void showToast(Object msg);

    Context getViewContext();

}
