/*
 * A single enum constant serves as the entry point: it builds a shared PostLifeApplication context
 * and runs a chained asynchronous login. queryAuthorization exchanges appid and secret for an
 * access token, and qureyUserInfo uses that token to fetch the user's identity. doLogin then swaps
 * random values with the ULE server to derive a session key and iv, and login sends the encrypted
 * login request. Each step starts the next from inside its Success callback, and most failures
 * show a toast and call loginLinstener.Failure when a listener is set. init must run before any
 * login call, because every step reads uleappContext.
 */
package com.norvavel.ule.lifepay;

import android.annotation.SuppressLint;
import android.content.Context;

import com.norvavel.ule.api.base.Configitem;
import com.norvavel.ule.api.base.httptaskresult;
import com.norvavel.ule.api.base.service.AsyncShoppingHelloService;
import com.norvavel.ule.api.base.service.BasePpcaAsyncService;
import com.norvavel.ule.api.base.util.UleLog;
import com.norvavel.ule.api.ule.service.AsyncLifeAuthorization;
import com.norvavel.ule.api.ule.service.AsyncLifeLoginEncrypt;
import com.norvavel.ule.api.ule.service.AsyncLifeLoginGetUserInfo;
import com.norvavel.ule.api.ule.util.UleJni;
import com.norvavel.ule.common.base.domain.AccessTokenInfo;
import com.norvavel.ule.common.base.domain.HelloModel;
import com.norvavel.ule.common.base.domain.PpcaUserInfoModle;
import com.norvavel.ule.common.base.domain.UleLifePayUserViewModle;
import com.norvavel.ule.common.base.domain.UserInfo;
import com.norvavel.ule.lifepay.ule.util.SecureRandomUtil;
import com.norvavel.ule.log.UleMobileLog;

/**
 * UleSdk 使用入口
 */
public enum UlifeConfirm {
    /**
     * The only constant, so uleappContext, the saved login parameters and the listener are shared
     * by every caller of mUlifePostSdkApi.
     */
    mUlifePostSdkApi;
    private static UlifeConfirm instence;
    /**
     * Null until one of the init overloads runs; every network step dereferences it for server
     * addresses, device info and toasts.
     */
    private PostLifeApplication uleappContext;

    /**
     * Fixed integer event codes; the numbering skips 9.
     */
    private final int EVENT_TYPE_INDEX = 0;
    private final int EVENT_TYPE_LIFE_PAYMENT = 1;
    private final int EVENT_TYPE_MOBILE_ORDER_LIST = 2;
    private final int EVENT_TYPE_LIFE_ORDER_LIST = 3;
    private final int EVENT_TYPE_PERSON_CENTER = 4;
    private final int EVENT_TYPE_SELECT_CITY = 5;// 城市
    // 便民功能
    private final int EVENT_TYPE_SCENERY = 6;// 景点
    private final int EVENT_TYPE_FLIGHT = 7;// 机票
    private final int EVENT_TYPE_HOTEL = 8;// 酒店

    private final int EVENT_TYPE_FARMGOOD = 10;
    // 便民功能
    private final int EVENT_TYPE_SALE = 11; // 超级惠
    private final int EVENT_TYPE_METRO = 12; // 地铁
    private final int EVENT_TYPE_POSTOFFICE = 13; // 邮局
    private final int EVENT_TYPE_LOGISTIC = 14; // 物流
    private final int EVENT_TYPE_CARINSURANCE = 15; // 车险

    private final int EVENT_TYPE_TORCH = 16;// 口袋手电
    private final int EVENT_TYPE_MYORDER = 17;// 我的订单
    private final int EVENT_TYPE_COUPON = 18;// 优惠券列表
    private final int EVENT_TYPE_ADDRESS = 19;// 收货地址

    // 生活功能
    private final int EVENT_TYPE_WATER = 20;// 水费 
    private final int EVENT_TYPE_ELECTRIC = 21;// 电费
    private final int EVENT_TYPE_GAS = 22; // 燃气
    private final int EVENT_TYPE_TV = 23; // 电视
    private final int EVENT_TYPE_PHONE = 24; // 固话
    private final int EVENT_TYPE_MOBILE_RECHARGE = 25; // 充值

