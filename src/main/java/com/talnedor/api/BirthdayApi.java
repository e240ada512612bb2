package com.talnedor.api;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.google.gson.Gson;
import com.talnedor.app.entity.BadgeDetail;
import com.talnedor.app.entity.DomainAuthorization;
import com.talnedor.app.entity.FeedbackMessage;
import com.talnedor.app.entity.BirthdayGroup;
import com.talnedor.app.entity.BirthdayList;
import com.talnedor.app.entity.MasterRecommend;
import com.talnedor.app.entity.Cart;
import com.talnedor.app.entity.ShopCartItem;
import com.talnedor.app.entity.CartList;
import com.talnedor.app.entity.RechargeConfig;
import com.talnedor.app.entity.FollowUser;
import com.talnedor.app.entity.CityData;
import com.talnedor.app.entity.BuyerContact;
import com.talnedor.app.entity.BackupBirthday;
import com.talnedor.app.entity.BackupBirthdayList;
import com.talnedor.app.entity.PostComment;
import com.talnedor.app.entity.EvaluateInfo;
import com.talnedor.app.entity.Event;
import com.talnedor.app.entity.FateResult;
import com.talnedor.app.entity.SortGroup;
import com.talnedor.app.entity.ForumEntity;
import com.talnedor.app.entity.LiveModule;
import com.talnedor.app.entity.ProvinceList;
import com.talnedor.app.entity.ItemList;
import com.talnedor.app.entity.ConsultationList;
import com.talnedor.app.entity.Line;
import com.talnedor.app.entity.MediaPost;
import com.talnedor.app.entity.MemberGroup;
import com.talnedor.app.entity.MemberInfo;
import com.talnedor.app.entity.ChatOrder;
import com.talnedor.app.entity.BuddyMedia;
import com.talnedor.app.entity.NodeItem;
import com.talnedor.app.entity.ShareParams;
import com.talnedor.app.entity.MarkKeyword;
import com.talnedor.app.entity.Order;
import com.talnedor.app.entity.PlantingDetail;
import com.talnedor.app.entity.OrderRequest;
import com.talnedor.app.entity.PayChannelList;
import com.talnedor.app.entity.PeopleGroup;
import com.talnedor.app.entity.Person;
import com.talnedor.app.entity.PersonList;
import com.talnedor.app.entity.CallRequestResult;
import com.talnedor.app.entity.Post;
import com.talnedor.app.entity.ProductDetail;
import com.talnedor.app.entity.ProductGroup;
import com.talnedor.app.entity.MasterDetail;
import com.talnedor.app.entity.Query;
import com.talnedor.app.entity.ReaderQuestion;
import com.talnedor.app.entity.RatingList;
import com.talnedor.app.entity.Region;
import com.talnedor.app.entity.Result;
import com.talnedor.app.entity.Section;
import com.talnedor.app.entity.LiveCount;
import com.talnedor.app.entity.SectionGroup;
import com.talnedor.app.entity.ShareInfo;
import com.talnedor.app.entity.Shipment;
import com.talnedor.app.entity.ShopList;
import com.talnedor.app.entity.StringList;
import com.talnedor.app.entity.TabBar;
import com.talnedor.app.entity.Template;
import com.talnedor.app.entity.TimelineItem;
import com.talnedor.app.entity.TimelineResponse;
import com.talnedor.app.entity.TitledItem;
import com.talnedor.app.entity.UserDetail;
import com.talnedor.app.http.RequestManager;
import com.talnedor.app.http.RequestParams;
import com.talnedor.app.utils.AppPrefs;
import com.talnedor.app.utils.UserSettingSync;
import com.talnedor.tlpzbw.MyApplication;
import com.talnedor.tlpzbw.api.parser.AchievementParser;
import com.talnedor.tlpzbw.api.parser.AddressListParser;
import com.talnedor.tlpzbw.api.parser.AddressParser;
import com.talnedor.tlpzbw.api.parser.NewYearFortuneParser;
import com.talnedor.tlpzbw.api.parser.TarotSignListParser;
import com.talnedor.tlpzbw.api.parser.AnswerHistoryParser;
import com.talnedor.tlpzbw.api.parser.AppInfoListParser;
import com.talnedor.tlpzbw.api.parser.MessageChannelListParser;
import com.talnedor.tlpzbw.api.parser.AppVersionParser;
import com.talnedor.tlpzbw.api.parser.AstroParser;
import com.talnedor.tlpzbw.api.parser.BackupParser;
import com.talnedor.tlpzbw.api.parser.BackupResultParser;
import com.talnedor.tlpzbw.api.parser.BannerListParser;
import com.talnedor.tlpzbw.api.parser.BillListParser;
import com.talnedor.tlpzbw.api.parser.BindableVoucherParser;
import com.talnedor.tlpzbw.api.parser.BirthInfoParser;
import com.talnedor.tlpzbw.api.parser.BirthdayListParser;
import com.talnedor.tlpzbw.api.parser.RecycleBirthdayListParser;
import com.talnedor.tlpzbw.api.parser.TagBuddyListParser;
import com.talnedor.tlpzbw.api.parser.FindbackItemListParser;
import com.talnedor.tlpzbw.api.parser.BuddyListParser;
import com.talnedor.tlpzbw.api.parser.CalendarDayListParser;
import com.talnedor.tlpzbw.api.parser.CalendarDayParser;
import com.talnedor.tlpzbw.api.parser.CateItemsParser;
import com.talnedor.tlpzbw.api.parser.CategoryListParser;
import com.talnedor.tlpzbw.api.parser.PostCategoryListParser;
import com.talnedor.tlpzbw.api.parser.ChatFilterListParser;
import com.talnedor.tlpzbw.api.parser.ChannelListParser;
import com.talnedor.tlpzbw.api.parser.CountyListParser;
import com.talnedor.tlpzbw.api.parser.CountyLookupParser;
import com.talnedor.tlpzbw.api.parser.CityStoresParser;
import com.talnedor.tlpzbw.api.parser.CoinInfoParser;
import com.talnedor.tlpzbw.api.parser.CommentListParser;
import com.talnedor.tlpzbw.api.parser.GoodsConsultationListParser;
import com.talnedor.tlpzbw.api.parser.CompatibilityParser;
import com.talnedor.tlpzbw.api.parser.ForumHintParser;
import com.talnedor.tlpzbw.api.parser.ContactGroupListParser;
import com.talnedor.tlpzbw.api.parser.ContactListParser;
import com.talnedor.tlpzbw.api.parser.BirthMessageListParser;
import com.talnedor.tlpzbw.api.parser.WishPersonListParser;
import com.talnedor.tlpzbw.api.parser.ContactSuggestionParser;
import com.talnedor.tlpzbw.api.parser.ContactsResultParser;
import com.talnedor.tlpzbw.api.parser.CouponItemsParser;
import com.talnedor.tlpzbw.api.parser.CouponList;
import com.talnedor.tlpzbw.api.parser.DivinationCouponListParser;
import com.talnedor.tlpzbw.api.parser.DatePickerParser;
import com.talnedor.tlpzbw.api.parser.DeliveryFeeParser;
import com.talnedor.tlpzbw.api.parser.ExpertCommentListParser;
import com.talnedor.tlpzbw.api.parser.ExpertDetailParser;
import com.talnedor.tlpzbw.api.parser.ExpertListParser;
import com.talnedor.tlpzbw.api.parser.ExpertMarkParser;
import com.talnedor.tlpzbw.api.parser.FactParser;
import com.talnedor.tlpzbw.api.parser.FateResultParser;
import com.talnedor.tlpzbw.api.parser.FilterGroupParser;
import com.talnedor.tlpzbw.api.parser.FilterParser;
import com.talnedor.tlpzbw.api.parser.FollowParser;
import com.talnedor.tlpzbw.api.parser.LiveCountParser;
import com.talnedor.tlpzbw.api.parser.ForecastMapParser;
import com.talnedor.tlpzbw.api.parser.WeixinOrderDetailParser;
import com.talnedor.tlpzbw.api.parser.ShopOrderDetailParser;
import com.talnedor.tlpzbw.api.parser.SpreadNavigationParser;
import com.talnedor.tlpzbw.api.parser.ProfessionListParser;
import com.talnedor.tlpzbw.api.parser.HomeDataParser;
import com.talnedor.tlpzbw.api.parser.StoreSearchParser;
import com.talnedor.tlpzbw.api.parser.HoroscopeParser;
import com.talnedor.tlpzbw.api.parser.SpreadListParser;
import com.talnedor.tlpzbw.api.parser.FestivalMomentListParser;
import com.talnedor.tlpzbw.api.parser.BuddyCountdownParser;
import com.talnedor.tlpzbw.api.parser.ItemsWithMoreParser;
import com.talnedor.tlpzbw.api.parser.LinkListParser;
import com.talnedor.tlpzbw.api.parser.LiveListParser;
import com.talnedor.tlpzbw.api.parser.LoginResultParser;
import com.talnedor.tlpzbw.api.parser.MakeCardParser;
import com.talnedor.tlpzbw.api.parser.ChatHistoryParser;
import com.talnedor.tlpzbw.api.parser.SpreadDetailParser;
import com.talnedor.tlpzbw.api.parser.MasterInfoParser;
import com.talnedor.tlpzbw.api.parser.MediaListParser;
import com.talnedor.tlpzbw.api.parser.FeedbackListParser;
import com.talnedor.tlpzbw.api.parser.FollowerMessageListParser;
import com.talnedor.tlpzbw.api.parser.BlessingListParser;
import com.talnedor.tlpzbw.api.parser.ChannelMessageListParser;
import com.talnedor.tlpzbw.api.parser.FeedbackParser;
import com.talnedor.tlpzbw.api.parser.MessageThreadParser;
import com.talnedor.tlpzbw.api.parser.MiniProgramParser;
import com.talnedor.tlpzbw.api.parser.OrderStatusParser;
import com.talnedor.tlpzbw.api.parser.SystemMessageListParser;
import com.talnedor.tlpzbw.api.parser.DivinationOrderParser;
import com.talnedor.tlpzbw.api.parser.WxOrderParser;
import com.talnedor.tlpzbw.api.parser.OrderListParser;
import com.talnedor.tlpzbw.api.parser.OrderParser;
import com.talnedor.tlpzbw.api.parser.PayChannelParser;
import com.talnedor.tlpzbw.api.parser.PaymentMethodParser;
import com.talnedor.tlpzbw.api.parser.PluginListParser;
import com.talnedor.tlpzbw.api.parser.PostDetailParser;
import com.talnedor.tlpzbw.api.parser.PostCommentParser;
import com.talnedor.tlpzbw.api.parser.ReaderQuestionListParser;
import com.talnedor.tlpzbw.api.parser.PostParser;
import com.talnedor.tlpzbw.api.parser.PriceListParser;
import com.talnedor.tlpzbw.api.parser.ProductListParser;
import com.talnedor.tlpzbw.api.parser.ProfileSettingsList;
import com.talnedor.tlpzbw.api.parser.QiniuUploadParser;
import com.talnedor.tlpzbw.api.parser.RankListParser;
import com.talnedor.tlpzbw.api.parser.RechargeConfigParser;
import com.talnedor.tlpzbw.api.parser.RechargeResultParser;
import com.talnedor.tlpzbw.api.parser.DiceResultParser;
import com.talnedor.tlpzbw.api.parser.ScoreMapParser;
import com.talnedor.tlpzbw.api.parser.ScoreParser;
import com.talnedor.tlpzbw.api.parser.MissChatListParser;
import com.talnedor.tlpzbw.api.parser.WhoRemembersMeParser;
import com.talnedor.tlpzbw.api.parser.ShortUrlParser;
import com.talnedor.tlpzbw.api.parser.StarLiveParser;
import com.talnedor.tlpzbw.api.parser.StarRatingParser;
import com.talnedor.tlpzbw.api.parser.StatsParser;
import com.talnedor.tlpzbw.api.parser.StringListParser;
import com.talnedor.tlpzbw.api.parser.StringMapParser;
import com.talnedor.tlpzbw.api.parser.SubscriptionParser;
import com.talnedor.tlpzbw.api.parser.TabBarParser;
import com.talnedor.tlpzbw.api.parser.TabConfigParser;
import com.talnedor.tlpzbw.api.parser.TabGroupParser;
import com.talnedor.tlpzbw.api.parser.TabListParser;
import com.talnedor.tlpzbw.api.parser.TagListParser;
import com.talnedor.tlpzbw.api.parser.TaskListParser;
import com.talnedor.tlpzbw.api.parser.TimelineParser;
import com.talnedor.tlpzbw.api.parser.TokenParser;
import com.talnedor.tlpzbw.api.parser.TopicListParser;
import com.talnedor.tlpzbw.api.parser.TransferRecordParser;
import com.talnedor.tlpzbw.api.parser.TypeListParser;
import com.talnedor.tlpzbw.api.parser.UploadTokenParser;
import com.talnedor.tlpzbw.api.parser.UsableCouponParser;
import com.talnedor.tlpzbw.api.parser.UserBirthdayMapParser;
import com.talnedor.tlpzbw.api.parser.UserInfoParser;
import com.talnedor.tlpzbw.api.parser.UserListParser;
import com.talnedor.tlpzbw.api.parser.LiveUserProfileParser;
import com.talnedor.tlpzbw.api.parser.NeteaseUserParser;
import com.talnedor.tlpzbw.api.parser.MemberProfileParser;
import com.talnedor.tlpzbw.api.parser.ChatProfileParser;
import com.talnedor.tlpzbw.api.parser.VoteResponseParser;
import com.talnedor.tlpzbw.api.parser.VoucherParser;
import com.talnedor.tlpzbw.api.parser.WechatUserParser;
import com.talnedor.tlpzbw.api.parser.WelfareParser;
import com.talnedor.tlpzbw.api.parser.BuddySearchParser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * 生日管家的后台接口。每个方法组好路径和参数，交给 RequestManager，并配上与回调类型相符的解析器。
 * 所有地址都由 {@link #getBaseUrl()} 拼出：默认是线上主机，系统属性 birthday.api.base 可把它指向别的服务器
 * （例如本机的替代后台）。"brdbs" 路径下是生日库的接口，它们带着 getBrapiToken 发的 (token, uuid)。
 */
public class BirthdayApi {

    /** System property that points every call at another server, e.g. "http://127.0.0.1:8080". */
    public static final String BASE_URL_PROPERTY = "birthday.api.base";

    /** The production host the app talks to; RequestManager swaps it for staging when AppConstants.enabled is off. */
    public static final String DEFAULT_BASE_URL = "https://api.company.example";

    private static final Gson GSON = new Gson();

    /** 验证码用途；VerifyPhoneActivity 按序号取，0 是默认的 TYPE_VERIFY。 */
    public enum CodeType {
        TYPE_VERIFY, TYPE_FINDPASSWORD
    }

    /** 第三方平台；ordinal() 就是接口里的 sns_type（新浪 1，微信 5，QQ 6）。 */
    public enum SharePlatform {
        none, sina, renren, tencent, douban, weixin, qq
    }

    public static String getBaseUrl() {
        return System.getProperty(BASE_URL_PROPERTY, DEFAULT_BASE_URL);
    }

    private static String url(String path) {
        return getBaseUrl() + path;
    }

    /** Entities, lists and arrays go out as JSON text; a buddy is written with the keys the parsers read back. */
    private static String toJson(Object value) {
        if (value == null) {
            return null;
        }
        if (value instanceof JSONObject || value instanceof JSONArray) {
            return value.toString();
        }
        if (value instanceof Person) {
            return buddyJson((Person) value).toString();
        }
        if (value instanceof Collection || value instanceof Object[]) {
            JSONArray array = new JSONArray();
            Collection<?> items = value instanceof Collection ? (Collection<?>) value : java.util.Arrays.asList((Object[]) value);
            for (Object item : items) {
                if (item instanceof Person) {
                    array.put(buddyJson((Person) item));
                } else if (item instanceof String || item instanceof Number || item instanceof Boolean) {
                    array.put(item);
                } else {
                    try {
                        array.put(new JSONObject(GSON.toJson(item)));
                    } catch (JSONException e) {
                        array.put(GSON.toJson(item));
                    }
                }
            }
            return array.toString();
        }
        return GSON.toJson(value);
    }

    private static JSONObject buddyJson(Person person) {
        JSONObject json = new JSONObject();
        try {
            json.put("uuid", person.getUniqueKey());
            json.put("name", person.getTitle());
            json.put("avatar", person.getLinkUrl());
            json.put("gender", person.getState());
            json.put("type", person.getType());
            json.put("phone", person.getFirstValidFileUrl());
            json.put("birth_y", person.getBirthYear());
            json.put("birth_m", person.getBirthMonth());
            json.put("birth_d", person.getBirthDay());
            json.put("birth_t", person.getBirthTime());
            json.put("birth_is_lunar", person.getBirthLunar());
            json.put("relation", person.getFlag());
            json.put("note", person.getDescription());
            json.put("src", person.getMediaUrl());
            json.put("localid", person.getTimestamp());
            json.put("category", person.getSortIndex());
            json.put("remind_setting_days", person.getRemindMask());
            json.put("signature", person.getSignature());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /** Facts (纪事) under the keys FactParser reads back. */
    private static String factsJson(ArrayList<Person> facts) {
        JSONArray array = new JSONArray();
        for (Person fact : facts) {
            JSONObject json = new JSONObject();
            try {
                json.put("profileUuid", fact.getName());
                json.put("profileName", fact.getTitle());
                json.put("profileAvatar", fact.getAlias());
                json.put("cate", fact.getPhoto());
                json.put("label", fact.getLocation());
                json.put("title", fact.getTag());
                if (fact.getRepeatRule() != null) {
                    json.put("fact_y", fact.getRepeatRule().getYear());
                    json.put("fact_m", fact.getRepeatRule().getMonth());
                    json.put("fact_d", fact.getRepeatRule().getDay());
                    json.put("fact_t", fact.getRepeatRule().getTotalMinutes());
                    json.put("fact_l", fact.getRepeatRule().getLunar());
                }
                json.put("specific", fact.getAvatar());
                json.put("address", fact.getCategory());
                json.put("coord", fact.getMemo());
                json.put("remind_days", fact.getEnabled());
                json.put("remind_double", fact.getVisibility());
                json.put("content", fact.getSource());
                json.put("relationName", fact.getRelationName());
                json.put("relationUuid", fact.getRelationUuid());
                json.put("relationAvatar", fact.getLunarName());
                json.put("objNum", fact.getRepeatCount());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            array.put(json);
        }
        return array.toString();
    }

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean isNetworkAvailable(Context context) {
        return isNetworkConnected(context);
    }

    public static boolean isWifiConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /** Drops every queued request and puts the newly saved account token into OI-AUTH. */
    public static void cancelRequests() {
        RequestManager manager = RequestManager.getInstance();
        manager.getRequestQueue().cancelAll(new RequestQueue.RequestFilter() {
            @Override
            public boolean apply(Request<?> request) {
                return true;
            }
        });
        manager.refreshAuth();
    }

    /** Builds a new client and queue, whose default headers carry the current account token. */
    public static void resetClient() {
        RequestManager manager = RequestManager.getInstance();
        manager.initClient(MyApplication.getInstance().getApplicationContext());
        manager.initHeaders();
    }

    /** 409 already bound */
    public static void bindSnsAccount(int snsType, String thirdPartyId, String token, boolean cover, ResultCallback<ParamRequest> callback) {
        RequestParams params = new RequestParams();
        params.addParam("sns_type", String.valueOf(snsType));
        params.addParam("third_party_id", thirdPartyId);
        params.addParam("token", token);
        params.addParam("cover", cover ? "1" : "0");
        RequestManager.getInstance().post(url("/account/bind_sns_account"), params, new StringMapParser(), callback);
    }

    /** 409 already bound */
    public static void bindSocialAccount(int type, String openId, String token, boolean update, ResultCallback<ParamRequest> callback) {
        RequestParams params = new RequestParams();
        params.addParam("type", String.valueOf(type));
        params.addParam("open_id", openId);
        params.addParam("token", token);
        params.addParam("update", update ? "1" : "0");
        RequestManager.getInstance().post(url("/account/bind_social_account"), params, new StringMapParser(), callback);
    }

    /** 429/430 captcha; 401/403 failure dialog */
    public static void certifyAccount(String name, String idNumber, String ticket, String signature, ResultCallback<ParamRequest> callback) {
        RequestParams params = new RequestParams();
        params.addParam("name", name);
        params.addParam("id_number", idNumber);
        params.addParam("ticket", ticket);
        params.addParam("signature", signature);
        RequestManager.getInstance().post(url("/account/certify_account"), params, new StringMapParser(), callback);
    }

    public static void changePassword(String newPasswordInput, String oldPasswordInput, ResultCallback<ParamRequest> callback) {
        RequestParams params = new RequestParams();
        params.addParam("new_password_input", newPasswordInput);
        params.addParam("old_password_input", oldPasswordInput);
        RequestManager.getInstance().post(url("/account/change_password"), params, new StringMapParser(), callback);
    }

    public static void changePhone(String phone, String verifyCode, String ticket, ResultCallback<ParamRequest> callback) {
        RequestParams params = new RequestParams();
        params.addParam("phone", phone);
        params.addParam("verify_code", verifyCode);
        params.addParam("ticket", ticket);
        RequestManager.getInstance().post(url("/account/change_phone"), params, new StringMapParser(), callback);
    }

    public static void checkBirthday(ResultCallback<ParamRequest> callback) {
        RequestManager.getInstance().getWithParams(url("/account/check_birthday"), null, new StringMapParser(), callback);
    }

    /** 412 not in group, 413 too many tries, 400 message dialog */
    public static void checkBirthInfo(String userId, int year, int month, int day, int lunar, ResultCallback<ParamRequest> callback) {
        RequestParams params = new RequestParams();
        params.addParam("user_id", userId);
        params.addParam("year", String.valueOf(year));
        params.addParam("month", String.valueOf(month));
        params.addParam("day", String.valueOf(day));
        params.addParam("lunar", String.valueOf(lunar));
        RequestManager.getInstance().getWithParams(url("/account/check_birth_info"), params, new StringMapParser(), callback);
    }

    /** account recovery: verifies birthdays → token; 412 not in group, 413 too many tries */
    public static void checkBirthItems(String userId, ArrayList<BackupBirthday> birthLists, ResultCallback<ParamRequest> callback) {
        RequestParams params = new RequestParams();
        params.addParam("user_id", userId);
        params.addParam("birth_lists", toJson(birthLists));
        RequestManager.getInstance().getWithParams(url("/account/check_birth_items"), params, new StringMapParser(), callback);
    }

    /** RequestNameActivity: answers a name request with a status */
    public static void answerNameRequest(int requestId, int status, ResultCallback<ParamRequest> callback) {
        RequestParams params = new RequestParams();
        params.addParam("request_id", String.valueOf(requestId));
        params.addParam("status", String.valueOf(status));
        RequestManager.getInstance().getWithParams(url("/birthday/answer_name_request"), params, new StringMapParser(), callback);
    }

    /** 413 too many tries, 400 message dialog */
    public static void checkNickname(String userId, String nameSelected, ResultCallback<ParamRequest> callback) {
        RequestParams params = new RequestParams();
        params.addParam("user_id", userId);
        params.addParam("name_selected", nameSelected);
        RequestManager.getInstance().getWithParams(url("/account/check_nickname"), params, new StringMapParser(), callback);
    }

    public static void checkRealName(String token, String userId, ResultCallback<ParamRequest> callback) {
        RequestParams params = new RequestParams();
        params.addParam("token", token);
        params.addParam("uuid", userId);
        RequestManager.getInstance().getWithParams(url("/brdbs/check_real_name"), params, new StringMapParser(), callback);
    }

    /** 411 support-group dialog, 413 too many tries, 400 message dialog */
    public static void checkUserRegistered(String accountContent, ResultCallback<ParamRequest> callback) {
        RequestParams params = new RequestParams();
        params.addParam("account_content", accountContent);
        RequestManager.getInstance().getWithParams(url("/account/check_user_registered"), params, new StringMapParser(), callback);
    }

    /** 409 already bound → confirm, retry with force=true; 408 in JS bridge (BaseJSActivity/BaseJSFragment) */
    public static void connectSns(int type, String openId, String accessToken, boolean force, ResultCallback<ParamRequest> callback) {
        RequestParams params = new RequestParams();
        params.addParam("type", String.valueOf(type));
        params.addParam("open_id", openId);
        params.addParam("access_token", accessToken);
        params.addParam("force", force ? "1" : "0");
        RequestManager.getInstance().post(url("/account/connect_sns"), params, new StringMapParser(), callback);
    }

    public static void disconnectSns(int type, String value, ResultCallback<ParamRequest> callback) {
        RequestParams params = new RequestParams();
        params.addParam("type", String.valueOf(type));
        params.addParam("value", value);
        RequestManager.getInstance().post(url("/account/disconnect_sns"), params, new StringMapParser(), callback);
    }

    /** phone + SMS-code login */
    public static void easeLogin(String areaCode, String phone, String code, String ticket, ResultCallback<LoginResult> callback) {
        RequestParams params = new RequestParams();
        params.addParam("area_code", areaCode);
        params.addParam("phone", phone);
        params.addParam("code", code);
        params.addParam("ticket", ticket);
        RequestManager.getInstance().post(url("/account/ease_login"), params, new LoginResultParser(), callback);
    }

    /** CreateCardActivity: submits a greeting card (template id, text, photo URL, voice URL) → url */
    public static void createCard(int id, String textEditor, String photoUrl, String onlineVoice, ResultCallback<ParamRequest> callback) {
        RequestParams params = new RequestParams();
        params.addParam("id", String.valueOf(id));
        params.addParam("text_editor", textEditor);
        params.addParam("photo_url", photoUrl);
        params.addParam("online_voice", onlineVoice);
        RequestManager.getInstance().post(url("/wish/create_card"), params, new StringMapParser(), callback);
    }

    /** NewSearchGoodsFragment: goods filter groups */
    public static void filterGroups(String address, String category, long status, String context, ResultCallback<SortGroup> callback) {
        RequestParams params = new RequestParams();
        params.addParam("address", address);
        params.addParam("category", category);
        params.addParam("status", String.valueOf(status));
        params.addParam("context", context);
        RequestManager.getInstance().post(url("/shop/filter_groups"), params, new FilterGroupParser(), callback);
    }

    /** sends an SMS verification code for a CodeType → ticket */
    public static void sendCode(String phone, CodeType verifyType, ResultCallback<ParamRequest> callback) {
        RequestParams params = new RequestParams();
        params.addParam("phone", phone);
        params.addParam("verify_type", String.valueOf(verifyType.ordinal()));
        RequestManager.getInstance().post(url("/account/send_code"), params, new StringMapParser(), callback);
    }

    /** order detail; 2nd arg is cityId (OrderConfirmActivity) or 0 */
    public static void fetchOrder(String orderId, int cityId, ResultCallback<ContactProfile> callback) {
        RequestParams params = new RequestParams();
        params.addParam("order_id", orderId);
        params.addParam("city_id", String.valueOf(cityId));
        RequestManager.getInstance().post(url("/shop/fetch_order"), params, new OrderParser(), callback);
    }

    public static void fetchUser(String uid, ResultCallback<LoginResult> callback) {
        RequestParams params = new RequestParams();
        params.addParam("uid", uid);
        RequestManager.getInstance().getWithParams(url("/account/fetch_user"), params, new LoginResultParser(), callback);
    }

    /** Weibo user shape (screen_name) */
    public static void fetchWeiboUser(String token, String uid, ResultCallback<ParamRequest> callback) {
        RequestParams params = new RequestParams();
        params.addParam("token", token);
        params.addParam("uid", uid);
        RequestManager.getInstance().getWithParams(url("/account/fetch_weibo_user"), params, new StringMapParser(), callback);
    }

    public static void forgotPassword(String email, ResultCallback<ParamRequest> callback) {
        RequestParams params = new RequestParams();
        params.addParam("email", email);
        RequestManager.getInstance().post(url("/account/forgot_password"), params, new StringMapParser(), callback);
    }

    public static void getBackUpItems(String userId, ResultCallback<BackupBirthdayList> callback) {
        RequestParams params = new RequestParams();
        params.addParam("user_id", userId);
        RequestManager.getInstance().getWithParams(url("/account/get_back_up_items"), params, new FindbackItemListParser(), callback);
    }

    /** issues the brapi pair {token, profileRepoUuid, expireAt}; 433 = run migrateBuddies first */
    public static void getBrapiToken(ResultCallback<ParamRequest> callback) {
        RequestManager.getInstance().getWithParams(url("/account/get_brapi_token"), null, new StringMapParser(), callback);
    }

    public static void getCaptcha(ResultCallback<ParamRequest> callback) {
        RequestManager.getInstance().getWithParams(url("/account/get_captcha"), null, new StringMapParser(), callback);
    }

    public static void getCertifyState(ResultCallback<ParamRequest> callback) {
        RequestManager.getInstance().getWithParams(url("/account/get_certify_state"), null, new StringMapParser(), callback);
    }

    public static void getCertifyStatus(ResultCallback<ParamRequest> callback) {
        RequestManager.getInstance().getWithParams(url("/account/get_certify_status"), null, new StringMapParser(), callback);
    }

    public static void getNickItems(String userId, ResultCallback<BackupBirthdayList> callback) {
        RequestParams params = new RequestParams();
        params.addParam("user_id", userId);
        RequestManager.getInstance().getWithParams(url("/account/get_nick_items"), params, new FindbackItemListParser(), callback);
    }

    public static void getUserStatus(String type, ResultCallback<ParamRequest> callback) {
        RequestParams params = new RequestParams();
        params.addParam("type", type);
        RequestManager.getInstance().getWithParams(url("/account/get_user_status"), params, new StringMapParser(), callback);
    }

    /** WeChat OAuth access_token shape */
    public static void getWeixinToken(String code, ResultCallback<ParamRequest> callback) {
        RequestParams params = new RequestParams();
        params.addParam("code", code);
        RequestManager.getInstance().getWithParams(url("/account/get_weixin_token"), params, new StringMapParser(), callback);
    }

    /** WeChat /sns/userinfo shape */
    public static <T extends ApiModel> void getWeixinUserInfo(String accessToken, String openId, ResultCallback<T> callback) {
        RequestParams params = new RequestParams();
        params.addParam("access_token", accessToken);
        params.addParam("open_id", openId);
        RequestManager.getInstance().getWithParams(url("/account/get_weixin_user_info"), params, new WechatUserParser(), callback);
    }

    /** WeChat OAuth access_token shape */
    public static void getWxAccessToken(String code, ResultCallback<ParamRequest> callback) {
        RequestParams params = new RequestParams();
        params.addParam("code", code);
        RequestManager.getInstance().getWithParams(url("/account/get_wx_access_token"), params, new StringMapParser(), callback);
    }

    public static void getWxStatus(ResultCallback<ParamRequest> callback) {
        RequestManager.getInstance().getWithParams(url("/account/get_wx_status"), null, new StringMapParser(), callback);
    }

    /** password login; 421 = wrong password */
    public static void loginByAccount(String etAccount, String etPassword, ResultCallback<LoginResult> callback) {
        RequestParams params = new RequestParams();
        params.addParam("et_account", etAccount);
        params.addParam("et_password", etPassword);
        RequestManager.getInstance().post(url("/account/login_by_account"), params, new LoginResultParser(), callback);
    }

    /** WhoRememberMeActivity: sends an 'ask' message to a user id */
    public static void askMessage(int id, String askMessage, ResultCallback<ParamRequest> callback) {
        RequestParams params = new RequestParams();
        params.addParam("id", String.valueOf(id));
        params.addParam("ask_message", askMessage);
        RequestManager.getInstance().post(url("/follow/ask_message"), params, new StringMapParser(), callback);
    }

    /** status pending (retry token after 2 s) / success / fail */
    public static void migrateBuddies(ResultCallback<ParamRequest> callback) {
        RequestManager.getInstance().post(url("/account/migrate_buddies"), new RequestParams(), new StringMapParser(), callback);
    }

    public static void registerByEmail(String email, String password, Person profile, String captcha, String captchaTicket, ResultCallback<RegisterToken> callback) {
        RequestParams params = new RequestParams();
        params.addParam("email", email);
        params.addParam("password", password);
        params.addParam("profile", toJson(profile));
        params.addParam("captcha", captcha);
        params.addParam("captcha_ticket", captchaTicket);
        RequestManager.getInstance().post(url("/account/register_by_email"), params, new TokenParser(), callback);
    }

    public static void registerByPhone(String phone, String code, String ticket, String password, Person profile, ResultCallback<RegisterToken> callback) {
        RequestParams params = new RequestParams();
        params.addParam("phone", phone);
        params.addParam("code", code);
        params.addParam("ticket", ticket);
        params.addParam("password", password);
        params.addParam("profile", toJson(profile));
        RequestManager.getInstance().post(url("/account/register_by_phone"), params, new TokenParser(), callback);
    }

    public static void requestVerifyCode(ResultCallback<ParamRequest> callback) {
        RequestManager.getInstance().getWithParams(url("/account/request_verify_code"), null, new StringMapParser(), callback);
    }

    public static void resetPassword(String password, String phoneInput, String codeInput, String ticket, ResultCallback<ParamRequest> callback) {
        RequestParams params = new RequestParams();
        params.addParam("password", password);
        params.addParam("phone_input", phoneInput);
        params.addParam("code_input", codeInput);
        params.addParam("ticket", ticket);
        RequestManager.getInstance().post(url("/account/reset_password"), params, new StringMapParser(), callback);
    }

    public static void robotResetPassword(String userId, String token, String editText, ResultCallback<ParamRequest> callback) {
        RequestParams params = new RequestParams();
        params.addParam("user_id", userId);
        params.addParam("token", token);
        params.addParam("edit_text", editText);
        RequestManager.getInstance().post(url("/account/robot_reset_password"), params, new StringMapParser(), callback);
    }

    public static void sendVerifyCode(String phone, int codeLength, String areaCode, String imgCode, ResultCallback<ParamRequest> callback) {
        RequestParams params = new RequestParams();
        params.addParam("phone", phone);
        params.addParam("code_length", String.valueOf(codeLength));
        params.addParam("area_code", areaCode);
        params.addParam("img_code", imgCode);
        RequestManager.getInstance().post(url("/account/send_verify_code"), params, new StringMapParser(), callback);
    }

    /** 428 SMS failed → offer voice code; 429 image captcha */
    public static void sendVerifyCodeWithTicket(String phone, String areaCode, int codeLength, String imgCode, String imgTicket, ResultCallback<ParamRequest> callback) {
        RequestParams params = new RequestParams();
        params.addParam("phone", phone);
        params.addParam("area_code", areaCode);
        params.addParam("code_length", String.valueOf(codeLength));
        params.addParam("img_code", imgCode);
        params.addParam("img_ticket", imgTicket);
        RequestManager.getInstance().post(url("/account/send_verify_code_with_ticket"), params, new StringMapParser(), callback);
    }

    /** VerifyEmailActivity passes the typed e-mail address; NewSetPasswordActivity passes MyApplication.getToken() and a null callback */
    public static void sendVerifyEmail(String token, ResultCallback<ParamRequest> callback) {
        RequestParams params = new RequestParams();
        params.addParam("token", token);
        RequestManager.getInstance().post(url("/account/send_verify_email"), params, new StringMapParser(), callback);
    }

    public static void sendVoiceCode(String phone, int codeLength, ResultCallback<ParamRequest> callback) {
        RequestParams params = new RequestParams();
        params.addParam("phone", phone);
        params.addParam("code_length", String.valueOf(codeLength));
        RequestManager.getInstance().post(url("/account/send_voice_code"), params, new StringMapParser(), callback);
    }

    public static void sendVoiceCode(String phone, CodeType verifyType, ResultCallback<ParamRequest> callback) {
        RequestParams params = new RequestParams();
        params.addParam("phone", phone);
        params.addParam("verify_type", String.valueOf(verifyType.ordinal()));
        RequestManager.getInstance().post(url("/account/send_voice_code"), params, new StringMapParser(), callback);
    }

    public static void sendVoiceCodeWithCountry(String areaCode, String phone, int authType, ResultCallback<ParamRequest> callback) {
        RequestParams params = new RequestParams();
        params.addParam("area_code", areaCode);
        params.addParam("phone", phone);
        params.addParam("auth_type", String.valueOf(authType));
        RequestManager.getInstance().post(url("/account/send_voice_code_with_country"), params, new StringMapParser(), callback);
    }

    /** 401 = SNS account unknown → NewLoginActivity (fromBind) */
    public static void snsLogin(int accountType, String snsId, String token, ResultCallback<LoginResult> callback) {
        RequestParams params = new RequestParams();
        params.addParam("account_type", String.valueOf(accountType));
        params.addParam("sns_id", snsId);
        params.addParam("token", token);
        RequestManager.getInstance().post(url("/account/sns_login"), params, new LoginResultParser(), callback);
    }

    /** raw JSON body {sns_type, sns_id, access_token, login, force_connect "1"/"0", code, ticket}; 409 phone tied to another account */
    public static void snsVerifyAndLogin(RequestParams params, ResultCallback<LoginResult> callback) {
        RequestManager.getInstance().post(url("/account/sns_verify_and_login"), params, new LoginResultParser(), callback);
    }

    /** the user saved on the phone (AppPrefs.saveUserInfo): name, gender and birthday */
    public static void updateCurrentUser(ResultCallback<ParamRequest> callback) {
        Person user = AppPrefs.getUserInfo(null);
        RequestParams params = new RequestParams();
        params.addParam("name", user.getTitle());
        params.addParam("gender", String.valueOf(user.getState()));
        params.addParam("birth_y", String.valueOf(user.getBirthYear()));
        params.addParam("birth_m", String.valueOf(user.getBirthMonth()));
        params.addParam("birth_d", String.valueOf(user.getBirthDay()));
        params.addParam("birth_is_lunar", String.valueOf(user.getBirthLunar()));
        RequestManager.getInstance().put(url("/account/update_current_user"), params, new StringMapParser(), callback);
    }

    public static void updateDeviceSettings(ResultCallback<ParamRequest> callback) {
        RequestManager.getInstance().put(url("/account/update_device_settings"), new RequestParams(), new StringMapParser(), callback);
    }

    public static void updateNickname(String name, ResultCallback<ParamRequest> callback) {
        RequestParams params = new RequestParams();
        params.addParam("name", name);
        RequestManager.getInstance().put(url("/account/update_nickname"), params, new StringMapParser(), callback);
    }

    public static void validateCode(String code, ResultCallback<ParamRequest> callback) {
        RequestParams params = new RequestParams();
        params.addParam("code", code);
        RequestManager.getInstance().getWithParams(url("/account/validate_code"), params, new StringMapParser(), callback);
    }

    public static void validateNickname(String pageUrl, ResultCallback<ParamRequest> callback) {
        RequestParams params = new RequestParams();
        params.addParam("page_url", pageUrl);
        RequestManager.getInstance().getWithParams(url("/account/validate_nickname"), params, new StringMapParser(), callback);
    }

    /** checks the SMS code at phone registration */
    public static void verifyPhone(String phone, String code, String ticket, ResultCallback<ParamRequest> callback) {
        RequestParams params = new RequestParams();
        params.addParam("phone", phone);
        params.addParam("code", code);
        params.addParam("ticket", ticket);
        RequestManager.getInstance().post(url("/account/verify_phone"), params, new StringMapParser(), callback);
    }

    /** ECardFragment: e-card list for a city */
    public static void getShopEcardList(int cityId, String keyword, String unitId, ResultCallback<ShopList> callback) {
        RequestParams params = new RequestParams();
        params.addParam("city_id", String.valueOf(cityId));
        params.addParam("keyword", keyword);
        params.addParam("unit_id", unitId);
        RequestManager.getInstance().post(url("/shop/get_ecard_list"), params, new VoucherParser(), callback);
    }

    public static void addBuddies(ArrayList<Person> files, String token, String userId, ResultCallback<ParamRequest> callback) {
        RequestParams params = new RequestParams();
        params.addParam("files", toJson(files));
        params.addParam("token", token);
        params.addParam("uuid", userId);
        RequestManager.getInstance().post(url("/brdbs/add_buddies"), params, new StringMapParser(), callback);
    }

    public static void addBuddyMedia(String token, String userId, ArrayList<BuddyMedia> uploadedImages, ResultCallback<ParamRequest> callback) {
        RequestParams params = new RequestParams();
        params.addParam("token", token);
        params.addParam("uuid", userId);
        params.addParam("uploaded_images", toJson(uploadedImages));
        RequestManager.getInstance().post(url("/brdbs/add_buddy_media"), params, new StringMapParser(), callback);
    }

    public static void addContact(BuyerContact consigneeDraft, ResultCallback<ParamRequest> callback) {
        RequestParams params = new RequestParams();
        params.addParam("consignee_draft", toJson(consigneeDraft));
        RequestManager.getInstance().post(url("/birthday/add_contact"), params, new StringMapParser(), callback);
    }

    public static void addFacts(String token, String userId, String name, ArrayList<Person> uploadAnniversarys, ResultCallback<ParamRequest> callback) {
        RequestParams params = new RequestParams();
        params.addParam("token", token);
        params.addParam("uuid", userId);
        params.addParam("name", name);
        params.addParam("upload_anniversarys", factsJson(uploadAnniversarys));
        RequestManager.getInstance().post(url("/brdbs/add_facts"), params, new StringMapParser(), callback);
    }

    public static void deleteBuddies(ArrayList<Person> buddyList, String token, String userId, ResultCallback<ParamRequest> callback) {
        RequestParams params = new RequestParams();
        params.addParam("buddy_list", toJson(buddyList));
        params.addParam("token", token);
        params.addParam("uuid", userId);
        RequestManager.getInstance().delete(RequestManager.appendParams(url("/brdbs/delete_buddies"), params), new StringMapParser(), callback);
    }

    public static void deleteBuddyMedia(String token, String userId, ArrayList<String> ids, ResultCallback<ParamRequest> callback) {
        RequestParams params = new RequestParams();
        params.addParam("token", token);
        params.addParam("uuid", userId);
        params.addParam("ids", toJson(ids));
        RequestManager.getInstance().delete(RequestManager.appendParams(url("/brdbs/delete_buddy_media"), params), new StringMapParser(), callback);
    }

    public static void deleteContact(int id, ResultCallback<ParamRequest> callback) {
        RequestParams params = new RequestParams();
        params.addParam("id", String.valueOf(id));
        RequestManager.getInstance().delete(RequestManager.appendParams(url("/birthday/delete_contact"), params), new StringMapParser(), callback);
    }

    public static void deleteFacts(String token, String userId, ArrayList<String> uuids, ResultCallback<ParamRequest> callback) {
        RequestParams params = new RequestParams();
        params.addParam("token", token);
        params.addParam("uuid", userId);
        params.addParam("uuids", toJson(uuids));
        RequestManager.getInstance().delete(RequestManager.appendParams(url("/brdbs/delete_facts"), params), new StringMapParser(), callback);
    }

    public static void deleteRecycleBirthdays(ArrayList<Long> deletedTimestamps, ResultCallback<ParamRequest> callback) {
        RequestParams params = new RequestParams();
        params.addParam("deleted_timestamps", toJson(deletedTimestamps));
        RequestManager.getInstance().delete(RequestManager.appendParams(url("/birthday/delete_recycle_birthdays"), params), new StringMapParser(), callback);
    }

    public static void editRelations(String token, String userId, String uuid, ArrayList<com.talnedor.tlpzbw.api.parser.ProfileSettings> relations, ResultCallback<ParamRequest> callback) {
        RequestParams params = new RequestParams();
        params.addParam("token", token);
        params.addParam("uuid", userId);
        params.addParam("uuid", uuid);
        params.addParam("relations", toJson(relations));
        RequestManager.getInstance().put(url("/brdbs/edit_relations"), params, new StringMapParser(), callback);
    }

    public static void fetchBuddyCountdown(String token, String userId, String profileUuid, ResultCallback<EntryListHolder> callback) {
        RequestParams params = new RequestParams();
        params.addParam("token", token);
        params.addParam("uuid", userId);
        params.addParam("profile_uuid", profileUuid);
        RequestManager.getInstance().getWithParams(url("/brdbs/fetch_buddy_countdown"), params, new BuddyCountdownParser(), callback);
    }

    public static void fetchBuddyCountdownByType(String token, String userId, String privateProfileUuid, String countdownType, ResultCallback<EntryListHolder> callback) {
        RequestParams params = new RequestParams();
        params.addParam("token", token);
        params.addParam("uuid", userId);
        params.addParam("private_profile_uuid", privateProfileUuid);
        params.addParam("countdown_type", countdownType);
        RequestManager.getInstance().getWithParams(url("/brdbs/fetch_buddy_countdown_by_type"), params, new BuddyCountdownParser(), callback);
    }

    public static void fetchLabelList(int gender, ResultCallback<LabelGroupList> callback) {
        RequestParams params = new RequestParams();
        params.addParam("gender", String.valueOf(gender));
        RequestManager.getInstance().getWithParams(url("/birthday/fetch_label_list"), params, new TabGroupParser(), callback);
    }

    public static void getBatchLabels(Person myRecord, ArrayList<Person> friendRecords, ResultCallback<CountMap> callback) {
        RequestParams params = new RequestParams();
        params.addParam("my_record", toJson(myRecord));
        params.addParam("friend_records", toJson(friendRecords));
        RequestManager.getInstance().getWithParams(url("/birthday/get_batch_labels"), params, new ForecastMapParser(), callback);
    }

    public static void getBirthdayList(String userId, String token, ResultCallback<MemberGroup> callback) {
        RequestParams params = new RequestParams();
        params.addParam("uuid", userId);
        params.addParam("token", token);
        RequestManager.getInstance().getWithParams(url("/brdbs/get_birthday_list"), params, new ContactGroupListParser(), callback);
    }

    public static void getBuddy(String token, String userId, String id, ResultCallback<Person> callback) {
        RequestParams params = new RequestParams();
        params.addParam("token", token);
        params.addParam("uuid", userId);
        params.addParam("id", id);
        RequestManager.getInstance().getWithParams(url("/brdbs/get_buddy"), params, new BuddyParser(), callback);
    }

    public static void getBuddyRecommend(int from, int size, String keyword, String cityName, String token, String userId, ResultCallback<PersonList> callback) {
        RequestParams params = new RequestParams();
        params.addParam("from", String.valueOf(from));
        params.addParam("size", String.valueOf(size));
        params.addParam("keyword", keyword);
        params.addParam("city_name", cityName);
        params.addParam("token", token);
        params.addParam("uuid", userId);
        RequestManager.getInstance().getWithParams(url("/brdbs/get_buddy_recommend"), params, new ContactsResultParser(), callback);
    }

    public static void getContactsByCity(int cityId, ResultCallback<CityContactList> callback) {
        RequestParams params = new RequestParams();
        params.addParam("city_id", String.valueOf(cityId));
        RequestManager.getInstance().getWithParams(url("/birthday/get_contacts_by_city"), params, new ContactListParser(), callback);
    }

    public static void getFact(String token, String userId, String factUuid, ResultCallback<Person> callback) {
        RequestParams params = new RequestParams();
        params.addParam("token", token);
        params.addParam("uuid", userId);
        params.addParam("fact_uuid", factUuid);
        RequestManager.getInstance().getWithParams(url("/brdbs/get_fact"), params, new FactParser(), callback);
    }

    public static void getFactLabels(ResultCallback<FactCategoryList> callback) {
        RequestManager.getInstance().getWithParams(url("/birthday/get_fact_labels"), null, new CategoryListParser(), callback);
    }

    public static void getFactRecommend(ResultCallback<FactRecommendList> callback) {
        RequestManager.getInstance().getWithParams(url("/birthday/get_fact_recommend"), null, new CateItemsParser(), callback);
    }

    public static void getLatestAvatars(String uid, String token, ResultCallback<ParamRequest> callback) {
        RequestParams params = new RequestParams();
        params.addParam("uuid", uid);
        params.addParam("token", token);
        RequestManager.getInstance().getWithParams(url("/brdbs/get_latest_avatars"), params, new StringMapParser(), callback);
    }

    public static void getNewBirthMessages(int oldest, int newest, int count, ResultCallback<BirthMessageList> callback) {
        RequestParams params = new RequestParams();
        params.addParam("oldest", String.valueOf(oldest));
        params.addParam("newest", String.valueOf(newest));
        params.addParam("count", String.valueOf(count));
        RequestManager.getInstance().getWithParams(url("/birthday/get_new_birth_messages"), params, new BirthMessageListParser(), callback);
    }

    public static void getRecycleBirthdays(ResultCallback<FeedPage> callback) {
        RequestManager.getInstance().getWithParams(url("/birthday/get_recycle_birthdays"), null, new RecycleBirthdayListParser(), callback);
    }

    public static void getRelation(String token, String userId, String uuid, String relationUuid, ResultCallback<ProfileSettingsList> callback) {
        RequestParams params = new RequestParams();
        params.addParam("token", token);
        params.addParam("uuid", userId);
        params.addParam("uuid", uuid);
        params.addParam("relation_uuid", relationUuid);
        RequestManager.getInstance().getWithParams(url("/brdbs/get_relation"), params, new RelationsParser(), callback);
    }

    public static void getRelationLabels(ResultCallback<RelationGroupList> callback) {
        RequestManager.getInstance().getWithParams(url("/birthday/get_relation_labels"), null, new GroupsParser(), callback);
    }

    public static void getSimpleBirthdayList(String userId, String token, ResultCallback<MemberGroup> callback) {
        RequestParams params = new RequestParams();
        params.addParam("uuid", userId);
        params.addParam("token", token);
        RequestManager.getInstance().getWithParams(url("/brdbs/get_simple_birthday_list"), params, new ContactGroupListParser(), callback);
    }

    public static void getTagBuddies(String token, String userId, String tagId, ResultCallback<BuddyGroupResp> callback) {
        RequestParams params = new RequestParams();
        params.addParam("token", token);
        params.addParam("uuid", userId);
        params.addParam("tag_id", tagId);
        RequestManager.getInstance().getWithParams(url("/brdbs/get_tag_buddies"), params, new TagBuddyListParser(), callback);
    }

    public static void getTags(String token, String userId, ResultCallback<TagListResp> callback) {
        RequestParams params = new RequestParams();
        params.addParam("token", token);
        params.addParam("uuid", userId);
        RequestManager.getInstance().getWithParams(url("/brdbs/get_tags"), params, new TagListParser(), callback);
    }

    public static void getTodayFamous(ResultCallback<RecordList> callback) {
        RequestManager.getInstance().getWithParams(url("/birthday/get_today_famous"), null, new BirthdayListParser(), callback);
    }

    public static void ignoreBirthdays(String userId, String token, ArrayList<String> ids, ResultCallback<ParamRequest> callback) {
        RequestParams params = new RequestParams();
        params.addParam("uuid", userId);
        params.addParam("token", token);
        params.addParam("ids", toJson(ids));
        RequestManager.getInstance().post(url("/brdbs/ignore_birthdays"), params, new StringMapParser(), callback);
    }

    public static void inquireStats(String userId, String token, ArrayList<String> inviteTypes, ResultCallback<ParamRequest> callback) {
        RequestParams params = new RequestParams();
        params.addParam("uuid", userId);
        params.addParam("token", token);
        params.addParam("invite_types", toJson(inviteTypes));
        RequestManager.getInstance().getWithParams(url("/brdbs/inquire_stats"), params, new StringMapParser(), callback);
    }

    public static void inviteByPhone(String phone, ResultCallback<ParamRequest> callback) {
        RequestParams params = new RequestParams();
        params.addParam("phone", phone);
        RequestManager.getInstance().post(url("/birthday/invite_by_phone"), params, new StringMapParser(), callback);
    }

    public static void listBuddyMedia(String token, String userId, int cate, String factUuid, ResultCallback<ItemHolder> callback) {
        RequestParams params = new RequestParams();
        params.addParam("token", token);
        params.addParam("uuid", userId);
        params.addParam("cate", String.valueOf(cate));
        params.addParam("fact_uuid", factUuid);
        RequestManager.getInstance().getWithParams(url("/brdbs/list_buddy_media"), params, new MediaListParser(), callback);
    }

    /** main API: marks one new-birthday message read */
    public static void markNewBirthRead(String id, ResultCallback<ParamRequest> callback) {
        RequestParams params = new RequestParams();
        params.addParam("id", id);
        RequestManager.getInstance().post(url("/birthday/mark_new_birth_read"), params, new StringMapParser(), callback);
    }

    public static void markNewBirthRead(String userId, String token, String type, ResultCallback<ParamRequest> callback) {
        RequestParams params = new RequestParams();
        params.addParam("uuid", userId);
        params.addParam("token", token);
        params.addParam("type", type);
        RequestManager.getInstance().post(url("/brdbs/mark_new_birth_read"), params, new StringMapParser(), callback);
    }

    /** the user's birthdays in the backup form (BackupParser) */
    public static void pullBirthdays(ResultCallback<FeedPage> callback) {
        RequestManager.getInstance().getWithParams(url("/birthday/pull_birthdays"), null, new BackupParser(), callback);
    }

    public static void searchBuddy(String keyword, String token, String userId, ResultCallback<BuddyListResp> callback) {
        RequestParams params = new RequestParams();
        params.addParam("keyword", keyword);
        params.addParam("token", token);
        params.addParam("uuid", userId);
        RequestManager.getInstance().getWithParams(url("/brdbs/search_buddy"), params, new BuddySearchParser(), callback);
    }

    public static void searchFamous(String query, ResultCallback<RecordList> callback) {
        RequestParams params = new RequestParams();
        params.addParam("query", query);
        RequestManager.getInstance().getWithParams(url("/birthday/search_famous"), params, new BirthdayListParser(), callback);
    }

    public static void updateBuddies(ArrayList<Person> list, String token, String userId, ResultCallback<ParamRequest> callback) {
        RequestParams params = new RequestParams();
        params.addParam("list", toJson(list));
        params.addParam("token", token);
        params.addParam("uuid", userId);
        RequestManager.getInstance().put(url("/brdbs/update_buddies"), params, new StringMapParser(), callback);
    }

    public static void updateBuddy(String token, String userId, JSONObject jsonObject, ResultCallback<ItemListHolder> callback) {
        RequestParams params = new RequestParams();
        params.addParam("token", token);
        params.addParam("uuid", userId);
        params.addParam("json_object", toJson(jsonObject));
        RequestManager.getInstance().put(url("/brdbs/update_buddy"), params, new BuddyListParser(), callback);
    }

    public static void updateContact(BuyerContact consigneeDraft, ResultCallback<ParamRequest> callback) {
        RequestParams params = new RequestParams();
        params.addParam("consignee_draft", toJson(consigneeDraft));
        RequestManager.getInstance().put(url("/birthday/update_contact"), params, new StringMapParser(), callback);
    }

    public static void updateFacts(String token, String userId, String factUuid, ArrayList<Person> uploadAnniversarys, ResultCallback<ParamRequest> callback) {
        RequestParams params = new RequestParams();
        params.addParam("token", token);
        params.addParam("uuid", userId);
        params.addParam("fact_uuid", factUuid);
        params.addParam("upload_anniversarys", factsJson(uploadAnniversarys));
        RequestManager.getInstance().put(url("/brdbs/update_facts"), params, new StringMapParser(), callback);
    }

    public static void updateNewBirthStatus(int accountType, int action, ResultCallback<ParamRequest> callback) {
        RequestParams params = new RequestParams();
        params.addParam("account_type", String.valueOf(accountType));
        params.addParam("action", String.valueOf(action));
        RequestManager.getInstance().put(url("/birthday/update_new_birth_status"), params, new StringMapParser(), callback);
    }

    public static void updatePerson(Person birthday, ResultCallback<ParamRequest> callback) {
        RequestParams params = new RequestParams();
        params.addParam("birthday", toJson(birthday));
        RequestManager.getInstance().put(url("/birthday/update_person"), params, new StringMapParser(), callback);
    }

    public static void updatePersonName(Person person, ResultCallback<ParamRequest> callback) {
        RequestParams params = new RequestParams();
        params.addParam("person", toJson(person));
        RequestManager.getInstance().put(url("/birthday/update_person_name"), params, new StringMapParser(), callback);
    }

    /** the reminder upload: answers the user's reminder events (ItemsParser), at the reminder time of the settings sent along */
    public static void uploadBirthdayItems(List<Person> list, ResultCallback<PeopleGroup> callback) {
        RequestParams params = new RequestParams();
        params.addParam("list", toJson(list));
        params.addParam("settings", new UserSettingSync(null).buildSettings().toJson());
        RequestManager.getInstance().post(url("/birthday/upload_birthday_items"), params, new ItemsParser(), callback);
    }

    /** DataSyncer: pushes pending local birthdays */
    public static void uploadBirthdays(ArrayList<Person> pendingList, ResultCallback<ParamRequest> callback) {
        RequestParams params = new RequestParams();
        params.addParam("pending_list", toJson(pendingList));
        RequestManager.getInstance().post(url("/birthday/upload_birthdays"), params, new StringMapParser(), callback);
    }

    /** PageLoader: page import */
    public static void importPages(ArrayList<Person> pages, String source, ResultCallback<ItemMapHolder> callback) {
        RequestParams params = new RequestParams();
        params.addParam("pages", toJson(pages));
        params.addParam("source", source);
        RequestManager.getInstance().post(url("/birthday/import_pages"), params, new UserBirthdayMapParser(), callback);
    }

    public static void uploadContact(Person birthday, ResultCallback<BackupResult> callback) {
        RequestParams params = new RequestParams();
        params.addParam("birthday", toJson(birthday));
        RequestManager.getInstance().post(url("/birthday/upload_contact"), params, new BackupResultParser(), callback);
    }

    /** care-friends upload */
    public static void uploadContacts(List<Person> friendList, ResultCallback<BackupResult> callback) {
        RequestParams params = new RequestParams();
        params.addParam("friend_list", toJson(friendList));
        RequestManager.getInstance().post(url("/birthday/upload_contacts"), params, new BackupResultParser(), callback);
    }

    /** NamePKActivity: shortens URLs (same as shortenUrls) */
    public static void shortenPaths(ArrayList<String> pathList, ResultCallback<ShortUrlList> callback) {
        RequestParams params = new RequestParams();
        params.addParam("path_list", toJson(pathList));
        RequestManager.getInstance().post(url("/share/shorten_urls"), params, new ShortUrlParser(), callback);
    }

    public static void checkPasswordLess(String orderId, ResultCallback<ParamRequest> callback) {
        RequestParams params = new RequestParams();
        params.addParam("order_id", orderId);
        RequestManager.getInstance().getWithParams(url("/wallet/check_password_less"), params, new StringMapParser(), callback);
    }

    public static void checkWechatBinding(ResultCallback<ParamRequest> callback) {
        RequestManager.getInstance().getWithParams(url("/wallet/check_wechat_binding"), null, new StringMapParser(), callback);
    }

    public static void checkWithdraw(String money, ResultCallback<ParamRequest> callback) {
        RequestParams params = new RequestParams();
        params.addParam("money", money);
        RequestManager.getInstance().getWithParams(url("/wallet/check_withdraw"), params, new StringMapParser(), callback);
    }

    public static void claimFreeCoupon(String traceId, ResultCallback<ParamRequest> callback) {
        RequestParams params = new RequestParams();
        params.addParam("trace_id", traceId);
        RequestManager.getInstance().post(url("/wallet/claim_free_coupon"), params, new StringMapParser(), callback);
    }

    public static void createInvite(ResultCallback<ParamRequest> callback) {
        RequestManager.getInstance().post(url("/wallet/create_invite"), new RequestParams(), new StringMapParser(), callback);
    }

    public static void exchangeCoupon(String material, String skus, String unitId, ResultCallback<CouponList> callback) {
        RequestParams params = new RequestParams();
        params.addParam("material", material);
        params.addParam("skus", skus);
        params.addParam("unit_id", unitId);
        RequestManager.getInstance().post(url("/wallet/exchange_coupon"), params, new UsableCouponParser(), callback);
    }

    public static void fetchCoupons(int page, int pageSize, int type, String category, ResultCallback<CouponList> callback) {
        RequestParams params = new RequestParams();
        params.addParam("page", String.valueOf(page));
        params.addParam("page_size", String.valueOf(pageSize));
        params.addParam("type", String.valueOf(type));
        params.addParam("category", category);
        RequestManager.getInstance().getWithParams(url("/wallet/fetch_coupons"), params, new CouponItemsParser(), callback);
    }

    public static void fetchCouponsTodayCount(ResultCallback<ParamRequest> callback) {
        RequestManager.getInstance().getWithParams(url("/wallet/fetch_coupons_today_count"), null, new StringMapParser(), callback);
    }

    public static void getCashNotice(ResultCallback<ParamRequest> callback) {
        RequestManager.getInstance().getWithParams(url("/wallet/get_cash_notice"), null, new StringMapParser(), callback);
    }

    public static void getCoupons(int cityId, String skus, int offset, int limit, int status, String couponIds, ResultCallback<CouponList> callback) {
        RequestParams params = new RequestParams();
        params.addParam("city_id", String.valueOf(cityId));
        params.addParam("skus", skus);
        params.addParam("offset", String.valueOf(offset));
        params.addParam("limit", String.valueOf(limit));
        params.addParam("status", String.valueOf(status));
        params.addParam("coupon_ids", couponIds);
        RequestManager.getInstance().getWithParams(url("/wallet/get_coupons"), params, new UsableCouponParser(), callback);
    }

    public static void getDivinationCoupons(String source, ResultCallback<CouponList> callback) {
        RequestParams params = new RequestParams();
        params.addParam("source", source);
        RequestManager.getInstance().getWithParams(url("/wallet/get_divination_coupons"), params, new DivinationCouponListParser(), callback);
    }

    public static void getInviteList(boolean detail, ResultCallback<ParamRequest> callback) {
        RequestParams params = new RequestParams();
        params.addParam("detail", detail ? "1" : "0");
        RequestManager.getInstance().getWithParams(url("/wallet/get_invite_list"), params, new StringMapParser(), callback);
    }

    public static void getLuckyCoinDetail(ResultCallback<TitledItem> callback) {
        RequestManager.getInstance().getWithParams(url("/wallet/get_lucky_coin_detail"), null, new CoinInfoParser(), callback);
    }

    public static void getLuckyCoinHints(ResultCallback<LuckyCoinHint> callback) {
        RequestManager.getInstance().getWithParams(url("/wallet/get_lucky_coin_hints"), null, new com.talnedor.tlpzbw.api.parser.LuckyCoinHintsParser(), callback);
    }

    public static void getLuckyCoinRecords(int pageIndex, int pageSize, ResultCallback<TransferRecordList> callback) {
        RequestParams params = new RequestParams();
        params.addParam("page_index", String.valueOf(pageIndex));
        params.addParam("page_size", String.valueOf(pageSize));
        RequestManager.getInstance().getWithParams(url("/wallet/get_lucky_coin_records"), params, new TransferRecordParser(), callback);
    }

    public static void getPayConfig(String scene, ResultCallback<ParamRequest> callback) {
        RequestParams params = new RequestParams();
        params.addParam("scene", scene);
        RequestManager.getInstance().getWithParams(url("/wallet/get_pay_config"), params, new StringMapParser(), callback);
    }

    /** AccompanyFragment: welfare config, no scene argument */
    public static void getWelfareConfig(ResultCallback<WelfareConfig> callback) {
        RequestManager.getInstance().getWithParams(url("/wallet/welfare_config"), null, new WelfareParser(), callback);
    }

    public static void getSignHints(ResultCallback<ParamRequest> callback) {
        RequestManager.getInstance().getWithParams(url("/wallet/get_sign_hints"), null, new StringMapParser(), callback);
    }

    public static void getSignInfo(String token, String userId, ResultCallback<ParamRequest> callback) {
        RequestParams params = new RequestParams();
        params.addParam("token", token);
        params.addParam("uuid", userId);
        RequestManager.getInstance().getWithParams(url("/brdbs/get_sign_info"), params, new StringMapParser(), callback);
    }

    public static void getTaskItems(String type, ResultCallback<DetailList> callback) {
        RequestParams params = new RequestParams();
        params.addParam("type", type);
        RequestManager.getInstance().getWithParams(url("/wallet/get_task_items"), params, new TabListParser(), callback);
    }

    public static void getUserPayoff(String year, String month, String day, String endDate, String type, String status, ResultCallback<PagedRecords> callback) {
        RequestParams params = new RequestParams();
        params.addParam("year", year);
        params.addParam("month", month);
        params.addParam("day", day);
        params.addParam("end_date", endDate);
        params.addParam("type", type);
        params.addParam("status", status);
        RequestManager.getInstance().getWithParams(url("/wallet/get_user_payoff"), params, new BillListParser(), callback);
    }

    public static void getWallet(ResultCallback<ParamRequest> callback) {
        RequestManager.getInstance().getWithParams(url("/wallet/get_wallet"), null, new StringMapParser(), callback);
    }

    public static void getWalletCodes(int page, int pageSize, ResultCallback<CouponListResp> callback) {
        RequestParams params = new RequestParams();
        params.addParam("page", String.valueOf(page));
        params.addParam("page_size", String.valueOf(pageSize));
        RequestManager.getInstance().getWithParams(url("/wallet/get_wallet_codes"), params, new WalletCodesParser(), callback);
    }

    public static void getWalletDetails(int page, int pageSize, ResultCallback<RecordListResp> callback) {
        RequestParams params = new RequestParams();
        params.addParam("page", String.valueOf(page));
        params.addParam("page_size", String.valueOf(pageSize));
        RequestManager.getInstance().getWithParams(url("/wallet/get_wallet_details"), params, new RecordListParser(), callback);
    }

    public static void openPasswordLess(ResultCallback<ParamRequest> callback) {
        RequestManager.getInstance().post(url("/wallet/open_password_less"), new RequestParams(), new StringMapParser(), callback);
    }

    /** 431 open pay-password page; 432/433 message only */
    public static void payWithoutPassword(String fc, String orderId, ResultCallback<ParamRequest> callback) {
        RequestParams params = new RequestParams();
        params.addParam("fc", fc);
        params.addParam("order_id", orderId);
        RequestManager.getInstance().post(url("/wallet/pay_without_password"), params, new StringMapParser(), callback);
    }

    /** 431 open pay-password page; 432/433 message only */
    public static void payWithWallet(String orderId, String password, ResultCallback<ParamRequest> callback) {
        RequestParams params = new RequestParams();
        params.addParam("order_id", orderId);
        params.addParam("password", password);
        RequestManager.getInstance().post(url("/wallet/pay_with_wallet"), params, new StringMapParser(), callback);
    }

    public static void rechargeWallet(String orderId, String value, int payType, ResultCallback<ParamRequest> callback) {
        RequestParams params = new RequestParams();
        params.addParam("order_id", orderId);
        params.addParam("value", value);
        params.addParam("pay_type", String.valueOf(payType));
        RequestManager.getInstance().post(url("/wallet/recharge_wallet"), params, new StringMapParser(), callback);
    }

    public static void redeemPromotionCode(String input, String skus, String unitId, ResultCallback<CouponList> callback) {
        RequestParams params = new RequestParams();
        params.addParam("input", input);
        params.addParam("skus", skus);
        params.addParam("unit_id", unitId);
        RequestManager.getInstance().post(url("/wallet/redeem_promotion_code"), params, new UsableCouponParser(), callback);
    }

    public static void rushCoupons(ResultCallback<ParamRequest> callback) {
        RequestManager.getInstance().post(url("/wallet/rush_coupons"), new RequestParams(), new StringMapParser(), callback);
    }

    /** 429/430 captcha */
    public static void signLuckyCoin(String ticket, String captcha, ResultCallback<ParamRequest> callback) {
        RequestParams params = new RequestParams();
        params.addParam("ticket", ticket);
        params.addParam("captcha", captcha);
        RequestManager.getInstance().post(url("/wallet/sign_lucky_coin"), params, new StringMapParser(), callback);
    }

    public static void transferLuckyCoin(String address, String value, ResultCallback<ParamRequest> callback) {
        RequestParams params = new RequestParams();
        params.addParam("address", address);
        params.addParam("value", value);
        RequestManager.getInstance().post(url("/wallet/transfer_lucky_coin"), params, new StringMapParser(), callback);
    }

    public static void verifyPromotionCode(String input, String skus, String unitId, ResultCallback<CouponList> callback) {
        RequestParams params = new RequestParams();
        params.addParam("input", input);
        params.addParam("skus", skus);
        params.addParam("unit_id", unitId);
        RequestManager.getInstance().getWithParams(url("/wallet/verify_promotion_code"), params, new UsableCouponParser(), callback);
    }

    public static void withdraw(String money, String password, ResultCallback<ParamRequest> callback) {
        RequestParams params = new RequestParams();
        params.addParam("money", money);
        params.addParam("password", password);
        RequestManager.getInstance().post(url("/wallet/withdraw"), params, new StringMapParser(), callback);
    }

    public static void cancelCollectPost(String postId, ResultCallback<ParamRequest> callback) {
        RequestParams params = new RequestParams();
        params.addParam("post_id", postId);
        RequestManager.getInstance().post(url("/forum/cancel_collect_post"), params, new StringMapParser(), callback);
    }

    public static void cancelLikePost(String postId, ResultCallback<ParamRequest> callback) {
        RequestParams params = new RequestParams();
        params.addParam("post_id", postId);
        RequestManager.getInstance().post(url("/forum/cancel_like_post"), params, new StringMapParser(), callback);
    }

    public static void cancelTopPost(String postId, ResultCallback<ParamRequest> callback) {
        RequestParams params = new RequestParams();
        params.addParam("post_id", postId);
        RequestManager.getInstance().post(url("/forum/cancel_top_post"), params, new StringMapParser(), callback);
    }

    public static void claimMissionReward(int taskId, ResultCallback<ParamRequest> callback) {
        RequestParams params = new RequestParams();
        params.addParam("task_id", String.valueOf(taskId));
        RequestManager.getInstance().post(url("/forum/claim_mission_reward"), params, new StringMapParser(), callback);
    }

    public static void collectPost(String postId, ResultCallback<ParamRequest> callback) {
        RequestParams params = new RequestParams();
        params.addParam("post_id", postId);
        RequestManager.getInstance().post(url("/forum/collect_post"), params, new StringMapParser(), callback);
    }

    /** trailing String after the callback = request tag; 429/430 captcha */
    public static void createTaggedComment(String postId, String content, String url, String ticket, String code, ResultCallback<ParamRequest> callback, String tag) {
        RequestParams params = new RequestParams();
        params.addParam("post_id", postId);
        params.addParam("content", content);
        params.addParam("url", url);
        params.addParam("ticket", ticket);
        params.addParam("code", code);
        RequestManager.getInstance().postWithTag(url("/forum/create_tagged_comment"), params, new StringMapParser(), callback, tag);
    }

    public static void deleteAnswer(String item, ResultCallback<ApiResponse> callback) {
        RequestParams params = new RequestParams();
        params.addParam("item", item);
        RequestManager.getInstance().delete(RequestManager.appendParams(url("/forum/delete_answer"), params), new UserInfoParser(), callback);
    }

    public static void fetchAskPost(String postId, ResultCallback<ParamRequest> callback) {
        RequestParams params = new RequestParams();
        params.addParam("post_id", postId);
        RequestManager.getInstance().getWithParams(url("/forum/fetch_ask_post"), params, new StringMapParser(), callback);
    }

    public static void fetchCollectionPosts(String lastId, int pageSize, ResultCallback<RowHolder> callback) {
        RequestParams params = new RequestParams();
        params.addParam("last_id", lastId);
        params.addParam("page_size", String.valueOf(pageSize));
        RequestManager.getInstance().getWithParams(url("/forum/fetch_collection_posts"), params, new PostListParser(), callback);
    }

    public static void fetchDailyMissions(ResultCallback<MissionList> callback) {
        RequestManager.getInstance().getWithParams(url("/forum/fetch_daily_missions"), null, new TaskListParser(), callback);
    }

    public static void fetchMiddleBannerEntry(ResultCallback<WeightedItems> callback) {
        RequestManager.getInstance().getWithParams(url("/forum/fetch_middle_banner_entry"), null, new BannerListParser(), callback);
    }

    public static void fetchMyPosts(String lastPostId, int pageSize, ResultCallback<RowHolder> callback) {
        RequestParams params = new RequestParams();
        params.addParam("last_post_id", lastPostId);
        params.addParam("page_size", String.valueOf(pageSize));
        RequestManager.getInstance().getWithParams(url("/forum/fetch_my_posts"), params, new PostListParser(), callback);
    }

    public static void fetchMyReplies(String lastReplyId, int pageSize, ResultCallback<NodeItem> callback) {
        RequestParams params = new RequestParams();
        params.addParam("last_reply_id", lastReplyId);
        params.addParam("page_size", String.valueOf(pageSize));
        RequestManager.getInstance().getWithParams(url("/forum/fetch_my_replies"), params, new CommentParser(), callback);
    }

    public static void fetchNewbieMissions(ResultCallback<MissionList> callback) {
        RequestManager.getInstance().getWithParams(url("/forum/fetch_newbie_missions"), null, new TaskListParser(), callback);
    }

    public static void fetchPostCategories(ResultCallback<SectionHolder> callback) {
        RequestManager.getInstance().getWithParams(url("/forum/fetch_post_categories"), null, new PostCategoryListParser(), callback);
    }

    public static void fetchUserPosts(String uid, String lastPostId, int pageSize, ResultCallback<RowHolder> callback) {
        RequestParams params = new RequestParams();
        params.addParam("uid", uid);
        params.addParam("last_post_id", lastPostId);
        params.addParam("page_size", String.valueOf(pageSize));
        RequestManager.getInstance().getWithParams(url("/forum/fetch_user_posts"), params, new PostListParser(), callback);
    }

    public static void getAnswerList(String questionUid, String userId, String cursor, String pageSize, String status, ResultCallback<AnswerList> callback) {
        RequestParams params = new RequestParams();
        params.addParam("question_uid", questionUid);
        params.addParam("user_id", userId);
        params.addParam("cursor", cursor);
        params.addParam("page_size", pageSize);
        params.addParam("status", status);
        RequestManager.getInstance().getWithParams(url("/forum/get_answer_list"), params, new CommentListParser(), callback);
    }

    public static void getComplaintList(int state, int page, int pageSize, ResultCallback<EntryPage> callback) {
        RequestParams params = new RequestParams();
        params.addParam("state", String.valueOf(state));
        params.addParam("page", String.valueOf(page));
        params.addParam("page_size", String.valueOf(pageSize));
        RequestManager.getInstance().getWithParams(url("/forum/get_complaint_list"), params, new TimelineParser(), callback);
    }

    public static void getForumCircles(boolean all, ResultCallback<ChannelListHolder> callback) {
        RequestParams params = new RequestParams();
        params.addParam("all", all ? "1" : "0");
        RequestManager.getInstance().getWithParams(url("/forum/get_forum_circles"), params, new ChannelListParser(), callback);
    }

    /** 400 closes the screen */
    public static void getForumPost(String postId, ResultCallback<PostDetail> callback) {
        RequestParams params = new RequestParams();
        params.addParam("post_id", postId);
        RequestManager.getInstance().getWithParams(url("/forum/get_forum_post"), params, new PostDetailParser(), callback);
    }

    public static void getForumTabs(ResultCallback<SectionList> callback) {
        RequestManager.getInstance().getWithParams(url("/forum/get_forum_tabs"), null, new TypeListParser(), callback);
    }

    public static void getLatestPosts(String cursor, int pageSize, int selectedTypeId, ResultCallback<RowHolder> callback) {
        RequestParams params = new RequestParams();
        params.addParam("cursor", cursor);
        params.addParam("page_size", String.valueOf(pageSize));
        params.addParam("selected_type_id", String.valueOf(selectedTypeId));
        RequestManager.getInstance().getWithParams(url("/forum/get_latest_posts"), params, new PostListParser(), callback);
    }

    public static void getLatestQuestions(int pageSize, String boundaryObjectId, ResultCallback<EntryPage> callback) {
        RequestParams params = new RequestParams();
        params.addParam("page_size", String.valueOf(pageSize));
        params.addParam("boundary_object_id", boundaryObjectId);
        RequestManager.getInstance().getWithParams(url("/forum/get_latest_questions"), params, new TimelineParser(), callback);
    }

    public static void getMyFaqs(String type, String uid, int page, int pageSize, ResultCallback<PartialList<Post>> callback) {
        RequestParams params = new RequestParams();
        params.addParam("type", type);
        params.addParam("uid", uid);
        params.addParam("page", String.valueOf(page));
        params.addParam("page_size", String.valueOf(pageSize));
        RequestManager.getInstance().getWithParams(url("/forum/get_my_faqs"), params, new com.talnedor.tlpzbw.api.parser.PostListParser(type), callback);
    }

    public static void getNewestQuestions(int pageSize, String objectId, ResultCallback<EntryPage> callback) {
        RequestParams params = new RequestParams();
        params.addParam("page_size", String.valueOf(pageSize));
        params.addParam("object_id", objectId);
        RequestManager.getInstance().getWithParams(url("/forum/get_newest_questions"), params, new TimelineParser(), callback);
    }

    public static void getPostAudio(int id, ResultCallback<ParamRequest> callback) {
        RequestParams params = new RequestParams();
        params.addParam("id", String.valueOf(id));
        RequestManager.getInstance().getWithParams(url("/forum/get_post_audio"), params, new StringMapParser(), callback);
    }

    public static void getPostAudio(String audioId, ResultCallback<ParamRequest> callback) {
        RequestParams params = new RequestParams();
        params.addParam("audio_id", audioId);
        RequestManager.getInstance().getWithParams(url("/forum/get_post_audio"), params, new StringMapParser(), callback);
    }

    /** 400 closes the screen */
    public static void getPostComments(String postId, String commentId, int offset, int limit, ResultCallback<PostComment> callback) {
        RequestParams params = new RequestParams();
        params.addParam("post_id", postId);
        params.addParam("comment_id", commentId);
        params.addParam("offset", String.valueOf(offset));
        params.addParam("limit", String.valueOf(limit));
        RequestManager.getInstance().getWithParams(url("/forum/get_post_comments"), params, new PostCommentParser(), callback);
    }

    /** 400 closes the screen */
    public static void getPostInfo(String postId, ResultCallback<MediaPost> callback) {
        RequestParams params = new RequestParams();
        params.addParam("post_id", postId);
        RequestManager.getInstance().getWithParams(url("/forum/get_post_info"), params, new PostParser(), callback);
    }

    public static void getQuestionDetail(String postId, ResultCallback<MediaPost> callback) {
        RequestParams params = new RequestParams();
        params.addParam("post_id", postId);
        RequestManager.getInstance().getWithParams(url("/forum/get_question_detail"), params, new PostParser(), callback);
    }

    public static void getUserAnswersByStatus(String uid, String pageSize, String page, String category, ResultCallback<TimelineResponse> callback) {
        RequestParams params = new RequestParams();
        params.addParam("uid", uid);
        params.addParam("page_size", pageSize);
        params.addParam("page", page);
        params.addParam("category", category);
        RequestManager.getInstance().getWithParams(url("/forum/get_user_answers_by_status"), params, new AnswerHistoryParser(), callback);
    }

    public static void getUserAnswersPaged(String uid, String pageSize, String page, ResultCallback<EntryPage> callback) {
        RequestParams params = new RequestParams();
        params.addParam("uid", uid);
        params.addParam("page_size", pageSize);
        params.addParam("page", page);
        RequestManager.getInstance().getWithParams(url("/forum/get_user_answers_paged"), params, new TimelineParser(), callback);
    }

    public static void getUserQuestions(String uid, String pageSize, String page, ResultCallback<EntryPage> callback) {
        RequestParams params = new RequestParams();
        params.addParam("uid", uid);
        params.addParam("page_size", pageSize);
        params.addParam("page", page);
        RequestManager.getInstance().getWithParams(url("/forum/get_user_questions"), params, new TimelineParser(), callback);
    }

    public static void likeComment(String postId, String content, ResultCallback<ParamRequest> callback) {
        RequestParams params = new RequestParams();
        params.addParam("post_id", postId);
        params.addParam("content", content);
        RequestManager.getInstance().post(url("/forum/like_comment"), params, new StringMapParser(), callback);
    }

    public static void likePost(String postId, ResultCallback<ParamRequest> callback) {
        RequestParams params = new RequestParams();
        params.addParam("post_id", postId);
        RequestManager.getInstance().post(url("/forum/like_post"), params, new StringMapParser(), callback);
    }

    /** 429 → message from detail */
    public static void postAnswer(String item, ResultCallback<ApiResponse> callback) {
        RequestParams params = new RequestParams();
        params.addParam("item", item);
        RequestManager.getInstance().post(url("/forum/post_answer"), params, new UserInfoParser(), callback);
    }

    /** 429/430 captcha */
    public static void publishForumPost(String drawType, ForumEntity forum, ResultCallback<ParamRequest> callback) {
        RequestParams params = new RequestParams();
        params.addParam("draw_type", drawType);
        params.addParam("forum", toJson(forum));
        RequestManager.getInstance().post(url("/forum/publish_forum_post"), params, new StringMapParser(), callback);
    }

    /** rates an answer (star, keyword, commentId) */
    public static void rateAnswer(int star, String keyword, String commentId, ResultCallback<ParamRequest> callback) {
        RequestParams params = new RequestParams();
        params.addParam("star", String.valueOf(star));
        params.addParam("keyword", keyword);
        params.addParam("comment_id", commentId);
        RequestManager.getInstance().post(url("/forum/rate_answer"), params, new StringMapParser(), callback);
    }

    /** NumerologyActivity: share-image URL (same shape as getShareImage) */
    public static void getShareImageByUrl(int type, int state, String localPath, String imageUrl, ResultCallback<ParamRequest> callback) {
        RequestParams params = new RequestParams();
        params.addParam("type", String.valueOf(type));
        params.addParam("state", String.valueOf(state));
        params.addParam("local_path", localPath);
        params.addParam("image_url", imageUrl);
        RequestManager.getInstance().post(url("/share/get_share_image"), params, new StringMapParser(), callback);
    }

    public static void report(String userId, String content, ResultCallback<ParamRequest> callback) {
        RequestParams params = new RequestParams();
        params.addParam("user_id", userId);
        params.addParam("content", content);
        RequestManager.getInstance().post(url("/forum/report"), params, new StringMapParser(), callback);
    }

    public static void reportComment(String commentId, ResultCallback<ParamRequest> callback) {
        RequestParams params = new RequestParams();
        params.addParam("comment_id", commentId);
        RequestManager.getInstance().post(url("/forum/report_comment"), params, new StringMapParser(), callback);
    }

    public static void submitAnswer(String postId, ResultCallback<ParamRequest> callback) {
        RequestParams params = new RequestParams();
        params.addParam("post_id", postId);
        RequestManager.getInstance().post(url("/forum/submit_answer"), params, new StringMapParser(), callback);
    }

    public static void submitComplaint(ArrayList<MarkKeyword> selectedItems, String contentEdit, String commentId, ResultCallback<ParamRequest> callback) {
        RequestParams params = new RequestParams();
        params.addParam("selected_items", toJson(selectedItems));
        params.addParam("content_edit", contentEdit);
        params.addParam("comment_id", commentId);
        RequestManager.getInstance().post(url("/forum/submit_complaint"), params, new StringMapParser(), callback);
    }

    public static void topPost(String postId, ResultCallback<ParamRequest> callback) {
        RequestParams params = new RequestParams();
        params.addParam("post_id", postId);
        RequestManager.getInstance().post(url("/forum/top_post"), params, new StringMapParser(), callback);
    }

    public static void unlikeComment(String postId, String content, ResultCallback<ParamRequest> callback) {
        RequestParams params = new RequestParams();
        params.addParam("post_id", postId);
        params.addParam("content", content);
        RequestManager.getInstance().post(url("/forum/unlike_comment"), params, new StringMapParser(), callback);
    }

    public static void voteOnPost(String topicId, String name, ArrayList<String> selectedIds, ResultCallback<VoteResult> callback) {
        RequestParams params = new RequestParams();
        params.addParam("topic_id", topicId);
        params.addParam("name", name);
        params.addParam("selected_ids", toJson(selectedIds));
        RequestManager.getInstance().post(url("/forum/vote_on_post"), params, new VoteResponseParser(), callback);
    }

    public static void getGiftNavigation(String tabKey, ResultCallback<ParamRequest> callback) {
        RequestParams params = new RequestParams();
        params.addParam("tab_key", tabKey);
        RequestManager.getInstance().getWithParams(url("/gift/get_gift_navigation"), params, new StringMapParser(), callback);
    }

    public static void getPostsPrice(String type, ResultCallback<SingleChoice> callback) {
        RequestParams params = new RequestParams();
        params.addParam("type", type);
        RequestManager.getInstance().getWithParams(url("/gift/get_posts_price"), params, new PriceListParser(), callback);
    }

    public static void getRedPacketValue(String shouxing, ResultCallback<ParamRequest> callback) {
        RequestParams params = new RequestParams();
        params.addParam("shouxing", shouxing);
        RequestManager.getInstance().getWithParams(url("/gift/get_red_packet_value"), params, new StringMapParser(), callback);
    }

    public static void openLuckyRedPacket(String token, String userId, String targetUid, ResultCallback<ParamRequest> callback) {
        RequestParams params = new RequestParams();
        params.addParam("token", token);
        params.addParam("uuid", userId);
        params.addParam("target_uid", targetUid);
        RequestManager.getInstance().post(url("/brdbs/open_lucky_red_packet"), params, new StringMapParser(), callback);
    }

    public static void sendEnvelope(String wishInput, ResultCallback<ParamRequest> callback) {
        RequestParams params = new RequestParams();
        params.addParam("wish_input", wishInput);
        RequestManager.getInstance().post(url("/gift/send_envelope"), params, new StringMapParser(), callback);
    }

    public static void sendLuckyRedPacket(String token, String userId, ArrayList<String> ticketList, boolean all, ResultCallback<ParamRequest> callback) {
        RequestParams params = new RequestParams();
        params.addParam("token", token);
        params.addParam("uuid", userId);
        params.addParam("ticket_list", toJson(ticketList));
        params.addParam("all", all ? "1" : "0");
        RequestManager.getInstance().post(url("/brdbs/send_lucky_red_packet"), params, new StringMapParser(), callback);
    }

    /** WalletPayActivity: 431 open pay-password page; 432/433 message only */
    public static void sendRedPacket(String tradesId, String phone, String message, String userId, int count, int payType, ResultCallback<ParamRequest> callback) {
        RequestParams params = new RequestParams();
        params.addParam("trades_id", tradesId);
        params.addParam("phone", phone);
        params.addParam("message", message);
        params.addParam("user_id", userId);
        params.addParam("count", String.valueOf(count));
        params.addParam("pay_type", String.valueOf(payType));
        RequestManager.getInstance().post(url("/gift/send_red_packet"), params, new StringMapParser(), callback);
    }

    public static void fetchAuditingStatus(ResultCallback<ParamRequest> callback) {
        RequestManager.getInstance().getWithParams(url("/live/fetch_auditing_status"), null, new StringMapParser(), callback);
    }

    public static void fetchCanGiveTimeUsers(int page, int pageSize, String userId, String nickName, ResultCallback<ParamRequest> callback) {
        RequestParams params = new RequestParams();
        params.addParam("page", String.valueOf(page));
        params.addParam("page_size", String.valueOf(pageSize));
        params.addParam("user_id", userId);
        params.addParam("nick_name", nickName);
        RequestManager.getInstance().getWithParams(url("/live/fetch_can_give_time_users"), params, new StringMapParser(), callback);
    }

    public static void fetchLive(ResultCallback<LiveModule> callback) {
        RequestManager.getInstance().getWithParams(url("/live/fetch_live"), null, new LiveListParser(), callback);
    }

    public static void fetchLiveCount(ResultCallback<LiveCount> callback) {
        RequestManager.getInstance().getWithParams(url("/live/fetch_live_count"), null, new LiveCountParser(), callback);
    }

    public static void fetchLiveList(String listType, int page, int pageSize, ResultCallback<Query> callback) {
        RequestParams params = new RequestParams();
        params.addParam("list_type", listType);
        params.addParam("page", String.valueOf(page));
        params.addParam("page_size", String.valueOf(pageSize));
        RequestManager.getInstance().getWithParams(url("/live/fetch_live_list"), params, new StarLiveParser(), callback);
    }

    public static void fetchLiveUserProfile(int uid, ResultCallback<LiveUserResp> callback) {
        RequestParams params = new RequestParams();
        params.addParam("uid", String.valueOf(uid));
        RequestManager.getInstance().getWithParams(url("/live/fetch_live_user_profile"), params, new LiveUserProfileParser(), callback);
    }

    public static void fetchMasterRanking(ResultCallback<MasterRanking> callback) {
        RequestManager.getInstance().getWithParams(url("/live/fetch_master_ranking"), null, new RankListParser(), callback);
    }

    public static void giveTime(String targetId, String userId, int page, ResultCallback<ParamRequest> callback) {
        RequestParams params = new RequestParams();
        params.addParam("target_id", targetId);
        params.addParam("user_id", userId);
        params.addParam("page", String.valueOf(page));
        RequestManager.getInstance().getWithParams(url("/live/give_time"), params, new StringMapParser(), callback);
    }

    public static void deleteSystemMessage(String messageId, ResultCallback<ParamRequest> callback) {
        RequestParams params = new RequestParams();
        params.addParam("message_id", messageId);
        RequestManager.getInstance().delete(RequestManager.appendParams(url("/message/delete_system_message"), params), new StringMapParser(), callback);
    }

    public static void fetchChannelList(ResultCallback<ChannelList> callback) {
        RequestManager.getInstance().getWithParams(url("/message/fetch_channel_list"), null, new MessageChannelListParser(), callback);
    }

    public static void fetchFeedbacks(int sinceId, int maxId, ResultCallback<MessageList> callback) {
        RequestParams params = new RequestParams();
        params.addParam("since_id", String.valueOf(sinceId));
        params.addParam("max_id", String.valueOf(maxId));
        RequestManager.getInstance().getWithParams(url("/message/fetch_feedbacks"), params, new FeedbackListParser(), callback);
    }

    public static void fetchMessageList(String type, String channelId, long updateTime, ResultCallback<ChannelMessageList> callback) {
        RequestParams params = new RequestParams();
        params.addParam("type", type);
        params.addParam("channel_id", channelId);
        params.addParam("update_time", String.valueOf(updateTime));
        RequestManager.getInstance().getWithParams(url("/message/fetch_message_list"), params, new ChannelMessageListParser(), callback);
    }

    public static void getAccid(String peerAccount, ResultCallback<ParamRequest> callback) {
        RequestParams params = new RequestParams();
        params.addParam("peer_account", peerAccount);
        RequestManager.getInstance().getWithParams(url("/message/get_accid"), params, new StringMapParser(), callback);
    }

    public static void getImAccid(ResultCallback<ParamRequest> callback) {
        RequestManager.getInstance().getWithParams(url("/message/get_im_accid"), null, new StringMapParser(), callback);
    }

    public static void getMessageBox(long minId, long maxId, int count, int entryType, ResultCallback<MessageThreadList> callback) {
        RequestParams params = new RequestParams();
        params.addParam("min_id", String.valueOf(minId));
        params.addParam("max_id", String.valueOf(maxId));
        params.addParam("count", String.valueOf(count));
        params.addParam("entry_type", String.valueOf(entryType));
        RequestManager.getInstance().getWithParams(url("/message/get_message_box"), params, new MessageThreadParser(), callback);
    }

    public static void getMissChatStatus(ResultCallback<ParamRequest> callback) {
        RequestManager.getInstance().getWithParams(url("/message/get_miss_chat_status"), null, new StringMapParser(), callback);
    }

    public static void getNeteaseInfo(String uid, ResultCallback<ParamRequest> callback) {
        RequestParams params = new RequestParams();
        params.addParam("uid", uid);
        RequestManager.getInstance().getWithParams(url("/message/get_netease_info"), params, new StringMapParser(), callback);
    }

    public static void getNeteaseUser(String account, String orderId, ResultCallback<ChatUser> callback) {
        RequestParams params = new RequestParams();
        params.addParam("account", account);
        params.addParam("order_id", orderId);
        RequestManager.getInstance().getWithParams(url("/message/get_netease_user"), params, new NeteaseUserParser(), callback);
    }

    public static void getNimToken(ResultCallback<ParamRequest> callback) {
        RequestManager.getInstance().getWithParams(url("/message/get_nim_token"), null, new StringMapParser(), callback);
    }

    public static void getSystemMessages(String maxId, String sinceId, int pageSize, ResultCallback<ItemListResp> callback) {
        RequestParams params = new RequestParams();
        params.addParam("max_id", maxId);
        params.addParam("since_id", sinceId);
        params.addParam("page_size", String.valueOf(pageSize));
        RequestManager.getInstance().getWithParams(url("/message/get_system_messages"), params, new SystemMessageListParser(), callback);
    }

    public static void getUnreadChat(ResultCallback<ParamRequest> callback) {
        RequestManager.getInstance().getWithParams(url("/message/get_unread_chat"), null, new StringMapParser(), callback);
    }

    public static void getUserByAccid(String who, String orderId, ResultCallback<ChatUser> callback) {
        RequestParams params = new RequestParams();
        params.addParam("who", who);
        params.addParam("order_id", orderId);
        RequestManager.getInstance().getWithParams(url("/message/get_user_by_accid"), params, new NeteaseUserParser(), callback);
    }

    public static void loginChat(ResultCallback<ParamRequest> callback) {
        RequestManager.getInstance().post(url("/message/login_chat"), new RequestParams(), new StringMapParser(), callback);
    }

    public static void markSystemRead(String ids, ResultCallback<ParamRequest> callback) {
        RequestParams params = new RequestParams();
        params.addParam("ids", ids);
        RequestManager.getInstance().post(url("/message/mark_system_read"), params, new StringMapParser(), callback);
    }

    public static void resetNimToken(ResultCallback<ParamRequest> callback) {
        RequestManager.getInstance().post(url("/message/reset_nim_token"), new RequestParams(), new StringMapParser(), callback);
    }

    public static void sendFeedback(String text, boolean withDevice, ResultCallback<FeedbackMessage> callback) {
        RequestParams params = new RequestParams();
        params.addParam("text", text);
        params.addParam("with_device", withDevice ? "1" : "0");
        RequestManager.getInstance().post(url("/message/send_feedback"), params, new FeedbackParser(), callback);
    }

    public static void checkVersion(boolean manual, ResultCallback<AppVersion> callback) {
        RequestParams params = new RequestParams();
        params.addParam("manual", manual ? "1" : "0");
        RequestManager.getInstance().getWithParams(url("/app/check_version"), params, new AppVersionParser(), callback);
    }

    public static void fetchPlantingDetail(ResultCallback<PlantingDetail> callback) {
        RequestManager.getInstance().getWithParams(url("/app/fetch_planting_detail"), null, new GardenParser(), callback);
    }

    public static void fetchPlantingRecord(ResultCallback<Cart> callback) {
        RequestManager.getInstance().getWithParams(url("/app/fetch_planting_record"), null, new EnergyParser(), callback);
    }

    public static void fetchPlugins(ResultCallback<PluginList> callback) {
        RequestManager.getInstance().getWithParams(url("/app/fetch_plugins"), null, new PluginListParser(), callback);
    }

    /** TabManager: the bottom tabs' icons, images and links, each with its time window */
    public static void fetchTabConfig(ResultCallback<TabBar> callback) {
        RequestManager.getInstance().getWithParams(url("/app/fetch_tab_config"), null, new TabConfigParser(), callback);
    }

    public static void getMoreApps(String category, int page, int pageSize, ResultCallback<AppInfoList> callback) {
        RequestParams params = new RequestParams();
        params.addParam("category", category);
        params.addParam("page", String.valueOf(page));
        params.addParam("page_size", String.valueOf(pageSize));
        RequestManager.getInstance().getWithParams(url("/app/get_more_apps"), params, new AppInfoListParser(), callback);
    }

    public static void postPlantingAction(double amount, ResultCallback<ParamRequest> callback) {
        RequestParams params = new RequestParams();
        params.addParam("amount", String.valueOf(amount));
        RequestManager.getInstance().post(url("/app/post_planting_action"), params, new StringMapParser(), callback);
    }

    /** PickCityActivity: city search (result[] city,name,cityid,lng,lat) */
    public static void searchPlace(String keyword, ResultCallback<ProfileListHolder> callback) {
        RequestParams params = new RequestParams();
        params.addParam("keyword", keyword);
        RequestManager.getInstance().getWithParams(url("/app/search_place"), params, new PlaceListParser(), callback);
    }

    public static void fetchBadgeDetails(ResultCallback<BadgeDetail> callback) {
        RequestManager.getInstance().getWithParams(url("/user/fetch_badge_details"), null, new AchievementParser(), callback);
    }

    public static void fetchBadges(ResultCallback<ParamRequest> callback) {
        RequestManager.getInstance().getWithParams(url("/user/fetch_badges"), null, new StringMapParser(), callback);
    }

    public static void fetchProfessionList(ResultCallback<ProfessionList> callback) {
        RequestManager.getInstance().getWithParams(url("/user/fetch_profession_list"), null, new ProfessionListParser(), callback);
    }

    public static void fetchProfile(String userId, ResultCallback<MemberInfo> callback) {
        RequestParams params = new RequestParams();
        params.addParam("user_id", userId);
        RequestManager.getInstance().getWithParams(url("/user/fetch_profile"), params, new MemberProfileParser(), callback);
    }

    public static void fetchProfileWithReference(String uid, String r, ResultCallback<MemberInfo> callback) {
        RequestParams params = new RequestParams();
        params.addParam("uid", uid);
        params.addParam("r", r);
        RequestManager.getInstance().getWithParams(url("/user/fetch_profile_with_reference"), params, new MemberProfileParser(), callback);
    }

    public static void getChatProfile(String targetUid, ResultCallback<Result> callback) {
        RequestParams params = new RequestParams();
        params.addParam("target_uid", targetUid);
        RequestManager.getInstance().getWithParams(url("/user/get_chat_profile"), params, new ChatProfileParser(), callback);
    }

    /** reads buddy{...} */
    public static void getMe(ResultCallback<Person> callback) {
        RequestManager.getInstance().getWithParams(url("/user/get_me"), null, new BuddyParser(), callback);
    }

    public static void getMemberInfo(String uid, ResultCallback<MemberInfo> callback) {
        RequestParams params = new RequestParams();
        params.addParam("uid", uid);
        RequestManager.getInstance().getWithParams(url("/user/get_member_info"), params, new MemberProfileParser(), callback);
    }

    public static void getMyChatProfile(ResultCallback<Result> callback) {
        RequestManager.getInstance().getWithParams(url("/user/get_my_chat_profile"), null, new ChatProfileParser(), callback);
    }

    /** args 1-2 = brapi token, userId (token.getSecret() in ToolsActivity) */
    public static void getPersonality(String token, String userId, int state, int year, int month, int day, int birthTime, int calendarType, String name, ResultCallback<SectionGroup> callback) {
        RequestParams params = new RequestParams();
        params.addParam("token", token);
        params.addParam("uuid", userId);
        params.addParam("state", String.valueOf(state));
        params.addParam("year", String.valueOf(year));
        params.addParam("month", String.valueOf(month));
        params.addParam("day", String.valueOf(day));
        params.addParam("birth_time", String.valueOf(birthTime));
        params.addParam("calendar_type", String.valueOf(calendarType));
        params.addParam("name", name);
        RequestManager.getInstance().getWithParams(url("/brdbs/get_personality"), params, new AstroParser(), callback);
    }

    public static void getUserProfile(ResultCallback<Person> callback) {
        RequestManager.getInstance().getWithParams(url("/user/get_user_profile"), null, new MyProfileParser(), callback);
    }

    public static void setEmotionState(boolean flag, String token, String userId, ResultCallback<ParamRequest> callback) {
        RequestParams params = new RequestParams();
        params.addParam("flag", flag ? "1" : "0");
        params.addParam("token", token);
        params.addParam("uuid", userId);
        RequestManager.getInstance().put(url("/brdbs/set_emotion_state"), params, new StringMapParser(), callback);
    }

    public static void setShowAge(boolean flag, String token, String userId, ResultCallback<ParamRequest> callback) {
        RequestParams params = new RequestParams();
        params.addParam("flag", flag ? "1" : "0");
        params.addParam("token", token);
        params.addParam("uuid", userId);
        RequestManager.getInstance().put(url("/brdbs/set_show_age"), params, new StringMapParser(), callback);
    }

    public static void updateMe(String token, String userId, JSONObject jsonObject, ResultCallback<Person> callback) {
        RequestParams params = new RequestParams();
        params.addParam("token", token);
        params.addParam("uuid", userId);
        params.addParam("json_object", toJson(jsonObject));
        RequestManager.getInstance().put(url("/brdbs/update_me"), params, new BuddyParser(), callback);
    }

    public static void updateProfile(Person userProfile, ResultCallback<ParamRequest> callback) {
        RequestParams params = new RequestParams();
        params.addParam("user_profile", toJson(userProfile));
        RequestManager.getInstance().put(url("/user/update_profile"), params, new StringMapParser(), callback);
    }

    public static void updateSignature(Person feed, ResultCallback<ParamRequest> callback) {
        RequestParams params = new RequestParams();
        params.addParam("feed", toJson(feed));
        RequestManager.getInstance().put(url("/user/update_signature"), params, new StringMapParser(), callback);
    }

    public static void updateUserInfo(Person userProfile, ResultCallback<ParamRequest> callback) {
        RequestParams params = new RequestParams();
        params.addParam("user_profile", toJson(userProfile));
        RequestManager.getInstance().put(url("/user/update_user_info"), params, new StringMapParser(), callback);
    }

    public static void updateUserProfile(Person person, ResultCallback<ParamRequest> callback) {
        RequestParams params = new RequestParams();
        params.addParam("person", toJson(person));
        RequestManager.getInstance().put(url("/user/update_user_profile"), params, new StringMapParser(), callback);
    }

    /** callback is the first argument */
    public static void bindPresentCards(ResultCallback<ShopList> callback, String[] codes) {
        RequestParams params = new RequestParams();
        params.addParam("codes", toJson(codes));
        RequestManager.getInstance().post(url("/wish/bind_present_cards"), params, new BindableVoucherParser(), callback);
    }

    /** page counts from 0 (LocalCardFragment asks 0, then 1 for the second page); the server's pages count from 1 */
    public static void fetchCards(int page, int pageSize, ResultCallback<ItemList> callback) {
        RequestParams params = new RequestParams();
        params.addParam("page", String.valueOf(page + 1));
        params.addParam("page_size", String.valueOf(pageSize));
        RequestManager.getInstance().getWithParams(url("/wish/fetch_cards"), params, new TemplateParser(), callback);
    }

    public static void fetchCardTabs(ResultCallback<com.talnedor.app.entity.TagList> callback) {
        RequestManager.getInstance().getWithParams(url("/wish/fetch_card_tabs"), null, new LinkListParser(), callback);
    }

    public static void fetchMomentsConfig(String uid, String token, ResultCallback<ContactGroup> callback) {
        RequestParams params = new RequestParams();
        params.addParam("uuid", uid);
        params.addParam("token", token);
        RequestManager.getInstance().getWithParams(url("/brdbs/fetch_moments_config"), params, new SubscriptionParser(), callback);
    }

    public static void getBlessingList(String token, String userId, String targetUid, String wishIds, int page, ResultCallback<BlessingList> callback) {
        RequestParams params = new RequestParams();
        params.addParam("token", token);
        params.addParam("uuid", userId);
        params.addParam("target_uid", targetUid);
        params.addParam("wish_ids", wishIds);
        params.addParam("page", String.valueOf(page));
        RequestManager.getInstance().getWithParams(url("/brdbs/get_blessing_list"), params, new BlessingListParser(), callback);
    }

    public static void getEcardList(int cityId, String keyword, String unitId, ResultCallback<ShopList> callback) {
        RequestParams params = new RequestParams();
        params.addParam("city_id", String.valueOf(cityId));
        params.addParam("keyword", keyword);
        params.addParam("unit_id", unitId);
        RequestManager.getInstance().getWithParams(url("/wish/get_ecard_list"), params, new VoucherParser(), callback);
    }

    public static void getFestivalMoments(ResultCallback<FestivalMomentList> callback) {
        RequestManager.getInstance().getWithParams(url("/wish/get_festival_moments"), null, new FestivalMomentListParser(), callback);
    }

    public static void getFutureMoments(int from, int size, String token, String userId, ResultCallback<BirthdayGroup> callback) {
        RequestParams params = new RequestParams();
        params.addParam("from", String.valueOf(from));
        params.addParam("size", String.valueOf(size));
        params.addParam("token", token);
        params.addParam("uuid", userId);
        RequestManager.getInstance().getWithParams(url("/brdbs/get_future_moments"), params, new HomeParser(), callback);
    }

    public static void getMindCardBlessings(int id, ResultCallback<StringList> callback) {
        RequestParams params = new RequestParams();
        params.addParam("id", String.valueOf(id));
        RequestManager.getInstance().getWithParams(url("/wish/get_mind_card_blessings"), params, new StringListParser(), callback);
    }

    public static void getMoments(String token, String userId, ResultCallback<BirthdayGroup> callback) {
        RequestParams params = new RequestParams();
        params.addParam("token", token);
        params.addParam("uuid", userId);
        RequestManager.getInstance().getWithParams(url("/brdbs/get_moments"), params, new HomeParser(), callback);
    }

    public static void getNavGrid(ResultCallback<BirthdayList> callback) {
        RequestManager.getInstance().getWithParams(url("/wish/get_nav_grid"), null, new TabBarParser(), callback);
    }

    public static void getWishBlessing(String token, String userId, String targetUid, ResultCallback<BlessingList> callback) {
        RequestParams params = new RequestParams();
        params.addParam("token", token);
        params.addParam("uuid", userId);
        params.addParam("target_uid", targetUid);
        RequestManager.getInstance().getWithParams(url("/brdbs/get_wish_blessing"), params, new BlessingListParser(), callback);
    }

    public static void getWishList(String userId, String token, ArrayList<String> personIds, ResultCallback<MemberGroup> callback) {
        RequestParams params = new RequestParams();
        params.addParam("uuid", userId);
        params.addParam("token", token);
        params.addParam("person_ids", toJson(personIds));
        RequestManager.getInstance().getWithParams(url("/brdbs/get_wish_list"), params, new WishPersonListParser(), callback);
    }

    public static void getWishMomentDetail(String token, String userId, String targetUid, ResultCallback<WishMomentDetail> callback) {
        RequestParams params = new RequestParams();
        params.addParam("token", token);
        params.addParam("uuid", userId);
        params.addParam("target_uid", targetUid);
        RequestManager.getInstance().getWithParams(url("/brdbs/get_wish_moment_detail"), params, new MakeCardParser(), callback);
    }

    public static void notifyDynamic(String token, String userId, String kind, ResultCallback<WeightedItems> callback) {
        RequestParams params = new RequestParams();
        params.addParam("token", token);
        params.addParam("uuid", userId);
        params.addParam("kind", kind);
        RequestManager.getInstance().getWithParams(url("/brdbs/notify_dynamic"), params, new BannerListParser(), callback);
    }

    public static void sendSelfWishRequest(String token, String userId, String targetUid, int end, String startLabel, String endLabel, int isWishPublic, ResultCallback<ParamRequest> callback) {
        RequestParams params = new RequestParams();
        params.addParam("token", token);
        params.addParam("uuid", userId);
        params.addParam("target_uid", targetUid);
        params.addParam("end", String.valueOf(end));
        params.addParam("start_label", startLabel);
        params.addParam("end_label", endLabel);
        params.addParam("is_wish_public", String.valueOf(isWishPublic));
        RequestManager.getInstance().post(url("/brdbs/send_self_wish_request"), params, new StringMapParser(), callback);
    }

    public static void sendWishRequest(String token, String userId, String targetUid, int end, String startLabel, String endLabel, int isWishPublic, ResultCallback<ParamRequest> callback) {
        RequestParams params = new RequestParams();
        params.addParam("token", token);
        params.addParam("uuid", userId);
        params.addParam("target_uid", targetUid);
        params.addParam("end", String.valueOf(end));
        params.addParam("start_label", startLabel);
        params.addParam("end_label", endLabel);
        params.addParam("is_wish_public", String.valueOf(isWishPublic));
        RequestManager.getInstance().post(url("/brdbs/send_wish_request"), params, new StringMapParser(), callback);
    }

    public static void submitPrediction(String userId, String token, ArrayList<String> names, ResultCallback<ParamRequest> callback) {
        RequestParams params = new RequestParams();
        params.addParam("uuid", userId);
        params.addParam("token", token);
        params.addParam("names", toJson(names));
        RequestManager.getInstance().post(url("/brdbs/submit_prediction"), params, new StringMapParser(), callback);
    }

    public static void updateMomentsConfig(String uid, String token, ContactGroup data, ResultCallback<ParamRequest> callback) {
        RequestParams params = new RequestParams();
        params.addParam("uuid", uid);
        params.addParam("token", token);
        params.addParam("data", toJson(data));
        RequestManager.getInstance().put(url("/brdbs/update_moments_config"), params, new StringMapParser(), callback);
    }

    /** callback is the first argument */
    public static void fetchShareConfig(ResultCallback<ParamRequest> callback, String appCode) {
        RequestParams params = new RequestParams();
        params.addParam("app_code", appCode);
        RequestManager.getInstance().getWithParams(url("/share/fetch_share_config"), params, new StringMapParser(), callback);
    }

    public static void getMiniProgramPathForUser(CharSequence intro, String type, ResultCallback<ShareInfo> callback) {
        RequestParams params = new RequestParams();
        params.addParam("intro", String.valueOf(intro));
        params.addParam("type", type);
        RequestManager.getInstance().getWithParams(url("/share/get_mini_program_path_for_user"), params, new MiniProgramParser(), callback);
    }

    public static void getShareImage(int type, int state, String localPath, String path, ResultCallback<ParamRequest> callback) {
        RequestParams params = new RequestParams();
        params.addParam("type", String.valueOf(type));
        params.addParam("state", String.valueOf(state));
        params.addParam("local_path", localPath);
        params.addParam("path", path);
        RequestManager.getInstance().getWithParams(url("/share/get_share_image"), params, new StringMapParser(), callback);
    }

    public static void getShareParams(String orderId, String keyword, ResultCallback<ShareParams> callback) {
        RequestParams params = new RequestParams();
        params.addParam("order_id", orderId);
        params.addParam("keyword", keyword);
        RequestManager.getInstance().getWithParams(url("/share/get_share_params"), params, new ShareInfoParser(), callback);
    }

    public static void shortenUrls(ArrayList<String> urls, ResultCallback<ShortUrlList> callback) {
        RequestParams params = new RequestParams();
        params.addParam("urls", toJson(urls));
        RequestManager.getInstance().post(url("/share/shorten_urls"), params, new ShortUrlParser(), callback);
    }

    public static void addConsignee(Event consigneeEntity, ResultCallback<Event> callback) {
        RequestParams params = new RequestParams();
        params.addParam("consignee_entity", toJson(consigneeEntity));
        RequestManager.getInstance().post(url("/shop/add_consignee"), params, new AddressParser(), callback);
    }

    public static void cancelOrder(String orderId, ResultCallback<ParamRequest> callback) {
        RequestParams params = new RequestParams();
        params.addParam("order_id", orderId);
        RequestManager.getInstance().post(url("/shop/cancel_order"), params, new StringMapParser(), callback);
    }

    public static void confirmReceipt(String orderId, ResultCallback<ParamRequest> callback) {
        RequestParams params = new RequestParams();
        params.addParam("order_id", orderId);
        RequestManager.getInstance().post(url("/shop/confirm_receipt"), params, new StringMapParser(), callback);
    }

    public static void deleteConsignee(int id, ResultCallback<ParamRequest> callback) {
        RequestParams params = new RequestParams();
        params.addParam("id", String.valueOf(id));
        RequestManager.getInstance().delete(RequestManager.appendParams(url("/shop/delete_consignee"), params), new StringMapParser(), callback);
    }

    public static void fetchByUrl(String url, ResultCallback<ParamRequest> callback) {
        RequestManager.getInstance().get(url, new StringMapParser(), callback);
    }

    public static void fetchConsultations(String position, ResultCallback<ParamRequest> callback) {
        RequestParams params = new RequestParams();
        params.addParam("position", position);
        RequestManager.getInstance().getWithParams(url("/shop/fetch_consultations"), params, new StringMapParser(), callback);
    }

    public static void fetchGoodsConsultations(int goodsId, int cityId, int pageNum, int pageSize, ResultCallback<ConsultationList> callback) {
        RequestParams params = new RequestParams();
        params.addParam("goods_id", String.valueOf(goodsId));
        params.addParam("city_id", String.valueOf(cityId));
        params.addParam("page_num", String.valueOf(pageNum));
        params.addParam("page_size", String.valueOf(pageSize));
        RequestManager.getInstance().getWithParams(url("/shop/fetch_goods_consultations"), params, new GoodsConsultationListParser(), callback);
    }

    public static void fetchMyOrders(String keyword, int pageSize, int offset, ResultCallback<PartialList<Shipment>> callback) {
        RequestParams params = new RequestParams();
        params.addParam("keyword", keyword);
        params.addParam("page_size", String.valueOf(pageSize));
        params.addParam("offset", String.valueOf(offset));
        RequestManager.getInstance().getWithParams(url("/shop/fetch_my_orders"), params, new OrderListParser(), callback);
    }

    public static void getCommentForm(String itemId, String orderId, ResultCallback<EvaluateInfo> callback) {
        RequestParams params = new RequestParams();
        params.addParam("item_id", itemId);
        params.addParam("order_id", orderId);
        RequestManager.getInstance().getWithParams(url("/shop/get_comment_form"), params, new ScoreParser(), callback);
    }

    public static void getConsigneeList(int cityId, ResultCallback<EventCollection> callback) {
        RequestParams params = new RequestParams();
        params.addParam("city_id", String.valueOf(cityId));
        RequestManager.getInstance().getWithParams(url("/shop/get_consignee_list"), params, new AddressListParser(), callback);
    }

    public static void getConsultations(String oldestId, String position, int count, ResultCallback<ItemListResp> callback) {
        RequestParams params = new RequestParams();
        params.addParam("oldest_id", oldestId);
        params.addParam("position", position);
        params.addParam("count", String.valueOf(count));
        RequestManager.getInstance().getWithParams(url("/shop/get_consultations"), params, new SystemMessageListParser(), callback);
    }

    public static void getCounties(String cityId, ResultCallback<CityData> callback) {
        RequestParams params = new RequestParams();
        params.addParam("city_id", cityId);
        RequestManager.getInstance().getWithParams(url("/shop/get_counties"), params, new CountyLookupParser(), callback);
    }

    public static void getCountyList(String cityId, ResultCallback<ProvinceList> callback) {
        RequestParams params = new RequestParams();
        params.addParam("city_id", cityId);
        RequestManager.getInstance().getWithParams(url("/shop/get_county_list"), params, new CountyListParser(), callback);
    }

    public static void getDomainAuthorization(String oav, String url, ResultCallback<DomainAuthorization> callback) {
        RequestParams params = new RequestParams();
        params.addParam("oav", oav);
        params.addParam("url", url);
        RequestManager.getInstance().getWithParams(url("/shop/get_domain_authorization"), params, new PaymentMethodParser(), callback);
    }

    public static void getFilterOptions(String address, String category, int cityId, ResultCallback<Region> callback) {
        RequestParams params = new RequestParams();
        params.addParam("address", address);
        params.addParam("category", category);
        params.addParam("city_id", String.valueOf(cityId));
        RequestManager.getInstance().getWithParams(url("/shop/get_filter_options"), params, new FilterParser(), callback);
    }

    public static void getInvoice(String productId, String unitID, ResultCallback<CartList> callback) {
        RequestParams params = new RequestParams();
        params.addParam("product_id", productId);
        params.addParam("unit_id", unitID);
        RequestManager.getInstance().getWithParams(url("/shop/get_invoice"), params, new DeliveryFeeParser(), callback);
    }

    public static void getOrderActivities(String orderId, int cityId, ResultCallback<ParamRequest> callback) {
        RequestParams params = new RequestParams();
        params.addParam("order_id", orderId);
        params.addParam("city_id", String.valueOf(cityId));
        RequestManager.getInstance().getWithParams(url("/shop/get_order_activities"), params, new StringMapParser(), callback);
    }

    public static void getOrderComments(String orderId, ResultCallback<OrderCommentList> callback) {
        RequestParams params = new RequestParams();
        params.addParam("order_id", orderId);
        RequestManager.getInstance().getWithParams(url("/shop/get_order_comments"), params, new com.talnedor.tlpzbw.api.parser.CommentParser(), callback);
    }

    public static void getOrderDetail(int goodsId, int cityId, String unitId, String referrer, ResultCallback<GoodsDetail> callback) {
        RequestParams params = new RequestParams();
        params.addParam("goods_id", String.valueOf(goodsId));
        params.addParam("city_id", String.valueOf(cityId));
        params.addParam("unit_id", unitId);
        params.addParam("referrer", referrer);
        RequestManager.getInstance().getWithParams(url("/shop/get_order_detail"), params, new ShopOrderDetailParser(), callback);
    }

    public static void getOrderStatus(String orderId, ResultCallback<OrderStatusList> callback) {
        RequestParams params = new RequestParams();
        params.addParam("order_id", orderId);
        RequestManager.getInstance().getWithParams(url("/shop/get_order_status"), params, new OrderStatusParser(), callback);
    }

    public static void getPayChannels(String goodsId, ResultCallback<PayChannelList> callback) {
        RequestParams params = new RequestParams();
        params.addParam("goods_id", goodsId);
        RequestManager.getInstance().getWithParams(url("/shop/get_pay_channels"), params, new PayChannelParser(), callback);
    }

    public static void getPriceDetail(String goodsId, String unitId, int cityId, int count, int itemCount, int amount, int buyType, int couponId, int shippingType, ResultCallback<ParamRequest> callback) {
        RequestParams params = new RequestParams();
        params.addParam("goods_id", goodsId);
        params.addParam("unit_id", unitId);
        params.addParam("city_id", String.valueOf(cityId));
        params.addParam("count", String.valueOf(count));
        params.addParam("item_count", String.valueOf(itemCount));
        params.addParam("amount", String.valueOf(amount));
        params.addParam("buy_type", String.valueOf(buyType));
        params.addParam("coupon_id", String.valueOf(couponId));
        params.addParam("shipping_type", String.valueOf(shippingType));
        RequestManager.getInstance().getWithParams(url("/shop/get_price_detail"), params, new StringMapParser(), callback);
    }

    public static void getPriceTrend(String userId, int itemId, String unitId, ResultCallback<RatingList> callback) {
        RequestParams params = new RequestParams();
        params.addParam("user_id", userId);
        params.addParam("item_id", String.valueOf(itemId));
        params.addParam("unit_id", unitId);
        RequestManager.getInstance().getWithParams(url("/shop/get_price_trend"), params, new StatsParser(), callback);
    }

    public static void getProductEntrance(String kind, ResultCallback<DetailList> callback) {
        RequestParams params = new RequestParams();
        params.addParam("kind", kind);
        RequestManager.getInstance().getWithParams(url("/shop/get_product_entrance"), params, new TabListParser(), callback);
    }

    public static void getRecommendations(String userToken, ArrayList<String> shopIds, int page, int pageSize, String recommendId, ResultCallback<ProductGroup> callback) {
        RequestParams params = new RequestParams();
        params.addParam("user_token", userToken);
        params.addParam("shop_ids", toJson(shopIds));
        params.addParam("page", String.valueOf(page));
        params.addParam("page_size", String.valueOf(pageSize));
        params.addParam("recommend_id", recommendId);
        RequestManager.getInstance().getWithParams(url("/shop/get_recommendations"), params, new ProductListParser(), callback);
    }

    public static void getSharedWxOrder(String sourceTag, ResultCallback<ParamRequest> callback) {
        RequestParams params = new RequestParams();
        params.addParam("source_tag", sourceTag);
        RequestManager.getInstance().getWithParams(url("/shop/get_shared_wx_order"), params, new StringMapParser(), callback);
    }

    public static void getShippingFare(int goodsId, int unitId, int cityId, int index, String street, String summary, int supportShanSong, ResultCallback<ParamRequest> callback) {
        RequestParams params = new RequestParams();
        params.addParam("goods_id", String.valueOf(goodsId));
        params.addParam("unit_id", String.valueOf(unitId));
        params.addParam("city_id", String.valueOf(cityId));
        params.addParam("index", String.valueOf(index));
        params.addParam("street", street);
        params.addParam("summary", summary);
        params.addParam("support_shan_song", String.valueOf(supportShanSong));
        RequestManager.getInstance().getWithParams(url("/shop/get_shipping_fare"), params, new StringMapParser(), callback);
    }

    public static void getWeixinOrderDetail(int goodsId, int cityId, String unitId, String referrer, ResultCallback<GoodsDetail> callback) {
        RequestParams params = new RequestParams();
        params.addParam("goods_id", String.valueOf(goodsId));
        params.addParam("city_id", String.valueOf(cityId));
        params.addParam("unit_id", unitId);
        params.addParam("referrer", referrer);
        RequestManager.getInstance().getWithParams(url("/shop/get_weixin_order_detail"), params, new WeixinOrderDetailParser(), callback);
    }

    public static void getWxOrder(String orderId, ResultCallback<WxOrder> callback) {
        RequestParams params = new RequestParams();
        params.addParam("order_id", orderId);
        RequestManager.getInstance().getWithParams(url("/shop/get_wx_order"), params, new WxOrderParser(), callback);
    }

    public static void getZtStores(int goodsId, int cityId, String groupId, ResultCallback<CityStores> callback) {
        RequestParams params = new RequestParams();
        params.addParam("goods_id", String.valueOf(goodsId));
        params.addParam("city_id", String.valueOf(cityId));
        params.addParam("group_id", groupId);
        RequestManager.getInstance().getWithParams(url("/shop/get_zt_stores"), params, new CityStoresParser(), callback);
    }

    public static void hideOrder(String orderId, ResultCallback<ParamRequest> callback) {
        RequestParams params = new RequestParams();
        params.addParam("order_id", orderId);
        RequestManager.getInstance().post(url("/shop/hide_order"), params, new StringMapParser(), callback);
    }

    public static void jumpToMiniProgram(String id, ResultCallback<ParamRequest> callback) {
        RequestParams params = new RequestParams();
        params.addParam("id", id);
        RequestManager.getInstance().getWithParams(url("/shop/jump_to_mini_program"), params, new StringMapParser(), callback);
    }

    public static void payByAlipay(String id, ResultCallback<ParamRequest> callback) {
        RequestParams params = new RequestParams();
        params.addParam("order_id", id);
        RequestManager.getInstance().post(url("/shop/pay_by_alipay"), params, new StringMapParser(), callback);
    }

    public static void payByUnionpay(String id, int payType, ResultCallback<ParamRequest> callback) {
        RequestParams params = new RequestParams();
        params.addParam("order_id", id);
        params.addParam("pay_type", String.valueOf(payType));
        RequestManager.getInstance().post(url("/shop/pay_by_unionpay"), params, new StringMapParser(), callback);
    }

    public static void payByWeixin(String id, ResultCallback<ParamRequest> callback) {
        RequestParams params = new RequestParams();
        params.addParam("id", id);
        RequestManager.getInstance().post(url("/shop/pay_by_weixin"), params, new StringMapParser(), callback);
    }

    public static void queryCart(int cityId, ArrayList<ShopCartItem> items, ResultCallback<ProductDetail> callback) {
        RequestParams params = new RequestParams();
        params.addParam("city_id", String.valueOf(cityId));
        params.addParam("items", toJson(items));
        RequestManager.getInstance().getWithParams(url("/shop/query_cart"), params, new DatePickerParser(), callback);
    }

    /** InqueryBirthDetailActivity: replies to a birthday inquiry (accountType, status) */
    public static void replyInquiry(int accountType, int status, ResultCallback<ParamRequest> callback) {
        RequestParams params = new RequestParams();
        params.addParam("account_type", String.valueOf(accountType));
        params.addParam("status", String.valueOf(status));
        RequestManager.getInstance().getWithParams(url("/birthday/reply_inquiry"), params, new StringMapParser(), callback);
    }

    /** PickShopActivity: address search → results[] */
    public static void searchPlaces(String address, int cityId, ResultCallback<PlaceSearchList> callback) {
        RequestParams params = new RequestParams();
        params.addParam("address", address);
        params.addParam("city_id", String.valueOf(cityId));
        RequestManager.getInstance().getWithParams(url("/shop/search_places"), params, new com.talnedor.tlpzbw.api.parser.SearchResultParser(), callback);
    }

    public static void searchStores2(String address, String keyword, String trace, String sort, String hint, String filter, int sortOrder, String category, int cityId, int page, int pageSize, Region specResult, ResultCallback<Template> callback) {
        RequestParams params = new RequestParams();
        params.addParam("address", address);
        params.addParam("keyword", keyword);
        params.addParam("trace", trace);
        params.addParam("sort", sort);
        params.addParam("hint", hint);
        params.addParam("filter", filter);
        params.addParam("sort_order", String.valueOf(sortOrder));
        params.addParam("category", category);
        params.addParam("city_id", String.valueOf(cityId));
        params.addParam("page", String.valueOf(page));
        params.addParam("page_size", String.valueOf(pageSize));
        params.addParam("spec_result", toJson(specResult));
        RequestManager.getInstance().getWithParams(url("/shop/search_stores2"), params, new StoreSearchParser(), callback);
    }

    public static void searchStrategies(String addr, int page, int pageSize, String from, int cityId, String keyword, String trace, ResultCallback<com.talnedor.app.entity.RecordList> callback) {
        RequestParams params = new RequestParams();
        params.addParam("addr", addr);
        params.addParam("page", String.valueOf(page));
        params.addParam("page_size", String.valueOf(pageSize));
        params.addParam("from", from);
        params.addParam("city_id", String.valueOf(cityId));
        params.addParam("keyword", keyword);
        params.addParam("trace", trace);
        RequestManager.getInstance().getWithParams(url("/shop/search_strategies"), params, new StrategyListParser(), callback);
    }

    public static void sendOrderMessage(String orderId, String content, ResultCallback<ParamRequest> callback) {
        RequestParams params = new RequestParams();
        params.addParam("order_id", orderId);
        params.addParam("content", content);
        RequestManager.getInstance().post(url("/shop/send_order_message"), params, new StringMapParser(), callback);
    }

    public static void submitComment(int commentId, String content, JSONObject json, int anonymousFlag, ArrayList<String> photos, ResultCallback<CommentSubmitResult> callback) {
        RequestParams params = new RequestParams();
        params.addParam("comment_id", String.valueOf(commentId));
        params.addParam("content", content);
        params.addParam("json", toJson(json));
        params.addParam("anonymous_flag", String.valueOf(anonymousFlag));
        params.addParam("photos", toJson(photos));
        RequestManager.getInstance().post(url("/shop/submit_comment"), params, new com.talnedor.tlpzbw.api.parser.ShareInfoParser(), callback);
    }

    public static void submitGoodsComment(int itemId, String orderId, int cityId, String content, JSONObject json, int anonymousFlag, ArrayList<String> photos, ResultCallback<CommentSubmitResult> callback) {
        RequestParams params = new RequestParams();
        params.addParam("item_id", String.valueOf(itemId));
        params.addParam("order_id", orderId);
        params.addParam("city_id", String.valueOf(cityId));
        params.addParam("content", content);
        params.addParam("json", toJson(json));
        params.addParam("anonymous_flag", String.valueOf(anonymousFlag));
        params.addParam("photos", toJson(photos));
        RequestManager.getInstance().post(url("/shop/submit_goods_comment"), params, new com.talnedor.tlpzbw.api.parser.ShareInfoParser(), callback);
    }

    public static void submitGoodsConsultation(int goodsId, int cityId, String postContent, String title, ResultCallback<ParamRequest> callback) {
        RequestParams params = new RequestParams();
        params.addParam("goods_id", String.valueOf(goodsId));
        params.addParam("city_id", String.valueOf(cityId));
        params.addParam("post_content", postContent);
        params.addParam("title", title);
        RequestManager.getInstance().post(url("/shop/submit_goods_consultation"), params, new StringMapParser(), callback);
    }

    /** 422 + detail.errno 100001 = pay password needed (detail.params.hasPayPassword); 423 order limit */
    public static void submitWeixinOrder(OrderRequest orderRequest, ResultCallback<WxOrder> callback) {
        RequestParams params = new RequestParams();
        params.addParam("order_request", toJson(orderRequest));
        RequestManager.getInstance().post(url("/shop/submit_weixin_order"), params, new WxOrderParser(), callback);
    }

    public static void updateConsignee(Event consigneeEntity, ResultCallback<Event> callback) {
        RequestParams params = new RequestParams();
        params.addParam("consignee_entity", toJson(consigneeEntity));
        RequestManager.getInstance().put(url("/shop/update_consignee"), params, new AddressParser(), callback);
    }

    public static void blockUser(String uid, ResultCallback<ParamRequest> callback) {
        RequestParams params = new RequestParams();
        params.addParam("uid", uid);
        RequestManager.getInstance().post(url("/follow/block_user"), params, new StringMapParser(), callback);
    }

    /** unfollow */
    public static void cancelFollowUser(String uid, ResultCallback<ParamRequest> callback) {
        RequestParams params = new RequestParams();
        params.addParam("uid", uid);
        RequestManager.getInstance().post(url("/follow/cancel_follow_user"), params, new StringMapParser(), callback);
    }

    /** followers of uid (null = own), keyword filter */
    public static void fetchFollowers(String uid, String keyword, int page, int pageSize, ResultCallback<FollowUser> callback) {
        RequestParams params = new RequestParams();
        params.addParam("uid", uid);
        params.addParam("keyword", keyword);
        params.addParam("page", String.valueOf(page));
        params.addParam("page_size", String.valueOf(pageSize));
        RequestManager.getInstance().getWithParams(url("/follow/fetch_followers"), params, new FollowParser(), callback);
    }

    /** WhoRememberMeActivity: share params + who-remembers-me list */
    public static void whoRemembersMe(ResultCallback<RememberList> callback) {
        RequestManager.getInstance().getWithParams(url("/follow/who_remembers_me"), null, new WhoRemembersMeParser(), callback);
    }

    /** following of uid (null = own), keyword filter */
    public static void fetchFollowing(String uid, String keyword, int page, int pageSize, ResultCallback<FollowUser> callback) {
        RequestParams params = new RequestParams();
        params.addParam("uid", uid);
        params.addParam("keyword", keyword);
        params.addParam("page", String.valueOf(page));
        params.addParam("page_size", String.valueOf(pageSize));
        RequestManager.getInstance().getWithParams(url("/follow/fetch_following"), params, new FollowParser(), callback);
    }

    /** follow */
    public static void followUser(String uid, ResultCallback<ParamRequest> callback) {
        RequestParams params = new RequestParams();
        params.addParam("uid", uid);
        RequestManager.getInstance().post(url("/follow/follow_user"), params, new StringMapParser(), callback);
    }

    public static void getAllFocusList(int type, int page, int pageSize, ResultCallback<ItemPage> callback) {
        RequestParams params = new RequestParams();
        params.addParam("type", String.valueOf(type));
        params.addParam("page", String.valueOf(page));
        params.addParam("page_size", String.valueOf(pageSize));
        RequestManager.getInstance().getWithParams(url("/follow/get_all_focus_list"), params, new UserListParser(), callback);
    }

    public static void getAskFollowing(String uid, int page, int pageSize, ResultCallback<ItemPage> callback) {
        RequestParams params = new RequestParams();
        params.addParam("uid", uid);
        params.addParam("page", String.valueOf(page));
        params.addParam("page_size", String.valueOf(pageSize));
        RequestManager.getInstance().getWithParams(url("/follow/get_ask_following"), params, new UserListParser(), callback);
    }

    public static void getFollowerCounts(List<String> ids, ResultCallback<ParamRequest> callback) {
        RequestParams params = new RequestParams();
        params.addParam("ids", toJson(ids));
        RequestManager.getInstance().getWithParams(url("/follow/get_follower_counts"), params, new StringMapParser(), callback);
    }

    public static void getFollowerMessages(int afterId, int beforeId, int count, ResultCallback<com.talnedor.app.entity.MessageList> callback) {
        RequestParams params = new RequestParams();
        params.addParam("after_id", String.valueOf(afterId));
        params.addParam("before_id", String.valueOf(beforeId));
        params.addParam("count", String.valueOf(count));
        RequestManager.getInstance().getWithParams(url("/follow/get_follower_messages"), params, new FollowerMessageListParser(), callback);
    }

    public static void getRecommendList(int type, int page, int pageSize, ResultCallback<ItemPage> callback) {
        RequestParams params = new RequestParams();
        params.addParam("type", String.valueOf(type));
        params.addParam("page", String.valueOf(page));
        params.addParam("page_size", String.valueOf(pageSize));
        RequestManager.getInstance().getWithParams(url("/follow/get_recommend_list"), params, new UserListParser(), callback);
    }

    public static void getShareRecord(int type, CharSequence intro, String uid, ResultCallback<BuddyPageResp> callback) {
        RequestParams params = new RequestParams();
        params.addParam("type", String.valueOf(type));
        params.addParam("intro", String.valueOf(intro));
        params.addParam("uid", uid);
        RequestManager.getInstance().getWithParams(url("/follow/get_share_record"), params, new ContactSuggestionParser(), callback);
    }

    public static void getVoiceUsers(int type, int page, int pageSize, ResultCallback<ItemPage> callback) {
        RequestParams params = new RequestParams();
        params.addParam("type", String.valueOf(type));
        params.addParam("page", String.valueOf(page));
        params.addParam("page_size", String.valueOf(pageSize));
        RequestManager.getInstance().getWithParams(url("/follow/get_voice_users"), params, new UserListParser(), callback);
    }

    public static void markFollowerRead(String messageId, ResultCallback<ParamRequest> callback) {
        RequestParams params = new RequestParams();
        params.addParam("message_id", messageId);
        RequestManager.getInstance().post(url("/follow/mark_follower_read"), params, new StringMapParser(), callback);
    }

    public static void reportUser(String targetUid, String content, ResultCallback<ParamRequest> callback) {
        RequestParams params = new RequestParams();
        params.addParam("target_uid", targetUid);
        params.addParam("content", content);
        RequestManager.getInstance().post(url("/follow/report_user"), params, new StringMapParser(), callback);
    }

    public static void unfollowUser(String uid, ResultCallback<ParamRequest> callback) {
        RequestParams params = new RequestParams();
        params.addParam("uid", uid);
        RequestManager.getInstance().post(url("/follow/unfollow_user"), params, new StringMapParser(), callback);
    }

    public static void updateFollowerStatus(int messageId, int status, ResultCallback<ParamRequest> callback) {
        RequestParams params = new RequestParams();
        params.addParam("message_id", String.valueOf(messageId));
        params.addParam("status", String.valueOf(status));
        RequestManager.getInstance().put(url("/follow/update_follower_status"), params, new StringMapParser(), callback);
    }

    /** 3 of 4 sites pass a null callback */
    public static void reportStats(JSONArray dataArray, ResultCallback<ParamRequest> callback) {
        RequestParams params = new RequestParams(dataArray.toString());
        RequestManager.getInstance().post(url("/stat/report_stats"), params, new StringMapParser(), callback);
    }

    public static void checkCallConnected(String channelName, ResultCallback<RechargeConfig> callback) {
        RequestParams params = new RequestParams();
        params.addParam("channel_name", channelName);
        RequestManager.getInstance().getWithParams(url("/tarot/check_call_connected"), params, new RechargeConfigParser(), callback);
    }

    public static void checkRelationClient(Person user, Person contact, ResultCallback<FateResult> callback) {
        RequestParams params = new RequestParams();
        params.addParam("user", toJson(user));
        params.addParam("contact", toJson(contact));
        RequestManager.getInstance().getWithParams(url("/tarot/check_relation_client"), params, new FateResultParser(), callback);
    }

    public static void confirmDivinationOrder(String orderId, ResultCallback<ParamRequest> callback) {
        RequestParams params = new RequestParams();
        params.addParam("order_id", orderId);
        RequestManager.getInstance().post(url("/tarot/confirm_divination_order"), params, new StringMapParser(), callback);
    }

    public static void createDivinationOrder(String source, String masterUid, String couponId, ResultCallback<ParamRequest> callback) {
        RequestParams params = new RequestParams();
        params.addParam("source", source);
        params.addParam("master_uid", masterUid);
        params.addParam("coupon_id", couponId);
        RequestManager.getInstance().post(url("/tarot/create_divination_order"), params, new StringMapParser(), callback);
    }

    public static void fetchAnswer(ResultCallback<UserDetail> callback) {
        RequestManager.getInstance().getWithParams(url("/tarot/fetch_answer"), null, new HomeDataParser(), callback);
    }

    public static void fetchAskChat(String remark, ResultCallback<ParamRequest> callback) {
        RequestParams params = new RequestParams();
        params.addParam("remark", remark);
        RequestManager.getInstance().getWithParams(url("/tarot/fetch_ask_chat"), params, new StringMapParser(), callback);
    }

    public static void fetchAstroMatch(Person firstProfile, Person secondProfile, ResultCallback<TimelineItem> callback) {
        RequestParams params = new RequestParams();
        params.addParam("first_profile", toJson(firstProfile));
        params.addParam("second_profile", toJson(secondProfile));
        RequestManager.getInstance().getWithParams(url("/tarot/fetch_astro_match"), params, new CompatibilityParser(), callback);
    }

    public static void fetchDivinationRecommend(ResultCallback<MasterRecommend> callback) {
        RequestManager.getInstance().getWithParams(url("/tarot/fetch_divination_recommend"), null, new ItemsWithMoreParser(), callback);
    }

    public static void fetchDivinations(String cursor, ResultCallback<PartialList<Line>> callback) {
        RequestParams params = new RequestParams();
        params.addParam("cursor", cursor);
        RequestManager.getInstance().getWithParams(url("/tarot/fetch_divinations"), params, new TopicListParser(), callback);
    }

    public static void fetchFortune(int year, int month, int day, int astro, int type, ResultCallback<ShareConfig> callback) {
        RequestParams params = new RequestParams();
        params.addParam("year", String.valueOf(year));
        params.addParam("month", String.valueOf(month));
        params.addParam("day", String.valueOf(day));
        params.addParam("astro", String.valueOf(astro));
        params.addParam("type", String.valueOf(type));
        RequestManager.getInstance().getWithParams(url("/tarot/fetch_fortune"), params, new HoroscopeParser(), callback);
    }

    public static void fetchForumHint(String circleId, String type, ResultCallback<OptionGroup> callback) {
        RequestParams params = new RequestParams();
        params.addParam("circle_id", circleId);
        params.addParam("type", type);
        RequestManager.getInstance().getWithParams(url("/tarot/fetch_forum_hint"), params, new ForumHintParser(), callback);
    }

    public static void fetchMasterList(String keyword, int pageSize, int pageNo, String sortBy, String sortOrder, ResultCallback<PartialList<Order>> callback) {
        RequestParams params = new RequestParams();
        params.addParam("keyword", keyword);
        params.addParam("page_size", String.valueOf(pageSize));
        params.addParam("page_no", String.valueOf(pageNo));
        params.addParam("sort_by", sortBy);
        params.addParam("sort_order", sortOrder);
        RequestManager.getInstance().getWithParams(url("/tarot/fetch_master_list"), params, new ExpertListParser(), callback);
    }

    public static void fetchMyAnswers(String keyword, int pageSize, int offset, ResultCallback<PartialList<Shipment>> callback) {
        RequestParams params = new RequestParams();
        params.addParam("keyword", keyword);
        params.addParam("page_size", String.valueOf(pageSize));
        params.addParam("offset", String.valueOf(offset));
        RequestManager.getInstance().getWithParams(url("/tarot/fetch_my_answers"), params, new OrderListParser(), callback);
    }

    public static void fetchNewYearFortune(String token, String userId, ResultCallback<NewYearFortune> callback) {
        RequestParams params = new RequestParams();
        params.addParam("token", token);
        params.addParam("uuid", userId);
        RequestManager.getInstance().getWithParams(url("/brdbs/fetch_new_year_fortune"), params, new NewYearFortuneParser(), callback);
    }

    public static void fetchReservation(String uid, ResultCallback<ParamRequest> callback) {
        RequestParams params = new RequestParams();
        params.addParam("uid", uid);
        RequestManager.getInstance().getWithParams(url("/tarot/fetch_reservation"), params, new StringMapParser(), callback);
    }

    public static void fetchShareCircle(String kind, ResultCallback<ParamRequest> callback) {
        RequestParams params = new RequestParams();
        params.addParam("kind", kind);
        RequestManager.getInstance().getWithParams(url("/tarot/fetch_share_circle"), params, new StringMapParser(), callback);
    }

    public static void fetchSpreadDetail(int divineId, ResultCallback<DivineDetailResp> callback) {
        RequestParams params = new RequestParams();
        params.addParam("divine_id", String.valueOf(divineId));
        RequestManager.getInstance().getWithParams(url("/tarot/fetch_spread_detail"), params, new SpreadDetailParser(), callback);
    }

    public static void fetchSpreadLists(int typeId, ResultCallback<DivineTabResp> callback) {
        RequestParams params = new RequestParams();
        params.addParam("type_id", String.valueOf(typeId));
        RequestManager.getInstance().getWithParams(url("/tarot/fetch_spread_lists"), params, new SpreadListParser(), callback);
    }

    public static void fetchSpreadNavigation(ResultCallback<SectionHolder> callback) {
        RequestManager.getInstance().getWithParams(url("/tarot/fetch_spread_navigation"), null, new SpreadNavigationParser(), callback);
    }

    public static void fetchTarotDetail(String token, String userId, String questionStr, ResultCallback<TarotCard> callback) {
        RequestParams params = new RequestParams();
        params.addParam("token", token);
        params.addParam("uuid", userId);
        params.addParam("question_str", questionStr);
        RequestManager.getInstance().getWithParams(url("/brdbs/fetch_tarot_detail"), params, new CalendarDayParser(), callback);
    }

    public static void fetchTarotResult(String token, String userId, ResultCallback<TarotCardList> callback) {
        RequestParams params = new RequestParams();
        params.addParam("token", token);
        params.addParam("uuid", userId);
        RequestManager.getInstance().getWithParams(url("/brdbs/fetch_tarot_result"), params, new CalendarDayListParser(), callback);
    }

    public static void fetchTarotResultLimited(int count, String token, String userId, ResultCallback<TarotCardList> callback) {
        RequestParams params = new RequestParams();
        params.addParam("count", String.valueOf(count));
        params.addParam("token", token);
        params.addParam("uuid", userId);
        RequestManager.getInstance().getWithParams(url("/brdbs/fetch_tarot_result_limited"), params, new CalendarDayListParser(), callback);
    }

    public static void fetchTarotSignLists(ResultCallback<TarotListResp> callback) {
        RequestManager.getInstance().getWithParams(url("/tarot/fetch_tarot_sign_lists"), null, new TarotSignListParser(), callback);
    }

    public static void fetchZodiacMatch(Person selfInfo, Person partnerInfo, ResultCallback<ParamRequest> callback) {
        RequestParams params = new RequestParams();
        params.addParam("self_info", toJson(selfInfo));
        params.addParam("partner_info", toJson(partnerInfo));
        RequestManager.getInstance().getWithParams(url("/tarot/fetch_zodiac_match"), params, new StringMapParser(), callback);
    }

    public static void finishDivinationOrder(String orderID, ResultCallback<ParamRequest> callback) {
        RequestParams params = new RequestParams();
        params.addParam("order_id", orderID);
        RequestManager.getInstance().post(url("/tarot/finish_divination_order"), params, new StringMapParser(), callback);
    }

    public static void getCallBalance(String channelName, ResultCallback<RechargeConfig> callback) {
        RequestParams params = new RequestParams();
        params.addParam("channel_name", channelName);
        RequestManager.getInstance().getWithParams(url("/tarot/get_call_balance"), params, new RechargeConfigParser(), callback);
    }

    public static void getChatEntrance(String kind, ResultCallback<ParamRequest> callback) {
        RequestParams params = new RequestParams();
        params.addParam("kind", kind);
        RequestManager.getInstance().getWithParams(url("/tarot/get_chat_entrance"), params, new StringMapParser(), callback);
    }

    public static void getChatFilters(ResultCallback<SectionHolder> callback) {
        RequestManager.getInstance().getWithParams(url("/tarot/get_chat_filters"), null, new ChatFilterListParser(), callback);
    }

    public static void getChatMarkingKeywords(String type, ResultCallback<PartialList<MarkKeyword>> callback) {
        RequestParams params = new RequestParams();
        params.addParam("type", type);
        RequestManager.getInstance().getWithParams(url("/tarot/get_chat_marking_keywords"), params, new KeywordParser(), callback);
    }

    public static void getChatmeHistory(int page, int pageSize, ResultCallback<ChatHistory> callback) {
        RequestParams params = new RequestParams();
        params.addParam("page", String.valueOf(page));
        params.addParam("page_size", String.valueOf(pageSize));
        RequestManager.getInstance().getWithParams(url("/tarot/get_chatme_history"), params, new ChatHistoryParser(), callback);
    }

    public static void getChatNumber(String uid, ResultCallback<ParamRequest> callback) {
        RequestParams params = new RequestParams();
        params.addParam("uid", uid);
        RequestManager.getInstance().getWithParams(url("/tarot/get_chat_number"), params, new StringMapParser(), callback);
    }

    public static void getChatUserMarks(String uid, int page, int pageSize, ResultCallback<PartialList<Section.Lesson>> callback) {
        RequestParams params = new RequestParams();
        params.addParam("uid", uid);
        params.addParam("page", String.valueOf(page));
        params.addParam("page_size", String.valueOf(pageSize));
        RequestManager.getInstance().getWithParams(url("/tarot/get_chat_user_marks"), params, new ExpertCommentListParser(), callback);
    }

    public static void getDivinationOrder(String orderId, ResultCallback<ArticleInfo> callback) {
        RequestParams params = new RequestParams();
        params.addParam("order_id", orderId);
        RequestManager.getInstance().getWithParams(url("/tarot/get_divination_order"), params, new DivinationOrderParser(), callback);
    }

    public static void getEvaluateWords(String type, ResultCallback<PartialList<MarkKeyword>> callback) {
        RequestParams params = new RequestParams();
        params.addParam("type", type);
        RequestManager.getInstance().getWithParams(url("/tarot/get_evaluate_words"), params, new KeywordParser(), callback);
    }

    public static void getGrabInfo(ResultCallback<ApiResponse> callback) {
        RequestManager.getInstance().getWithParams(url("/tarot/get_grab_info"), null, new UserInfoParser(), callback);
    }

    public static void getListenAudio(String partnerUid, ResultCallback<ParamRequest> callback) {
        RequestParams params = new RequestParams();
        params.addParam("partner_uid", partnerUid);
        RequestManager.getInstance().getWithParams(url("/tarot/get_listen_audio"), params, new StringMapParser(), callback);
    }

    public static void getMarkingKeywords(ResultCallback<PartialList<MarkKeyword>> callback) {
        RequestManager.getInstance().getWithParams(url("/tarot/get_marking_keywords"), null, new KeywordParser(), callback);
    }

    public static void getMasterInfo(String uid, ResultCallback<MasterDetail> callback) {
        RequestParams params = new RequestParams();
        params.addParam("uid", uid);
        RequestManager.getInstance().getWithParams(url("/tarot/get_master_info"), params, new ExpertDetailParser(), callback);
    }

    public static void getMasterMarks(String userId, int pageIndex, int pageSize, ResultCallback<MasterDetail.MasterMarks> callback) {
        RequestParams params = new RequestParams();
        params.addParam("user_id", userId);
        params.addParam("page_index", String.valueOf(pageIndex));
        params.addParam("page_size", String.valueOf(pageSize));
        RequestManager.getInstance().getWithParams(url("/tarot/get_master_marks"), params, new ExpertMarkParser(), callback);
    }

    public static void getMasterMarkScore(String userId, ResultCallback<MasterDetail.MarkScore> callback) {
        RequestParams params = new RequestParams();
        params.addParam("user_id", userId);
        RequestManager.getInstance().getWithParams(url("/tarot/get_master_mark_score"), params, new StarRatingParser(), callback);
    }

    public static void getMasterRecommend(String questionUid, ResultCallback<MasterRecommResp> callback) {
        RequestParams params = new RequestParams();
        params.addParam("question_uid", questionUid);
        RequestManager.getInstance().getWithParams(url("/tarot/get_master_recommend"), params, new MasterInfoParser(), callback);
    }

    public static void getMissChatList(ResultCallback<MissChatList> callback) {
        RequestManager.getInstance().getWithParams(url("/tarot/get_miss_chat_list"), null, new MissChatListParser(), callback);
    }

    public static void getMyChatHistory(int page, int pageSize, ResultCallback<ChatHistory> callback) {
        RequestParams params = new RequestParams();
        params.addParam("page", String.valueOf(page));
        params.addParam("page_size", String.valueOf(pageSize));
        RequestManager.getInstance().getWithParams(url("/tarot/get_my_chat_history"), params, new ChatHistoryParser(), callback);
    }

    public static void getNameScores(ArrayList<Person> players, ResultCallback<NameScoreMap> callback) {
        RequestParams params = new RequestParams();
        params.addParam("players", toJson(players));
        RequestManager.getInstance().getWithParams(url("/tarot/get_name_scores"), params, new ScoreMapParser(), callback);
    }

    public static void getShaiziDetail(String userId, String token, ResultCallback<DiceResultList> callback) {
        RequestParams params = new RequestParams();
        params.addParam("uuid", userId);
        params.addParam("token", token);
        RequestManager.getInstance().getWithParams(url("/brdbs/get_shaizi_detail"), params, new DiceResultParser(), callback);
    }

    public static void getTopBarEntry(ResultCallback<ParamRequest> callback) {
        RequestManager.getInstance().getWithParams(url("/tarot/get_top_bar_entry"), null, new StringMapParser(), callback);
    }

    public static void getWikiByDate(int year, int month, int day, ResultCallback<StatusHolder> callback) {
        RequestParams params = new RequestParams();
        params.addParam("year", String.valueOf(year));
        params.addParam("month", String.valueOf(month));
        params.addParam("day", String.valueOf(day));
        RequestManager.getInstance().getWithParams(url("/tarot/get_wiki_by_date"), params, new BirthInfoParser(), callback);
    }

    /** a reader's questions in one category (待解, 向我提问, 我的解答), each row labelled with it */
    public static void getReaderQuestions(String category, String pageSize, String page, ResultCallback<PartialList<ReaderQuestion>> callback) {
        RequestParams params = new RequestParams();
        params.addParam("category", category);
        params.addParam("page_size", pageSize);
        params.addParam("page", page);
        RequestManager.getInstance().getWithParams(url("/tarot/get_reader_questions"), params, new ReaderQuestionListParser(category), callback);
    }

    public static void grabQuestion(ResultCallback<ParamRequest> callback) {
        RequestManager.getInstance().post(url("/tarot/grab_question"), new RequestParams(), new StringMapParser(), callback);
    }

    public static void markChat(int score, String quan, String text, ArrayList<String> selectedWordTexts, ResultCallback<ParamRequest> callback) {
        RequestParams params = new RequestParams();
        params.addParam("score", String.valueOf(score));
        params.addParam("quan", quan);
        params.addParam("text", text);
        params.addParam("selected_word_texts", toJson(selectedWordTexts));
        RequestManager.getInstance().post(url("/tarot/mark_chat"), params, new StringMapParser(), callback);
    }

    public static void markOrder(String orderId, double quality, double attitude, double speed, ArrayList<String> chatMarkings, String content, ResultCallback<ParamRequest> callback) {
        RequestParams params = new RequestParams();
        params.addParam("order_id", orderId);
        params.addParam("quality", String.valueOf(quality));
        params.addParam("attitude", String.valueOf(attitude));
        params.addParam("speed", String.valueOf(speed));
        params.addParam("chat_markings", toJson(chatMarkings));
        params.addParam("content", content);
        RequestManager.getInstance().post(url("/tarot/mark_order"), params, new StringMapParser(), callback);
    }

    public static void replyChat(String markId, String content, ResultCallback<ParamRequest> callback) {
        RequestParams params = new RequestParams();
        params.addParam("mark_id", markId);
        params.addParam("content", content);
        RequestManager.getInstance().post(url("/tarot/reply_chat"), params, new StringMapParser(), callback);
    }

    public static void reportCallCancel(String channelName, int actionId, String desc, ResultCallback<RechargeConfig> callback) {
        RequestParams params = new RequestParams();
        params.addParam("channel_name", channelName);
        params.addParam("action_id", String.valueOf(actionId));
        params.addParam("desc", desc);
        RequestManager.getInstance().post(url("/tarot/report_call_cancel"), params, new RechargeConfigParser(), callback);
    }

    public static void reportCallEnd(String channelName, int reason, String desc, ResultCallback<RechargeConfig> callback) {
        RequestParams params = new RequestParams();
        params.addParam("channel_name", channelName);
        params.addParam("reason", String.valueOf(reason));
        params.addParam("desc", desc);
        RequestManager.getInstance().post(url("/tarot/report_call_end"), params, new RechargeConfigParser(), callback);
    }

    /** 429 calling too often */
    public static void requestCall(String referCode, String peerUid, String status, ResultCallback<CallRequestResult> callback) {
        RequestParams params = new RequestParams();
        params.addParam("refer_code", referCode);
        params.addParam("peer_uid", peerUid);
        params.addParam("status", status);
        RequestManager.getInstance().post(url("/tarot/request_call"), params, new RechargeResultParser(), callback);
    }

    public static void setChatStatus(int open, ResultCallback<ParamRequest> callback) {
        RequestParams params = new RequestParams();
        params.addParam("open", String.valueOf(open));
        RequestManager.getInstance().put(url("/tarot/set_chat_status"), params, new StringMapParser(), callback);
    }

    public static void setListenAudio(float rating, ResultCallback<ParamRequest> callback) {
        RequestParams params = new RequestParams();
        params.addParam("rating", String.valueOf(rating));
        RequestManager.getInstance().put(url("/tarot/set_listen_audio"), params, new StringMapParser(), callback);
    }

    public static void signTarot(String token, String userId, ResultCallback<ParamRequest> callback) {
        RequestParams params = new RequestParams();
        params.addParam("token", token);
        params.addParam("uuid", userId);
        RequestManager.getInstance().post(url("/brdbs/sign_tarot"), params, new StringMapParser(), callback);
    }

    public static void fetchUploadToken(ResultCallback<AuthToken> callback) {
        RequestManager.getInstance().getWithParams(url("/upload/fetch_upload_token"), null, new UploadTokenParser(), callback);
    }

    public static void fetchUploadTokenForScope(String scope, ResultCallback<AuthToken> callback) {
        RequestParams params = new RequestParams();
        params.addParam("scope", scope);
        RequestManager.getInstance().getWithParams(url("/upload/fetch_upload_token_for_scope"), params, new UploadTokenParser(), callback);
    }

    /** arg1 = upload URL (token 'action'), arg2 = upload_token, then object key, local path, extra */
    public static void uploadMediaToQiniu(String accessKey, String secretKey, String objectKey, String filePath, String extra, ResultCallback<QiniuUploadResp> callback) {
        // accessKey is the upload URL and secretKey the upload token, as QiniuUploader hands them on.
        RequestParams params = new RequestParams();
        params.addParam("token", secretKey);
        params.addParam("key", objectKey);
        params.addParam("x:extra", extra);
        try {
            params.addFile("file", new File(filePath));
        } catch (FileNotFoundException e) {
            if (callback != null) {
                callback.onError(new ApiException(0, "(104)文件不存在：" + filePath));
            }
            return;
        }
        RequestManager.getInstance().post(accessKey, params, new QiniuUploadParser(), callback);
    }

    /** NewRegistByEmailActivity: email registration (mail, password, Feed, code, ticket) → tok/uid */
    public static void registerByMail(String mail, String pw, Person profile, String code, String ticket, ResultCallback<RegisterToken> callback) {
        RequestParams params = new RequestParams();
        params.addParam("mail", mail);
        params.addParam("pw", pw);
        params.addParam("profile", toJson(profile));
        params.addParam("code", code);
        params.addParam("ticket", ticket);
        RequestManager.getInstance().post(url("/account/register_by_email"), params, new TokenParser(), callback);
    }

    /** arg1 = upload URL (token 'action'), arg2 = upload_token, then object key, local path */
    public static void uploadToQiniu(String accessKey, String secretKey, String objectKey, String filePath, ResultCallback<QiniuUploadResp> callback) {
        // accessKey is the upload URL and secretKey the upload token, as QiniuUploader hands them on.
        RequestParams params = new RequestParams();
        params.addParam("token", secretKey);
        params.addParam("key", objectKey);
        try {
            params.addFile("file", new File(filePath));
        } catch (FileNotFoundException e) {
            if (callback != null) {
                callback.onError(new ApiException(0, "(104)文件不存在：" + filePath));
            }
            return;
        }
        RequestManager.getInstance().post(accessKey, params, new QiniuUploadParser(), callback);
    }
}
