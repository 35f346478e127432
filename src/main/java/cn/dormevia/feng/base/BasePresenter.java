/*
 * Holds the view that a presenter drives, passed in through the constructor.
 */
package cn.dormevia.feng.base;

public class BasePresenter<T extends BaseView> {

    protected T view;

    public BasePresenter(T view) {
        this.view = view;
    }

}