    private final int EVENT_TYPE_CATALOG = 26; // 分类
    private final int EVENT_TYPE_CALENDAR = 27;
    private final int EVENT_TYPE_CHRARCTRISTIC = 28; // 特色
    private String from = "";
    /**
     * init ULE SDK
     * 
     * @param app         上下文
     * @param isPpcaPro   是否生产环境(最外层联系)
     * @param isUlifePro  是否生产环境(服务平台)
     */
    public void init(Context app, boolean isPpcaPro, boolean isUlifePro) {
        // Only the first init call builds the context. For example, init(ctx, true, false)
        // followed by init(ctx, false, false) keeps the first call's environment flags.
        if (uleappContext == null) {
            uleappContext = new PostLifeApplication(app, isPpcaPro, isUlifePro);
        }
    }
    /**
     * 初始化SDK
     * @param context
     * 
     */
    public void init(Context context) {
        if (uleappContext == null) {
            uleappContext = new PostLifeApplication(context);
            // Reports the launch with the user id and session id of the context just created, so
            // this runs once per instance.
            UleMobileLog.onLaunch(context, uleappContext.domainUser.userID, uleappContext.getSessionID(), "");
        }
    }

    /**
     * 设置默认的城市
     * @param city        城市
     * @param protname    省份
     */
    private void setDefaultCity(String city, String protname) {
        // Writes the city and province into the shared context, so later readers of postSdkCity
        // and postSdkProvince see these values.
        uleappContext.postSdkCity = city;
        uleappContext.postSdkProvince = protname;
    }



    /**
     * 先与服务端交换随机数，派生出会话密钥和 iv 后再登录
     */
    private void doLogin(final Context context, final String employeeId, final String cardId,
                            final String mobileNumber, final String userName) {
        // A null, empty or whitespace-only employee id or mobile number stops here with a toast
        // and no listener call; cardId and userName may be anything.
        if (employeeId == null || "".equals(employeeId.trim()) || mobileNumber == null || "".equals(mobileNumber.trim())) {
            uleappContext.openToast(context, "员工号或手机号不能空");
            return;
        }
        // Stored before the exchange so that a 0537 reply in login can replay doLogin with the
        // same values.
        this.employeeId = employeeId;
        this.cardId = cardId;
        this.mobileNumber = mobileNumber;
        this.userName = userName;
        // The client random p0 is sent twice, wrapped by UleJni and also as plain text in the last
        // argument, and its bytes are reused in Success to derive the keys.
        final String random = SecureRandomUtil.getRandomS1("", 28);
        AsyncShoppingHelloService helloService = new AsyncShoppingHelloService(uleappContext.config.SERVER_ULE, uleappContext.domainAppinfo,
                                                     uleappContext.domainUser, uleappContext.dev.deviceInfo, "BindPostBankCard" + uleappContext.MSGID,
                                                     uleappContext.config.marketId, uleappContext.dev.deviceInfo.deviceinfojson(),
                                                     UleJni.wrapRealRandom(context, random.getBytes()), "1", uleappContext.domainUser.userID, random);
        helloService.setShoppingHelloListener(new AsyncShoppingHelloService.ShoppingHelloListener() {

            @Override
            public void Start(httptaskresult result) {

            }

            @Override
            public void Failure(httptaskresult result) {
                // A failed exchange only shows the server message; loginLinstener is not notified
                // on this path.
                uleappContext.openToast(context, result.Message);
            }

            @SuppressLint("NewApi")
            @Override
            public void Success(httptaskresult result, HelloModel item) {
                // A null item ends the flow with no toast and no listener call.
                if (item != null) {
                    if (item.returnCode.equals("0000")) {
                        try {
                            byte[] p0 = random.getBytes();
                            // The server's random p1 is unwrapped, and both randoms feed prf:
                            // label 0 yields 32 bytes for the session key and label 1 yields 16
                            // bytes for the iv.
                            byte[] p1 = UleJni.getRealRandom(context, item.p1);
                            byte[] S = UleJni.prf(context, 0, p0, p1, 32);
                            // The key bytes become a String through the platform default charset
                            // before being passed to login.
                            String s = new String(S);
                            byte[] iv = UleJni.prf(context, 1, p0, p1, 16);
                            // Concatenating a byte array logs its type and identity hash, not the
                            // iv contents.
                            UleLog.debug("iv", "iv " + iv);
                            UserInfo userInfo = new UserInfo(employeeId, cardId, mobileNumber, userName, "", "105");
                            // The plain random p0 is handed on as login's user_token.
                            login(context, s, iv, random, userInfo);
                        } catch (Exception e) {
                            // Any exception during derivation or while starting login reports
                            // Failure to the listener.
                            e.printStackTrace();
                            if (null != loginLinstener) {
                                loginLinstener.Failure();
                            }
                        }
                    } else {
                        if (item.returnMessage != null) {
                            uleappContext.openToast(context, item.returnMessage);
                        }
                        if (null != loginLinstener) {
                            loginLinstener.Failure();
                        }
                    }
                }

            }
        });
        // An exception thrown while starting the request is swallowed, so the caller gets neither
        // a toast nor a listener call.
        try {
            helloService.getData();
        } catch (Exception e) {
        }
    }

