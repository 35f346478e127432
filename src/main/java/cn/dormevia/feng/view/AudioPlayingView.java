/*
 * Callbacks through which an audio playing screen receives results: verification and download
 * data, the audio list and details, like and collection toggles, order creation and payment,
 * balance with price and VIP discount, and comment price.
 */
package cn.dormevia.feng.view;

import cn.dormevia.feng.base.BaseView;
import cn.dormevia.feng.bean.AudioListBean;
import cn.dormevia.feng.bean.CommentPriceBean;
import cn.dormevia.feng.bean.DownloadBean;
import cn.dormevia.feng.bean.MyBalanceBean;
import cn.dormevia.feng.bean.OrderResultBean;

public interface AudioPlayingView extends BaseView {
    void onVerify(DownloadBean downloadBean);
    void onAudioList(AudioListBean audioListBean);
    void like();
    void unLike();
    void onAudioInfo(AudioListBean audioListBean);
    void collection();
    void unCollection();
    void createOrder(OrderResultBean orderResultBean, int type);
    void payOrder();
    void onMyBalance(long price, String vipDiscount, MyBalanceBean myBalanceBean);
    void getPrice(CommentPriceBean haveAcoinCount);
}
