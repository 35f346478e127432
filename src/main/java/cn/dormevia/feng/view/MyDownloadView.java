/*
 * Callbacks a download list screen receives after liking or unliking.
 */
package cn.dormevia.feng.view;

import cn.dormevia.feng.base.BaseView;

public interface MyDownloadView extends BaseView {
    void like();
    void unLike();
}