    /**
     * 由最外层授权码登录
     * @param ctx       上下文
     * @param appid
     * @param secret
     * @param userid
     */
    public void queryAuthorization(final Context ctx, final String appid, final String secret,final String userid) {
        // All three values are required; if any is blank, a toast is shown and no request or
        // listener call follows.
        if (appid == null || "".equals(appid.trim()) || secret == null || "".equals(secret.trim()) || userid == null || "".equals(userid.trim())) {
            uleappContext.openToast(ctx, "appid、secret、userid都不能空");
            return;
        }
        AsyncLifeAuthorization loginService = new AsyncLifeAuthorization(uleappContext.config.SERVER_PPCA, uleappContext.domainAppinfo,
                                                  uleappContext.domainUser, uleappContext.dev.deviceInfo, "UlifeConfirm" + uleappContext.MSGID, uleappContext.config.marketId,
                                                  uleappContext.dev.deviceInfo.deviceinfojson(),appid,secret) ;
        // Adds the AppId and appsecret headers to the request configuration before it is sent.
        loginService.setonHeadParamsListener(new BasePpcaAsyncService.HeadParamsListener() {

            @Override
            public void setHeadParams(Configitem config) {
                config.headMap.put("AppId", appid);
                config.headMap.put("appsecret", secret);
            }
        });
         
        loginService.setLoginLifeAuthorizationLinstener(new AsyncLifeAuthorization.LoginLifeAuthorizationLinstener() {

            @Override
            public void Success(httptaskresult result, AccessTokenInfo item) {
              // Only a "200" result with a data payload continues the chain; every other outcome
              // toasts a generic message and reports Failure.
              if (item.resultCode.equals("200")) {
                  if (item != null && item.data != null) {
                      qureyUserInfo(ctx,appid, secret, item.data.accessToken,userid);
                  }else {
 
                      uleappContext.openToast(ctx, "获取用户信息失败，请稍后再试");
                      if (null != loginLinstener) {
                          loginLinstener.Failure();
                      }
                  }
              }else {

                  uleappContext.openToast(ctx, "获取用户信息失败，请稍后再试");
                  if (null != loginLinstener) {
                      loginLinstener.Failure();
                  }
              }
            }

 
            @Override
            public void Start(httptaskresult result) {

            }

            @Override
            public void Failure(httptaskresult result) {
                // A transport failure shows the service's message and reports Failure.
                uleappContext.openToast(ctx, result.Message);
                if (null != loginLinstener) {
                    loginLinstener.Failure();
                }
            }
        });
     
        try {
            loginService.getData();
        } catch (Exception e) {
            // Exceptions here are only printed, so the listener is not called.
            e.printStackTrace();
        }
    }

    /**
     * 获取用户信息
     * @param context
     * @param appid
     * @param secret
     * @param access_token
     * @param userid
     */
    private void qureyUserInfo(final Context context,final String appid, final String secret,
                                  final String access_token,final String userid) {
 
        // The access token goes into the constructor and is also sent as the Authorization header
        // below.
        AsyncLifeLoginGetUserInfo loginService = new AsyncLifeLoginGetUserInfo(uleappContext.config.SERVER_PPCA, uleappContext.domainAppinfo,
                                                     uleappContext.domainUser, uleappContext.dev.deviceInfo, "UlifeConfirm" + uleappContext.MSGID, uleappContext.config.marketId,
                                                     uleappContext.dev.deviceInfo.deviceinfojson(), access_token, userid, "");
        loginService.setonHeadParamsListener(new BasePpcaAsyncService.HeadParamsListener() {

            @Override
            public void setHeadParams(Configitem config) {
                config.headMap.put("AppId", appid);  
                config.headMap.put("Authorization", access_token);
                config.headMap.put("appsecret", secret);
            }
        });
        loginService.setLoginLifePpcaServiceLinstener(new AsyncLifeLoginGetUserInfo.LoginLifePpcaServiceLinstener() {

            public void Start(httptaskresult result) {
 
            }

            public void Failure(httptaskresult result) {
                uleappContext.openToast(context, result.Message);
                if (null != loginLinstener) {
                    loginLinstener.Failure();
                }
            }

            @Override 
            public void Success(httptaskresult result, PpcaUserInfoModle item) {
                // The same "200" plus data rule as in queryAuthorization decides whether the chain
                // continues.
                if (item.resultCode.equals("200")) {
                    if (item != null && item.data != null) {
                        // Fields are remapped for doLogin: unionId becomes employeeId, userId
                        // becomes cardId, mobile becomes mobileNumber and username becomes
                        // userName.
                        doLogin(context,item.data.unionId,item.data.userId,item.data.mobile,item.data.username);
                    }else {
                        uleappContext.openToast(context, "获取用户信息失败，请稍后再试");
                        if (null != loginLinstener) {
                            loginLinstener.Failure();
                        }
                    }
                }else {
 
                     uleappContext.openToast(context, "获取用户信息失败，请稍后再试");
                     if (null != loginLinstener) {
                         loginLinstener.Failure();
                     }
                }
            }
        });
        
        try {
            loginService.getData();
        } catch (Exception e) {
            // Printed only; no listener call follows a failed start.
            e.printStackTrace();
        }
    }


