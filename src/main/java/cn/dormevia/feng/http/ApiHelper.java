/*
 * Declares the app's backend API as a Retrofit service interface. Each method binds one HTTP verb
 * and one relative path, and Retrofit builds the implementation at runtime. Reads send their
 * arguments as URL query parameters. Most writes send a form-encoded body, and two upload methods
 * send multipart parts. Every call returns an RxJava Observable that emits the response parsed
 * into the declared bean. Several paths are shared by methods that differ only in that bean. No
 * state is kept here, so each call stands alone and any sequencing is the caller's job.
 */
package cn.dormevia.feng.http;

import cn.dormevia.feng.base.BaseBean;
import cn.dormevia.feng.base.BaseResultBean;
import cn.dormevia.feng.bean.ActivityBean;
import cn.dormevia.feng.bean.ActivityListBean;
import cn.dormevia.feng.bean.AgreementBean;
import cn.dormevia.feng.bean.AppVersionInfo;
import cn.dormevia.feng.bean.AudioListBean;
import cn.dormevia.feng.bean.BalanceBean;
import cn.dormevia.feng.bean.BlendBean;
import cn.dormevia.feng.bean.CheckAccessTokenBean;
import cn.dormevia.feng.bean.ChoosePersonBean;
import cn.dormevia.feng.bean.ChooseSongBean;
import cn.dormevia.feng.bean.ChorusBean;
import cn.dormevia.feng.bean.CityBean;
import cn.dormevia.feng.bean.CodeBean;
import cn.dormevia.feng.bean.CommentChildListBean;
import cn.dormevia.feng.bean.CommentListBean;
import cn.dormevia.feng.bean.CommentPriceBean;
import cn.dormevia.feng.bean.ConditionBean;
import cn.dormevia.feng.bean.DownloadBean;
import cn.dormevia.feng.bean.FriendCircleDetailBean;
import cn.dormevia.feng.bean.FriendCircleListBean;
import cn.dormevia.feng.bean.HomeDataV2Bean;
import cn.dormevia.feng.bean.HomeUserListBean;
import cn.dormevia.feng.bean.INTResultBean;
import cn.dormevia.feng.bean.InviteCodeBean;
import cn.dormevia.feng.bean.JoinNumResp;
import cn.dormevia.feng.bean.LabelListBean;
import cn.dormevia.feng.bean.LiveGiftBean;
import cn.dormevia.feng.bean.LiveMenuBean;
import cn.dormevia.feng.bean.LiveMsgListBean;
import cn.dormevia.feng.bean.LiveStreamingDetailBean;
import cn.dormevia.feng.bean.LiveStreamingListBean;
import cn.dormevia.feng.bean.LoginBean;
import cn.dormevia.feng.bean.LoginWxBean;
import cn.dormevia.feng.bean.MinePublishBean;
import cn.dormevia.feng.bean.MsgDetailBean;
import cn.dormevia.feng.bean.MsgListBean;
import cn.dormevia.feng.bean.MyBalanceBean;
import cn.dormevia.feng.bean.MyCommentListBean;
import cn.dormevia.feng.bean.MyPriaseBean;
import cn.dormevia.feng.bean.MyPrizeBean;
import cn.dormevia.feng.bean.MyRemoteVideoListBean;
import cn.dormevia.feng.bean.NewFriendCircleBean;
import cn.dormevia.feng.bean.NewMsgBean;
import cn.dormevia.feng.bean.NoticeBean;
import cn.dormevia.feng.bean.NoticeListBean;
import cn.dormevia.feng.bean.OrderResultBean;
import cn.dormevia.feng.bean.OtherBean;
import cn.dormevia.feng.bean.PictureBean;
import cn.dormevia.feng.bean.PicturesBean;
import cn.dormevia.feng.bean.RankListBean;
import cn.dormevia.feng.bean.RechargeBean;
import cn.dormevia.feng.bean.RecommendAudioBean;
import cn.dormevia.feng.bean.RecommendVideoBean;
import cn.dormevia.feng.bean.RemoteVideoBean;
import cn.dormevia.feng.bean.RemoteVideoListBean;
import cn.dormevia.feng.bean.SearchAllBean;
import cn.dormevia.feng.bean.SearchTypeBean;
import cn.dormevia.feng.bean.SingDetailBean;
import cn.dormevia.feng.bean.SystemMsgBean;
import cn.dormevia.feng.bean.ThirdLogin;
import cn.dormevia.feng.bean.UploadTokenBean;
import cn.dormevia.feng.bean.UserBean;
import cn.dormevia.feng.bean.VideoDetailBean;
import cn.dormevia.feng.bean.VideoListBean;
import cn.dormevia.feng.bean.WorkBean;
import cn.dormevia.feng.bean.WorkDetailBean;
import cn.dormevia.feng.bean.WorkVideoBean;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

public interface ApiHelper {

