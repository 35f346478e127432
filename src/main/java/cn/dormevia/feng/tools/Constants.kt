/*
 * Holds the app's shared constants: login and payment type codes, request and result codes, page,
 * content-type and price codes, and intent and bundle keys. Codes are unique only inside their own
 * group; for example WX_LOGIN and TYPE_PSW are both 0. The compiler inlines const members, so
 * reading them never runs the object's initializer. The three non-const values at the end are
 * computed once, when a non-const member is first read.
 */
package cn.dormevia.feng.tools

import cn.jpush.android.api.JPushInterface
import cn.dormevia.feng.MyApplication
import com.aliyun.utils.AppUtils

object Constants {
    const val WX_APP_SECRET = "YOUR_WX_APP_SECRET"
    const val WX_APP_LOGIN_STATE = "theatre_feng_login"
    const val WX_APP_BIND_STATE = "theatre_feng_bind"
    const val WX_APP_SCOPE = "snsapi_userinfo"
    const val WB_LOGIN = 1

    const val LECAST_APP_ID = "YOUR_LECAST_APP_ID"
    const val LECAST_APP_SECRET = "YOUR_LECAST_APP_SECRET"

    const val APP_ID = "YOUR_WX_APP_ID"
    const val APP_KEY = "app_android"
    const val APP_SECRET = "YOUR_APP_SECRET"
    const val AUTH_SECRET = "YOUR_AUTH_SECRET"
    const val ALI_APP_ID = "YOUR_ALI_APP_ID"
    /**
     * Payment codes share one range with the two below and PAY_RECHARGE: 0, 1, 2 and 3 are each
     * used once.
     */
    const val WX_PAY = 2 //微信支付

    const val YUE_PAY: Int = 0      //余额支付
    const val ZFB_PAY: Int = 1      //支付宝支付
    const val NO_HAS_USER = 0
    const val HAS_USER = 1
    const val TYPE_PSW = 0//密码登录
    const val TYPE_CODE = 1//验证码登录
    const val TYPE_ONEKEY = 2//一键登录

    const val WX_LOGIN = 0

    const val PAY_RECHARGE = 3//购买金币

    const val PAGE_NUM = 10

    const val RS = 1
    const val AP = 0

    /**
     * Permission request codes run from 101 to 104. The install and storage requests in
     * PermissionUtil use 25 and 26, so results can be told apart by code.
     */
    const val FLAG_REQUEST_STORAGE = 101// 请求读写存储权限
    const val FLAG_REQUEST_CALL_PHONE = 102// 请求拨打电话权限
    const val FLAG_REQUEST_RED_PHONE_STATE = 103// 请求读取设备信息的权限
    const val FLAG_REQUEST_ACCESS_FINE_LOCATION = 104// 请求定位权限

    const val onActivityRequest = 0x3E8
    const val onRoomActivityResult = 9800
    const val onShoppingActivityResult = 9801

    const val onIntentEvent = "Request"
    const val onIntentModel = "intent_model"
    const val SDK_PAY_FLAG = 1

    /**
     * <P>onPage  view.  Recommend.               推荐
     * <P>Local.
     * <P>PrivateRadio.                           私人广播
     * <P>Search.                                 搜索
     */
    const val Recommend = 0x64
    /**
     * Page codes run consecutively from Recommend 0x64 to Search 0x67.
     */
    const val Local = 0x65
    const val PrivateRadio = 0x66
    const val Search = 0x67


    /**
     * <P>onType type.  ClassicalAria.             古典咏唱
     * <P>CrossBorderVoice.                        跨声
     * <P>HomemadePrograms.                        自制节目
     * <P>LiveBroadcast.                           直播
     * <P>Activities.                              活动
     * <P>COProduction.                            共同制作
     * <P>Chorus.                                  合唱
     * <P>WeChatMoments.                           朋友圈
     * <P>Comment.                                 留言
     * <P>None.                                    无类型
     * <P>PrivateLetter.                           私信
     * <P>PersonalMessage.                         我的消息
     * <P>User.                                    用户
     * <P>SystemMessage.                           系统消息
     */
    const val ClassicalAria = 0x0001
    /**
     * Type codes run consecutively from 0x0001 to 0x0010, including AudioWorks and vip_reward,
     * which the list above doesn't name.
     */
    const val CrossBorderVoice = 0x0002
    const val HomemadePrograms = 0x0003
    const val LiveBroadcast = 0x0004
    const val Activities = 0x0005
    const val COProduction = 0x0006
    const val Chorus = 0x0007
    const val WeChatMoments = 0x0008
    const val Comment = 0x0009
    const val None = 0x000A
    const val PrivateLetter = 0x000B
    const val PersonalMessage = 0x000C
    const val User = 0x000D
    const val AudioWorks = 0x000E
    const val SystemMessage = 0x000F
    const val vip_reward = 0x0010

    const val INTENT_KEY_ENTER_TYPE = "INTENT_KEY_ENTER_TYPE"
    const val INTENT_KEY_ENTER_TYPE_DJMZ = "INTENT_KEY_ENTER_TYPE_DJMZ"

    /**
     * <P>onTypePrice type.  ClassicalAriaPrice.
     * <P>CrossBorderVoicePrice.
     */
    const val ClassicalAriaPrice = 1002001
    /**
     * Price codes go up by one from ClassicalAriaPrice, from 1002001 to 1002004.
     */
    const val CrossBorderVoicePrice = 1002002
    const val ChorusPrice = 1002003
    const val COProductionPrice = 1002004


    const val EXTRA_BUNDLE = "bundle_key"
    const val BUNDLE_KEY_LIVE_ID = "BUNDLE_KEY_LIVE_ID"

    //JPush
    var registrationId: String? =
            JPushInterface.getRegistrationID(MyApplication.app!!.applicationContext)
    /**
     * appName, packageName and registrationId all read MyApplication.app, so it must be set before
     * the first non-const read. Otherwise the !! throws NullPointerException during the object's
     * initialization. registrationId is a var and can be replaced later.
     */
    val appName: String = AppUtils.getAppName(MyApplication.app!!.applicationContext)
    val packageName: String = AppUtils.getPackageName(MyApplication.app!!.applicationContext)

}