    // 登录参数，保存在内存中，返回 0537 时重新登录使用
    private String employeeId;
    private String cardId;
    private String mobileNumber;
    private String userName;
    /**
     * 内部逻辑  登录
     */
    private void login(final Context context,final String s, final byte[] iv, final String user_token, final UserInfo userInfo) {
        // s and iv come from the random exchange in doLogin, and user_token is that exchange's
        // client random.
        AsyncLifeLoginEncrypt loginService = new AsyncLifeLoginEncrypt(uleappContext.config.SERVER_ULE, uleappContext.domainAppinfo, uleappContext.domainUser,
                                                 uleappContext.dev.deviceInfo, "UlifeConfirm" + uleappContext.MSGID, uleappContext.config.marketId, uleappContext.dev.deviceInfo.deviceinfojson(),
                                                 s, iv, user_token, userInfo);
        loginService.setLoginLifePayServiceLinstener(new AsyncLifeLoginEncrypt.LoginLifePayServiceLinstener() {

            public void Start(httptaskresult result) {

            }

            public void Failure(httptaskresult result) {
                uleappContext.openToast(context, result.Message);
                if (null != loginLinstener) {
                    loginLinstener.Failure();
                }
            }

            @Override
            public void Success(httptaskresult result, UleLifePayUserViewModle item) {
             
                    // Outcome rules: "0000" saves and reports Success. A null message with any
                    // code but 0537 reports Failure silently. Any other code with a message either
                    // retries (0537) or toasts and fails. Example: code "0537" with a null message
                    // matches none of the branches, so no callback runs.
                    if (item.returnCode.equals("0000") && item != null) {
                        // 保存登录数据
                        item.UserInfo.mobileNumber = userInfo.mobileNumber;
                        // The identity fields the caller logged in with overwrite the returned
                        // UserInfo before saveLogin stores it; both mobileNumber and userMobile
                        // receive the same number.
                        item.UserInfo.employeeId = userInfo.employeeId;
                        item.UserInfo.cardId = userInfo.cardId;
                        item.UserInfo.userName = userInfo.userName;
                        item.UserInfo.userMobile = userInfo.mobileNumber;
                        uleappContext.saveLogin(item.UserInfo);
                        if (null != loginLinstener) {
                            loginLinstener.Success(item);
                        }
                    }else if (item.returnMessage == null && !"0537".equals(item.returnCode)) {
                        if (null != loginLinstener) {
                            loginLinstener.Failure();
                        }
                    }else if (!item.returnCode.equals("0000")&&item.returnMessage!= null) {
                        // Each 0537 reply starts a fresh random exchange with the stored
                        // parameters, and the code keeps no count of repeated attempts.
                        if (item.returnCode.equals("0537")) {
                            // 返回 0537 时用保存的登录参数重新走登录流程
                            doLogin(context, employeeId, cardId, mobileNumber, userName);
                        } else {

                            // 其他错误
                            uleappContext.openToast(context, item.returnMessage);
                            if (null != loginLinstener) {
                                loginLinstener.Failure();
                            }
                        }
  
                    }  
            }
        });
        
        try {
            loginService.getData();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Callback contract for the whole chain. Success receives the server's user model after it has
     * been saved, and Failure carries no detail because the reason is shown as a toast where one
     * exists.
     */
    public interface LoginServiceLinstener {
        void Failure();

        void Success(UleLifePayUserViewModle item);

    }

    /**
     * May be null; every call site checks for null before calling it, so login still runs without
     * a listener.
     */
    public LoginServiceLinstener loginLinstener;

    public void setloginServiceLinstener(LoginServiceLinstener listener) {
        // Replaces any earlier listener; only the most recent one gets callbacks, including those
        // from requests already in flight.
        this.loginLinstener = listener;
    }

}