    /**
     * 登录
     *
     * @param params password  username
     */
    @FormUrlEncoded
    @POST("user/loginByMobile")
    Observable<LoginBean> login(@FieldMap Map<String, Object> params);

    /**
     * 登录-phone-mobile/code
     */
    @FormUrlEncoded
    @POST("user/mobileLogin")
    Observable<LoginBean> mobileLogin(@FieldMap Map<String, Object> params);

    /**
     * 一键登录
     */
    @FormUrlEncoded
    @POST("user/aliYun/getMobileLogin")
    Observable<LoginBean> getMobileLogin(@FieldMap Map<String, Object> params);


    /**
     * Shares its dictionary path with getRecharge below, so on the wire the two requests differ
     * only by their query parameters. Choosing this method only decides that the body is parsed as
     * CityBean. Values are typed String, so callers must convert numbers first. A null key or
     * value in the map makes Retrofit throw before any request is sent.
     */
    @GET("common/dictionary/getByPcode")
    Observable<CityBean> getCity(@QueryMap Map<String, String> params);

    /**
     * Has the same request shape as getCity, and only the target bean differs. Pairing this method
     * with parameters meant for the other dictionary yields a RechargeBean parsed from a body of
     * another shape.
     */
    @GET("common/dictionary/getByPcode")
    Observable<RechargeBean> getRecharge(@QueryMap Map<String, String> params);

    /**
     * Query values are Objects, which Retrofit turns into text through the installed converters,
     * falling back to toString; an Integer 42 is sent as the text 42. The parsed bean reaches
     * subscribers through onNext. Non-2xx responses and parse failures arrive through onError
     * instead.
     */
    @GET("user/chorus/detail")
    Observable<SingDetailBean> getSingDetail(@QueryMap Map<String, Object> params);

    /**
     * Shares AudioListBean with getAudioList, so both responses are parsed by the same model even
     * though the paths differ.
     */
    @GET("user/audio/playOne")
    Observable<AudioListBean> getSearchAudioInfo(@QueryMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("user/download/verify")
    Observable<DownloadBean> getVerify(@FieldMap Map<String, Object> params);

    /**
     * Paying and creating an order are separate requests; createOrder below is the one that
     * returns OrderResultBean. This interface enforces no order between them, and this call
     * reports back only the generic BaseBean.
     */
    @FormUrlEncoded
    @POST("user/order/pay")
    Observable<BaseBean> payOrder(@FieldMap Map<String, Object> params);


    /**
     * Reads a withdrawal configuration with GET into BaseResultBean. This is separate from the two
     * withdrawal POSTs in this interface, getWithdraw and withdraw, which target other paths.
     */
    @GET("user/config/withdrawal")
    Observable<BaseResultBean> getWithDrawal(@QueryMap Map<String, Object> params);

    /**
     * Reads the ranking user list and parses it into HomeUserListBean. The same bean is used by
     * the follow, fans, newcomer and user-search lists, so one model covers all of them.
     */
    @GET("user/home/ranking/userList")
    Observable<HomeUserListBean> getRole(@QueryMap Map<String, Object> params);

    /**
     * The purchase check is parsed into INTResultBean rather than a boolean, so callers interpret
     * the integer result themselves.
     */
    @GET("user/order/getIsBuy")
    Observable<INTResultBean> getIsBuy(@QueryMap Map<String, Object> params);

    /**
     * Fetches the current user's own detail into UserBean. Other users' profiles come from
     * getOtherInfo, which uses a different path and OtherBean.
     */
    @GET("user/lookUser/myDetail")
    Observable<UserBean> getUser(@QueryMap Map<String, Object> params);

    /**
     * Follow and cancelFollow are two separate POSTs on sibling paths. Nothing here tracks the
     * current relation, so the caller must know it and choose which request to send.
     */
    @FormUrlEncoded
    @POST("user/follow/focus")
    Observable<BaseBean> follow(@FieldMap Map<String, Object> params);

    /**
     * Counterpart of follow, with the same form-body shape and a generic BaseBean result.
     */
    @FormUrlEncoded
    @POST("user/follow/cancel")
    Observable<BaseBean> cancelFollow(@FieldMap Map<String, Object> params);

    /**
     * Posts to the prize-use path while named for saving an address. It pairs with getMyPrize,
     * which lists the prizes this request acts on.
     */
    @FormUrlEncoded
    @POST("user/prize/use")
    Observable<BaseBean> saveAddress(@FieldMap Map<String, Object> params);

    /**
     * Each subscription to the returned Observable issues its own request, so subscribing twice
     * posts two order creations. Cache or share the stream if several observers need one result.
     */
    @FormUrlEncoded
    @POST("user/order/insert")
    Observable<OrderResultBean> createOrder(@FieldMap Map<String, Object> params);

    /**
     * Like and unLike are separate POSTs. Because each subscription sends a request,
     * resubscribing, for example after a retry operator fires, sends the like again.
     */
    @FormUrlEncoded
    @POST("user/like/add")
    Observable<BaseBean> like(@FieldMap Map<String, Object> params);

    /**
     * Undo counterpart of like, on the sibling cancel path. Its result carries only BaseBean, so
     * the caller updates any local like state itself.
     */
    @FormUrlEncoded
    @POST("user/like/cancel")
    Observable<BaseBean> unLike(@FieldMap Map<String, Object> params);

    /**
     * Collect and unCollect mirror the like pair on the collection paths. The caller chooses
     * between them from the state it already shows.
     */
    @FormUrlEncoded
    @POST("user/collection/add")
    Observable<BaseBean> collect(@FieldMap Map<String, Object> params);

    /**
     * Undo counterpart of collect, with the same form-body shape.
     */
    @FormUrlEncoded
    @POST("user/collection/cancel")
    Observable<BaseBean> unCollect(@FieldMap Map<String, Object> params);

    /**
     * Posts to user/withdraw. withdraw() further down posts to the balance withdrawal path
     * instead, so the two methods are not interchangeable.
     */
    @FormUrlEncoded
    @POST("user/withdraw")
    Observable<BaseBean> getWithdraw(@FieldMap Map<String, Object> params);


    /**
     * Takes a String-valued map, unlike most writes here, so non-text values must be converted
     * before they are put into it.
     */
    @FormUrlEncoded
    @POST("user/shareLog")
    Observable<BaseBean> getShareLog(@FieldMap Map<String, String> params);

    /**
     * Books a live session on the appoint path. It shares that prefix with getMyAppoint, which
     * lists appointments with paging parameters.
     */
    @FormUrlEncoded
    @POST("user/appoint/live")
    Observable<BaseBean> toOrderLive(@FieldMap Map<String, Object> params);

    /**
     * 修改昵称等信息   reference_name email picturePath hobby  sign
     */
    @FormUrlEncoded
    @POST("user/lookUser/edit/info")
    Observable<BaseBean> editInfo(@FieldMap Map<String, Object> params);

    /**
     * Sends form fields only, with no multipart part, so any image reference travels as a text
     * field. Only getUpload and postFile carry file bytes.
     */
    @FormUrlEncoded
    @POST("user/lookUser/edit/headPortrait")
    Observable<BaseBean> changePhoto(@FieldMap Map<String, Object> params);

    /**
     * Same shape as changePhoto, but it targets the background edit path.
     */
    @FormUrlEncoded
    @POST("user/lookUser/edit/background")
    Observable<BaseBean> changeBackground(@FieldMap Map<String, Object> params);

    /**
     * 上传单个文件
     */
    @Multipart
    @POST("common/file/upload")
    Observable<PictureBean> getUpload(@QueryMap Map<String, Object> params, @Part List<MultipartBody.Part> files);

    /**
     * 上传文件
     */
    @Multipart
    @POST("common/file/batchUpload")
    Observable<PicturesBean> postFile(@QueryMap Map<String, Object> params, @Part List<MultipartBody.Part> files);

    /**
     * 用户搜索聚合接口 userName keyword pageNum pageSize
     */
    @GET("user/home/search/one")
    Observable<HomeUserListBean> getSearchUserList(@QueryMap Map<String, Object> params);

    /**
     * searType//搜索类型（1.全部2.用户3.活动4.小剧场5.音乐6.跨界7.直播）
     */
    @GET("user/home/home/search")
    Observable<SearchAllBean> getSearchAllInfo(@QueryMap Map<String, Object> params);


    /**
     * One of six methods sharing user/home/search/one with getSearchUserList, so the requests
     * differ only by the query map. The method picked decides the bean the body is parsed into,
     * here LiveStreamingListBean.
     */
    @GET("user/home/search/one")
    Observable<LiveStreamingListBean> getSearchLiveBroadcastList(@QueryMap Map<String, Object> params);

    /**
     * Same path and same RecommendAudioBean as getSearchAudioList, so the two methods are
     * identical at this level. Which results come back depends entirely on the parameters
     * supplied.
     */
    @GET("user/home/search/one")
    Observable<RecommendAudioBean> getSearchCrossList(@QueryMap Map<String, Object> params);

    /**
     * Twin of getSearchCrossList; only the parameters make the two requests differ.
     */
    @GET("user/home/search/one")
    Observable<RecommendAudioBean> getSearchAudioList(@QueryMap Map<String, Object> params);


    /**
     * Parses the shared search response as VideoListBean. That bean is also used by the video
     * list, the ranking video list and the liked or collected video lists.
     */
    @GET("user/home/search/one")
    Observable<VideoListBean> getSearchSmallTheatreList(@QueryMap Map<String, Object> params);

    /**
     * Parses the shared search response as ActivityListBean, matching getActivityList, so search
     * hits and the regular activity list share one model.
     */
    @GET("user/home/search/one")
    Observable<ActivityListBean> getSearchActivityList(@QueryMap Map<String, Object> params);

    /**
     * 直播列表
     */
    @GET("user/live/list")
    Observable<LiveStreamingListBean> getLiveStreamingList(@QueryMap Map<String, Object> params);

    /**
     * 我的预约列表   pageNum pageSize
     */
    @GET("user/appoint/list")
    Observable<LiveStreamingListBean> getMyAppoint(@QueryMap Map<String, Object> params);


    /**
     * 我的直播列表
     */
    @GET("user/myLive/list")
    Observable<LiveStreamingListBean> getMyLive(@QueryMap Map<String, Object> params);


    /**
     * 他人的直播列表
     */
    @GET("user/otherUser/live/list")
    Observable<LiveStreamingListBean> getOtherLive(@QueryMap Map<String, Object> params);

    /**
     * 直播详情
     */
    @GET("user/live/detail")
    Observable<LiveStreamingDetailBean> getLiveStreamingDetail(@QueryMap Map<String, Object> params);

    /**
     * 活动列表
     */
    @GET("user/active/list")
    Observable<ActivityListBean> getActivityList(@QueryMap Map<String, Object> params);

    /**
     * 活动详情
     */
    @GET("user/active/detail")
    Observable<ActivityBean> getActivity(@QueryMap Map<String, Object> params);

    /**
     * 加入活动
     */
    @FormUrlEncoded
    @POST("user/active/join")
    Observable<JoinNumResp> joinActivity(@FieldMap Map<String, Object> params);

    /**
     * 加入我要唱歌的歌曲列表
     */
    @GET("user/chorus/accompany/list")
    Observable<ChooseSongBean> chooseSong(@QueryMap Map<String, Object> params);

    /**
     * 加入我要唱歌的演唱者列表
     */
    @GET("user/works/actorList")
    Observable<ChoosePersonBean> choosePerson(@QueryMap Map<String, Object> params);

    /**
     * 演唱-混音
     * musicCoverPicture musicCoverName musicCoverContent musicPronouncePath
     *           musicAccompanyPath musicHeadInPath musicHeadEndPath musicLrcPath
     */

    @FormUrlEncoded
    @POST("user/chorus/blend")
    Observable<BlendBean> blend(@FieldMap Map<String, Object> params);

    /**
     * 演唱-提交点评前完善信息
     * voiceId musicChorusName musicCoverPicture musicAlbum
     */
    @FormUrlEncoded
    @POST("user/chorus/publish")
    Observable<BaseBean> joinSing(@FieldMap Map<String, Object> params);

    /**
     * 加入视频合作
     */
    @FormUrlEncoded
    @POST("user/videoTogether/circle/publish")
    Observable<BaseBean> joinVideo(@FieldMap Map<String, Object> params);

    /**
     * 作品列表  //关注动态0 发布动态1
     */
    @GET("user/works/list")
    Observable<WorkVideoBean> getWorkVideos(@QueryMap Map<String, Object> params);

    /**
     * 他人作品列表
     */
    @GET("user/otherUser/video/list")
    Observable<WorkVideoBean> getOtherWorkVideos(@QueryMap Map<String, Object> params);

    /**
     * 作品列表  //关注动态0 发布动态1
     */
    @GET("user/works/listForAudio")
    Observable<RecommendAudioBean> getWorkAudios(@QueryMap Map<String, Object> params);

    /**
     * 他人作品列表  //关注动态0 发布动态1
     */
    @GET("user/otherUser/audio/list")
    Observable<RecommendAudioBean> getOtherWorkAudios(@QueryMap Map<String, Object> params);

    /**
     * 我的点赞声音列表
     */
    @GET("user/like/work/list")
    Observable<RecommendAudioBean> getLikeWorkAudios(@QueryMap Map<String, Object> params);

    /**
     * 我的收藏声音列表  //关注动态0 发布动态1
     */
    @GET("user/collection/work/list")
    Observable<RecommendAudioBean> getCollectWorkAudios(@QueryMap Map<String, Object> params);

    /**
     * 我的点赞  clickType 0 合唱  1 视频  2 直播  3 剧场 4 音乐
     */
    @GET("user/like/chorus/list")
    Observable<RecommendAudioBean> getLikeRemoteSing(@QueryMap Map<String, Object> params);

    /**
     * Liked collaboration videos come back as MyRemoteVideoListBean, the same bean as the own and
     * others' collaboration lists. Liked songs above use RecommendAudioBean instead.
     */
    @GET("user/like/videoTogether/list")
    Observable<MyRemoteVideoListBean> getLikeRemoteVideo(@QueryMap Map<String, Object> params);

    /**
     * 我的收藏  clickType 0 合唱  1 视频  2 直播  3 剧场 4 音乐
     */
    @GET("user/collection/chorus/list")
    Observable<RecommendAudioBean> getCollectRemoteSing(@QueryMap Map<String, Object> params);

    /**
     * Collected counterpart of getLikeRemoteVideo, parsed into the identical bean.
     */
    @GET("user/collection/videoTogether/list")
    Observable<MyRemoteVideoListBean> getCollectRemoteVideo(@QueryMap Map<String, Object> params);

    /**
     * 收藏过的作品
     */
    @GET("user/collection/classical/list")
    Observable<RecommendAudioBean> getMyCollectAudio1(@QueryMap Map<String, Object> params);

    /**
     * 我的视频感悟
     */
    @GET("user/videoComment/list")
    Observable<MyCommentListBean> getMyComments(@QueryMap Map<String, Object> params);

    /**
     * 我的收藏
     */
    @GET("user/collection/selfProgram/list")
    Observable<VideoListBean> getCollectVideoList(@QueryMap Map<String, Object> params);

    /**
     * 我的点赞
     */
    @GET("user/like/selfProgram/list")
    Observable<VideoListBean> getLikeVideoList(@QueryMap Map<String, Object> params);


    /**
     * 首页--跨界联动
     */
    @GET("user/home/recommend/video")
    Observable<RecommendVideoBean> getRecommendVideo(@QueryMap Map<String, Object> params);

    /**
     * 首页-轻松滑
     * artType 1歌曲、2视频、3跨界、4剧场、5音乐
     */
    @GET("user/home/recommend/audio")
    Observable<RecommendAudioBean> getRecommendAudio(@QueryMap Map<String, Object> params);

    /**
     * 歌曲列表
     * 1我的歌曲，2我的跨界，3他人的歌曲, 4他人的跨界
     */
    @GET("user/chorus/follow/list")
    Observable<ChorusBean> getChorusList(@QueryMap Map<String, String> params);


    /**
     * 经典音频智能播放      classicalType：经典类型 1 人声 2 器乐 3 创意 4 古韵
     */
    @GET("user/classicalAria/list")
    Observable<RecommendAudioBean> getClassic(@QueryMap Map<String, Object> params);

    /**
     * 经典音频列表
     */
    @GET("user/audio/play")
    Observable<AudioListBean> getAudioList(@QueryMap Map<String, Object> params);

    /**
     * 作品详情
     */
    @GET("user/works/detail")
    Observable<WorkDetailBean> getWorkDetail(@QueryMap Map<String, Object> params);

    /**
     * 他人的跨界作品
     */
    @GET("user/otherUser/cross/list")
    Observable<RecommendAudioBean> getOtherCross(@QueryMap Map<String, Object> params);

    /**
     * 点赞过的跨界
     */
    @GET("user/like/cross/list")
    Observable<RecommendAudioBean> getMyLikeCross(@QueryMap Map<String, Object> params);

    /**
     * 收藏过的跨界
     */
    @GET("user/collection/cross/list")
    Observable<RecommendAudioBean> getMyCollectCross(@QueryMap Map<String, Object> params);

    /**
     * 他人的音频作品
     */
    @GET("user/otherUser/classical/list")
    Observable<RecommendAudioBean> getOtherAudio(@QueryMap Map<String, Object> params);

    /**
     * 点赞过的作品
     */
    @GET("user/like/classical/list")
    Observable<RecommendAudioBean> getMyLikeAudio1(@QueryMap Map<String, Object> params);

    /**
     * 我的音乐
     */
    @GET("user/crossBorder/list")
    Observable<RecommendAudioBean> getMyMusic(@QueryMap Map<String, Object> params);

    /**
     * 拉取视频详情
     */
    @GET("user/videoTogether/detail")
    Observable<RemoteVideoBean> getRemoteVideo(@QueryMap Map<String, Object> params);

    /**
     * 拉取视频列表
     */
    @GET("user/videoTogether/follow/list")
    Observable<RemoteVideoListBean> getRemoteVideoList(@QueryMap Map<String, Object> params);

    /**
     * 我的视频合作
     */
    @GET("user/videoTogether/list")
    Observable<MyRemoteVideoListBean> getMyRemoteVideo(@QueryMap Map<String, Object> params);

    /**
     * 他人的视频合作
     */
    @GET("user/otherUser/videoTogether/list")
    Observable<MyRemoteVideoListBean> getOtherRemoteVideo(@QueryMap Map<String, Object> params);


    /**
     * 我的歌曲 artType 0 合唱发布  1 视频  2 直播  3 剧场 4 音乐
     */
    @GET("user/chorus/list")
    Observable<RecommendAudioBean> getMyRemoteSing(@QueryMap Map<String, Object> params);

    /**
     * 他人的歌曲
     */
    @GET("user/otherUser/chorus/list")
    Observable<RecommendAudioBean> getOtherRemoteSing(@QueryMap Map<String, Object> params);

    /**
     * title(String)：标题
     * content(String)：内容
     * pictures(String)：图片多个地址用","分隔
     */
    @FormUrlEncoded
    @POST("user/feedback/publish")
    Observable<BaseBean> suggest(@FieldMap Map<String, Object> params);

    /**
     * 微信一键登录第一步
     */
    @GET
    Observable<LoginWxBean> getLoginWx(@Url String codeUrl);

    /**
     * 第三方登录  thirdType 1  qq 2 wx 3 微博   phone  uid  deviceToken
     */
    @FormUrlEncoded
    @POST("user/thirdLogin2")
    Observable<ThirdLogin> getThirdLogin(@FieldMap Map<String, String> params);

    /**
     * 绑定第三方账号
     */
    @FormUrlEncoded
    @POST("user/bindThird")
    Observable<BaseBean> bindThird(@FieldMap Map<String, Object> params);

    /**
     * 解绑第三方账号
     */
    @FormUrlEncoded
    @POST("user/cancelBindThird")
    Observable<BaseBean> unbindThird(@FieldMap Map<String, Object> params);

    /**
     * 绑定手机号
     */
    @FormUrlEncoded
    @POST("user/bindMobile/v2")
    Observable<BaseBean> bindMobile(@FieldMap Map<String, String> params);

    /**
     * 获取验证码
     * mobile信息码：type=1注册 4变更旧手机号验证码 5变更新手机号 6=微信登录 7=绑定手机号 8=修改密码
     */
    @FormUrlEncoded
    @POST("user/sendCode/v2")
    Observable<CodeBean> getCode(@FieldMap Map<String, Object> params);

    /**
     * 参加作品发布
     */
    @FormUrlEncoded
    @POST("user/works/publish")
    Observable<WorkBean> publishWork(@FieldMap Map<String, Object> params);

    /**
     * 忘记密码    mobile  code  newPassword confirmPassword
     */
    @FormUrlEncoded
    @POST("user/changePassword/v2")
    Observable<BaseBean> forget(@FieldMap Map<String, Object> params);

    /**
     * 注册   mobile  code  newPassword
     */
    @FormUrlEncoded
    @POST("user/registerByMobile/v2")
    Observable<BaseBean> register(@FieldMap Map<String, Object> params);

    /**
     * 点赞列表   model排类型  年、月、周、全  model四种 pageNum pageSize
     */
    @GET("user/home/ranking/famous")
    Observable<RankListBean> getRankFamous(@QueryMap Map<String, Object> params);

    /**
     * The ranking requests share one shape: a query map goes in and RankListBean comes out, like
     * getRankFamous above, and only the path changes.
     */
    @GET("user/home/ranking/actor")
    Observable<RankListBean> getRankActor(@QueryMap Map<String, Object> params);

    /**
     * Same shape as the other rankings, on the active-ranking path.
     */
    @GET("user/home/ranking/active")
    Observable<RankListBean> getRankActive(@QueryMap Map<String, Object> params);

    /**
     * Same shape as the other rankings, on the remote-cooperation ranking path.
     */
    @GET("user/home/ranking/remoteCooperation")
    Observable<RankListBean> getRankRemote(@QueryMap Map<String, Object> params);

    /**
     * Unlike the other rankings, this one hits a v2 path and parses into VideoListBean, so its
     * items are video entries rather than RankListBean rows.
     */
    @GET("user/home/ranking/selfProgram/v2")
    Observable<VideoListBean> getRankVideo(@QueryMap Map<String, Object> params);

    /**
     * 直播送礼列表
     */
    @GET("user/live/gift/list")
    Observable<LiveGiftBean> getLiveGiftList(@QueryMap Map<String, Object> params);

    /**
     * 直播评论列表
     */
    @GET("user/comment/listForLive")
    Observable<LiveMsgListBean> getLiveCommentList(@QueryMap Map<String, Object> params);

    /**
     * 小剧场点评/编导建议列表    commentType全部1-时间，2-热度     userId 发布人  videoId 小剧场 pageNum pageSize
     */
    @GET("user/comment/list")
    Observable<CommentListBean> getComments(@QueryMap Map<String, Object> params);

    /**
     * 子点评列表
     */
    @GET("user/comment/children")
    Observable<CommentChildListBean> getChildComments(@QueryMap Map<String, Object> params);

    /**
     * 版权/广告费       评论类型(1点评 2编导意见 3视频感悟)
     */
    @GET("common/dictionary/getByCode")
    Observable<CommentPriceBean> getCommentPrice(@QueryMap Map<String, Object> params);

    /**
     * 子点评
     * commentType(String)：评论类型(1点评 2编导意见 3视频感悟)
     * parentId(String)：父id
     * videoId(String)：视频id小剧场
     * userId(String)：评论用户的id
     *
     */
    @FormUrlEncoded
    @POST("user/comment/add")
    Observable<BaseBean> addComment(@FieldMap Map<String, Object> params);

    /**
     * 删除点评
     */
    @FormUrlEncoded
    @POST("user/comment/remove")
    Observable<BaseBean> removeComment(@FieldMap Map<String, Object> params);

    /**
     *     上传凭证获取
     */
    @GET("common/file/getUploadAddressAndAuth")
    Observable<UploadTokenBean> getUploadToken(@QueryMap Map<String, Object> params);

    /**
     *视频感悟比心
     */

    @FormUrlEncoded
    @POST("user/videoComment/comment")
    Observable<BaseBean> publishVideoComment(@FieldMap Map<String, Object> params);

    /**
     *拒绝视频感悟
     */

    @FormUrlEncoded
    @POST("user/videoComment/refuse")
    Observable<BaseBean> refundComment(@FieldMap Map<String, Object> params);

    /**
     *常用菜单
     */

    @GET("user/livePackage/detail")
    Observable<LiveMenuBean> getLiveMenu(@QueryMap Map<String, Object> params);




    /**
     * Lists prizes into MyPrizeBean; saveAddress posts to the prize-use path for these entries.
     */
    @GET("user/prize/list")
    Observable<MyPrizeBean> getMyPrize(@QueryMap Map<String, Object> params);

    /**
     * 我的点赞
     */

    @GET("user/myReward/list")
    Observable<MyPriaseBean> getMyPriase(@QueryMap Map<String, Object> params);

    /**
     * 余额流水详情
     */
    @GET("user/lookUser/balance/record")
    Observable<BalanceBean> getBalance(@QueryMap Map<String, Object> params);

    /**
     * Returns the current balance as MyBalanceBean. getBalance above returns the balance records
     * as BalanceBean instead.
     */
    @GET("user/lookUser/balance/myBalance")
    Observable<MyBalanceBean> getMyBalance(@QueryMap Map<String, Object> params);

    /**
     * 余额提现
     */
    @FormUrlEncoded
    @POST("user/lookUser/balance/withdrawal")
    Observable<BaseBean> withdraw(@FieldMap Map<String, Object> params);

    /**
     * 我的关注           pageNum pageSize
     */
    @GET("user/lookUser/follow/list")
    Observable<HomeUserListBean> getMyFollow(@QueryMap Map<String, Object> params);

    /**
     * 我的粉丝           pageNum pageSize
     */
    @GET("user/lookUser/fans/list")
    Observable<HomeUserListBean> getMyFans(@QueryMap Map<String, Object> params);

    /**
     * 朋友圈
     */
    @GET("user/circle/list")
    Observable<FriendCircleListBean> getFriendCircleListBean(@QueryMap Map<String, Object> params);

    /**
     * Detail counterpart of the circle list, parsed into FriendCircleDetailBean rather than the
     * list bean.
     */
    @GET("user/circle/detail")
    Observable<FriendCircleDetailBean> getFriendCircleDetail(@QueryMap Map<String, Object> params);

    /**
     * 我发布的朋友圈
     */
    @GET("user/circle/myPublish")
    Observable<MinePublishBean> minePublish(@QueryMap Map<String, Object> params);

    /**
     * 他人的朋友圈
     */
    @GET("user/otherUser/circle/list")
    Observable<FriendCircleListBean> getOtherFriendCircleListBean(@QueryMap Map<String, Object> params);

    /**
     * 点赞和收藏的朋友圈
     */
    @GET("user/like/circle/list")
    Observable<FriendCircleListBean> getLikeFriendCircleListBean(@QueryMap Map<String, Object> params);

    /**
     * Collected circles reuse FriendCircleListBean, the bean of the main, others' and liked circle
     * lists, so all four are read with one model.
     */
    @GET("user/collection/circle/list")
    Observable<FriendCircleListBean> getCollectFriendCircleListBean(@QueryMap Map<String, Object> params);

    /**
     * 我的点赞和收藏的活动
     */
    @GET("user/like/active/list")
    Observable<ActivityListBean> getLikeActivityList(@QueryMap Map<String, Object> params);

    /**
     * Collected activities reuse ActivityListBean, matching the liked, searched and main activity
     * lists.
     */
    @GET("user/collection/active/list")
    Observable<ActivityListBean> getCollectActivityList(@QueryMap Map<String, Object> params);

    /**
     * 最新加入
     */
    @GET("user/home/recommend/newUserList")
    Observable<HomeUserListBean> getNewJoin(@QueryMap Map<String, Object> params);

    /**
     * 搜索主页  keyword
     */
    @GET("user/home/searchType")
    Observable<SearchTypeBean> getSearchType(@QueryMap Map<String, Object> params);

    /**
     * 攻略首页
     */
    @GET("user/home/data/v2")
    Observable<HomeDataV2Bean> getHomeData(@QueryMap Map<String, Object> params);

    /**
     * 攻略首页标签
     */
    @GET("user/selfProgram/label/list")
    Observable<LabelListBean> getLabelList(@QueryMap Map<String, Object> params);

    /**
     * labelIds pageNum pageSize
     */
    @GET("user/selfProgram/list")
    Observable<VideoListBean> getVideoList(@QueryMap Map<String, Object> params);

    /**
     * 攻略详情
     */
    @GET("user/selfProgram/detail")
    Observable<VideoDetailBean> getVideo(@QueryMap Map<String, Object> params);




    /**
     * 检查AccessToken,用于登录微信时判断是否授权过
     */
    @GET
    Observable<CheckAccessTokenBean> getCheckAccessToken(@Url String url);

    /**
     * 发送朋友圈
     * pictures(String)：图片地址多个以","
     * content(String)：内容
     * address(String)：地址 地点
     * isPrivate(String)：是否私密(true 私密 false 公开)
     */
    @FormUrlEncoded
    @POST("user/circle/publish")
    Observable<BaseBean> publishFriend(@FieldMap Map<String, Object> params);

    /**
     * Deletes a circle post with a form body; publishFriend is the matching create request on the
     * same circle prefix.
     */
    @FormUrlEncoded
    @POST("user/circle/delete")
    Observable<BaseBean> deleteFriendCircle(@FieldMap Map<String, Object> params);

    /**
     * Profile of another user, parsed into OtherBean. It is separate from getUser, which reads the
     * current user's own detail.
     */
    @GET("user/otherUser/detail")
    Observable<OtherBean> getOtherInfo(@QueryMap Map<String, Object> params);

    /**
     * 邀请码详情
     * inviteCode(String)：邀请码
     */
    @GET("user/inviteCode/info")
    Observable<InviteCodeBean> getInviteCode(@QueryMap Map<String, Object> params);

    /**
     * 邀请码协议
     * code(String)：邀请码邀请码
     */
    @GET("common/dictionary/agreement")
    Observable<AgreementBean> getAgreement(@QueryMap Map<String, Object> params);

    /**
     * 邀请码协议
     * code(String)：邀请码邀请码
     */
    @GET("common/dictionary/agreementHtml")
    Observable<AgreementBean> getAgreementHtml(@QueryMap Map<String, Object> params);

    /**
     * 场景搜索
     * condition(String)：场景
     * pageNum(String)：
     * pageSize(String)：
     */
    @GET("user/home/userList/condition")
    Observable<ConditionBean> getCondition(@QueryMap Map<String, Object> params);

    /**
     * 小剧场版本号
     */
    @GET("common/versionManager/queryVersionByType")
    Observable<AppVersionInfo> checkUpdate(@Query("type") Integer type);

    /**
     * 获取消息列表
     * type(String)：类型(1系统2用户)
     */
    @GET("user/home/message/private/list")
    Observable<MsgListBean> getMsgList(@QueryMap Map<String, Object> params);

    /**
     * 系统消息列表
     * sendId(String)：发送者的id
     */
    @GET("user/home/message/system/list")
    Observable<NoticeListBean> getNoticeList(@QueryMap Map<String, Object> params);



    /**
     * 消息聊天记录
     * sendId(String)：发送者的id
     * receiverId(String)：接收者id
     */
    @GET("user/home/message/privateDetail")
    Observable<MsgDetailBean> getMsgDetail(@QueryMap Map<String, Object> params);

    /**
     * 标记为已读
     * ids(String)：多个
     */
    @FormUrlEncoded
    @POST("user/home/message/read")
    Observable<BaseBean> read(@FieldMap Map<String, Object> params);

    /**
     * Replies within a message thread. sendMsg below starts a private letter on a different path,
     * and both return only BaseBean.
     */
    @FormUrlEncoded
    @POST("user/home/message/reply")
    Observable<BaseBean> replyMsg(@FieldMap Map<String, Object> params);

    /**
     * 发送私信
     * sendId(String)：发送者的id
     * receiverId(String)：接收者id
     * msg(String)：内容
     */
    @FormUrlEncoded
    @POST("user/home/message/privateLetter")
    Observable<BaseBean> sendMsg(@FieldMap Map<String, Object> params);

    /**
     * 删除聊天
     * sendId(String)：发送者的id
     * receiverId(String)：接收者id
     */
    @FormUrlEncoded
    @POST("user/home/message/delete")
    Observable<BaseBean> deleteMsg(@FieldMap Map<String, Object> params);


    /**
     * 获取消息提醒
     */
    @GET("user/home/message")
    Observable<NewMsgBean> getNewMsg(@QueryMap Map<String, Object> params);

    /**
     * 获取系统消息详情
     * id(String)：
     */
    @GET("user/home/message/noticeDetail")
    Observable<SystemMsgBean> noticeDetail(@QueryMap Map<String, Object> params);

    /**
     * 朋友圈
     */
    @GET("user/circle/alert")
    Observable<NewFriendCircleBean> getNewFriendCircle(@QueryMap Map<String, Object> params);

    /**
     * 消息状态开启关闭
     */
    @FormUrlEncoded
    @POST("user/lookUser/userNotice")
    Observable<BaseBean> getNoticeSwitch(@FieldMap Map<String, Object> params);

    /**
     * 消息开启关闭状态
     */
    @GET("user/lookUser/userNotice/detail")
    Observable<NoticeBean> getNoticeDetail(@QueryMap Map<String, Object> params);

}
