/*
 * Wraps the user account endpoints: password login and registration, external-account login and
 * binding, logout, check-in, password reset and change, profile reads and updates, feedback,
 * applications, user management and two balance queries. Each method fills AjaxParams, sends them
 * with the shared FinalHttp instance from SFHttp, and in the success handler rewrites an
 * empty-string data field to null, calls the SFCallBackWrapper superclass with that text, parses
 * it with Gson into an SRModel and forwards the result to the caller's SFCallBack. Only some
 * methods check UserModel.isLogIn first; those start LoginActivity and send nothing when no user
 * is logged in. Login, registration and binding also attach the device model and the JPush
 * registration ID.
 */
package com.torvetra.android.torvetra.api;

import cn.jpush.android.api.JPushInterface;

import com.torvetra.android.torvetra.activity.login.LoginActivity;
import com.torvetra.android.torvetra.model.ExternaLoginCodeModel;
import com.torvetra.android.torvetra.model.SRModel;
import com.torvetra.android.torvetra.model.UserCheckinModel;
import com.torvetra.android.torvetra.model.UserModel;
import com.google.gson.reflect.TypeToken;
import com.pritavan.base.ApplicationContext;
import com.pritavan.network.SFHttp;
import com.pritavan.util.ActivityUtil;
import com.pritavan.util.Md5Util;
import com.pritavan.util.SystemUtil;

import java.lang.reflect.Type;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONObject;

public class SFAPIUser {

    public static void login(String loginname, String password, final SFCallBack<SRModel<UserModel>> callBack) {
        // The checkcode is the MD5 from Md5Util.md5_32 of loginname, then password, then a fixed
        // suffix, joined in that order with no separator; changing the order or the suffix yields
        // a different hash for the same credentials.
        String checkcode = loginname + password + "CHECKCODE_SALT_PLACEHOLDER";
        checkcode = Md5Util.md5_32(checkcode);

        String devicemodel = SystemUtil.getDeviceModel();
        // The JPush registration ID of this install is sent as deviceuuid, next to the device
        // model from SystemUtil.
        String deviceuuid = JPushInterface.getRegistrationID(ApplicationContext.get());

        FinalHttp fh = SFHttp.getInstance();
        AjaxParams params = new AjaxParams();
        params.put("loginname", loginname);
        params.put("password", password);
        params.put("checkcode", checkcode);
        // devicetype is the fixed text "2" on every login, registration and binding call in this
        // class.
        params.put("devicetype", "2");
        params.put("devicemodel", devicemodel);
        params.put("deviceuuid", deviceuuid);

        fh.post("https://api.appserver.example/api/user/login", params, new SFCallBackWrapper<String>() {
            @Override
            public void onSuccess(String jsonstr) {
                // Turns "data":"" into "data":null so Gson reads a missing user as null instead of
                // failing to read a string as a UserModel object.
                jsonstr = jsonstr.replace("\"data\":\"\"", "\"data\":null");
                super.onSuccess(jsonstr);

                Type theType = new TypeToken<SRModel<UserModel>>() { }.getType();
                // The body is trimmed before Gson reads it; of the other handlers in this class
                // only resetpsw does the same.
                SRModel<UserModel> srModel= GsonUtil.GetGson().fromJson(jsonstr.trim(), theType);

                callBack.onSuccess(srModel);
            }
        });
    }

    /**
     * No login check; the code goes with a GET request and the returned ExternaLoginCodeModel is
     * passed on unchanged.
     */
    public static void loginwx(String code, final SFCallBack<SRModel<ExternaLoginCodeModel>> callBack) {
        FinalHttp fh = SFHttp.getInstance();
        AjaxParams params = new AjaxParams();
        params.put("code", code);

        fh.get("https://api.appserver.example/api/user/loginwx", params, new SFCallBackWrapper<String>() {
            @Override
            public void onSuccess(String jsonstr) {
                jsonstr = jsonstr.replace("\"data\":\"\"", "\"data\":null");
                super.onSuccess(jsonstr);

                Type theType = new TypeToken<SRModel<ExternaLoginCodeModel>>() { }.getType();
                SRModel<ExternaLoginCodeModel> srModel= GsonUtil.GetGson().fromJson(jsonstr, theType);

                callBack.onSuccess(srModel);
            }
        });
    }

    /**
     * Same pattern as loginwx, with uid and access_token both passed with the GET request.
     */
    public static void loginsinaweibo(String uid, String access_token, final SFCallBack<SRModel<ExternaLoginCodeModel>> callBack) {
        FinalHttp fh = SFHttp.getInstance();
        AjaxParams params = new AjaxParams();
        params.put("uid", uid);
        params.put("access_token", access_token);

        fh.get("https://api.appserver.example/api/user/loginsinaweibo", params, new SFCallBackWrapper<String>() {
            @Override
            public void onSuccess(String jsonstr) {
                jsonstr = jsonstr.replace("\"data\":\"\"", "\"data\":null");
                super.onSuccess(jsonstr);

                Type theType = new TypeToken<SRModel<ExternaLoginCodeModel>>() { }.getType();
                SRModel<ExternaLoginCodeModel> srModel= GsonUtil.GetGson().fromJson(jsonstr, theType);

                callBack.onSuccess(srModel);
            }
        });
    }

    public static void logout(final SFCallBack<SRModel<String>> callBack) {
        FinalHttp fh = SFHttp.getInstance();
        // An empty AjaxParams is posted, and no login check is made before logging out.
        AjaxParams params = new AjaxParams();

        fh.post("http://api.appserver.example/api/user/logout", params, new SFCallBackWrapper<String>() {
            @Override
            public void onSuccess(String jsonstr) {
                jsonstr = jsonstr.replace("\"data\":\"\"", "\"data\":null");
                super.onSuccess(jsonstr);

                Type theType = new TypeToken<SRModel<String>>() { }.getType();
                SRModel<String> srModel = GsonUtil.GetGson().fromJson(jsonstr, theType);

                callBack.onSuccess(srModel);
            }
        });
    }

    public static void reg(String mobile, String email, String nickname, String photo, String password, final SFCallBack<SRModel<UserModel>> callBack) {
        // Registration hashes mobile where login hashes loginname: mobile "5550100" with password
        // "pw" gives the MD5 of "5550100pw" followed by the same fixed suffix used in login.
        String checkcode = mobile + password + "CHECKCODE_SALT_PLACEHOLDER";
        checkcode = Md5Util.md5_32(checkcode);

        String devicemodel = SystemUtil.getDeviceModel();
        String deviceuuid = JPushInterface.getRegistrationID(ApplicationContext.get());

        FinalHttp fh = SFHttp.getInstance();
        AjaxParams params = new AjaxParams();
        params.put("mobile", mobile);
        params.put("email", email);
        params.put("nickname", nickname);
        params.put("photo", photo);
        params.put("password", password);
        params.put("checkcode", checkcode);
        params.put("devicetype", "2");
        params.put("devicemodel", devicemodel);
        params.put("deviceuuid", deviceuuid);

        fh.post("https://api.appserver.example/api/user/reg", params, new SFCallBackWrapper<String>() {
            @Override
            public void onSuccess(String jsonstr) {
                jsonstr = jsonstr.replace("\"data\":\"\"", "\"data\":null");
                super.onSuccess(jsonstr);

                Type theType = new TypeToken<SRModel<UserModel>>() { }.getType();
                SRModel<UserModel> srModel= GsonUtil.GetGson().fromJson(jsonstr, theType);

                callBack.onSuccess(srModel);
            }
        });
    }

    /**
     * Unlike login and reg, the checkcode here comes from the caller and is sent as given, and the
     * request goes to the bindexternaluser endpoint; action is passed through without checks.
     */
    public static void reglogexternaluser(String mobile, String nickname,
                                          String action, String checkcode,
                                          String externalidentifier, String providersystemname,
                                          final SFCallBack<SRModel<UserModel>> callBack) {
        String devicemodel = SystemUtil.getDeviceModel();
        String deviceuuid = JPushInterface.getRegistrationID(ApplicationContext.get());

        FinalHttp fh = SFHttp.getInstance();
        AjaxParams params = new AjaxParams();
        params.put("mobile", mobile);
        params.put("nickname", nickname);
        params.put("externalidentifier", externalidentifier);
        params.put("providersystemname", providersystemname);
        params.put("action", action);
        params.put("checkcode", checkcode);
        params.put("devicetype", "2");
        params.put("devicemodel", devicemodel);
        params.put("deviceuuid", deviceuuid);

        fh.post("https://api.appserver.example/api/user/bindexternaluser", params, new SFCallBackWrapper<String>() {
            @Override
            public void onSuccess(String jsonstr) {
                jsonstr = jsonstr.replace("\"data\":\"\"", "\"data\":null");
                super.onSuccess(jsonstr);

                Type theType = new TypeToken<SRModel<UserModel>>() { }.getType();
                SRModel<UserModel> srModel= GsonUtil.GetGson().fromJson(jsonstr, theType);

                callBack.onSuccess(srModel);
            }
        });
    }

    /**
     * Requires a login and posts an empty form; the result arrives as a UserCheckinModel inside
     * SRModel.
     */
    public static void checkin(final SFCallBack<SRModel<UserCheckinModel>> callBack) {
        if (!UserModel.isLogIn()) {
            ActivityUtil.start(LoginActivity.class);
        } else {
            FinalHttp fh = SFHttp.getInstance();
            AjaxParams params = new AjaxParams();

            fh.post("http://api.appserver.example/api/user/checkin", params, new SFCallBackWrapper<String>() {
                @Override
                public void onSuccess(String jsonstr) {
                    jsonstr = jsonstr.replace("\"data\":\"\"", "\"data\":null");
                    super.onSuccess(jsonstr);

                    Type theType = new TypeToken<SRModel<UserCheckinModel>>() { }.getType();
                    SRModel<UserCheckinModel> srModel = GsonUtil.GetGson().fromJson(jsonstr, theType);

                    callBack.onSuccess(srModel);
                }
            });
        }
    }

    /**
     * No login check, since the request carries smsvalidcode and newpsw instead of oldpsw.
     */
    public static void resetpsw(String smsvalidcode, String newpsw, final SFCallBack<SRModel<String>> callBack) {
        FinalHttp fh = SFHttp.getInstance();
        AjaxParams params = new AjaxParams();
        params.put("smsvalidcode", smsvalidcode);
        params.put("newpsw", newpsw);

        fh.post("https://api.appserver.example/api/user/resetpsw", params, new SFCallBackWrapper<String>() {
            @Override
            public void onSuccess(String jsonstr) {
                jsonstr = jsonstr.replace("\"data\":\"\"", "\"data\":null");
                super.onSuccess(jsonstr);

                Type theType = new TypeToken<SRModel<String>>() { }.getType();
                SRModel<String> srModel= GsonUtil.GetGson().fromJson(jsonstr.trim(), theType);

                callBack.onSuccess(srModel);
            }
        });
    }

    /**
     * Requires a login and sends the old and new passwords as plain form fields.
     */
    public static void changepsw(String oldpsw, String newpsw, final SFCallBack<SRModel<String>> callBack) {
        if (!UserModel.isLogIn()) {
            ActivityUtil.start(LoginActivity.class);
        } else {
            FinalHttp fh = SFHttp.getInstance();
            AjaxParams params = new AjaxParams();
            params.put("oldpsw", oldpsw);
            params.put("newpsw", newpsw);

            fh.post("https://api.appserver.example/api/user/changepsw", params, new SFCallBackWrapper<String>() {
                @Override
                public void onSuccess(String jsonstr) {
                    jsonstr = jsonstr.replace("\"data\":\"\"", "\"data\":null");
                    super.onSuccess(jsonstr);

                    Type theType = new TypeToken<SRModel<String>>() { }.getType();
                    SRModel<String> srModel = GsonUtil.GetGson().fromJson(jsonstr, theType);

                    callBack.onSuccess(srModel);
                }
            });
        }
    }

    /**
     * Both getuser overloads call the same endpoint: this one sends the numeric id as userid, the
     * String overload sends uid.
     */
    public static void getuser(int userid, final SFCallBack<SRModel<UserModel>> callBack) {
        FinalHttp fh = SFHttp.getInstance();
        AjaxParams params = new AjaxParams();
        params.put("userid", "" + userid);

        fh.post("http://api.appserver.example/api/user/getuser", params, new SFCallBackWrapper<String>() {
            @Override
            public void onSuccess(String jsonstr) {
                jsonstr = jsonstr.replace("\"data\":\"\"", "\"data\":null");
                super.onSuccess(jsonstr);

                Type theType = new TypeToken<SRModel<UserModel>>() { }.getType();
                SRModel<UserModel> srModel= GsonUtil.GetGson().fromJson(jsonstr, theType);

                callBack.onSuccess(srModel);
            }
        });
    }

    public static void getuser(String uid, final SFCallBack<SRModel<UserModel>> callBack) {
        FinalHttp fh = SFHttp.getInstance();
        AjaxParams params = new AjaxParams();
        // A null uid is concatenated into the text "null" and sent, not left out.
        params.put("uid", "" + uid);

        fh.post("http://api.appserver.example/api/user/getuser", params, new SFCallBackWrapper<String>() {
            @Override
            public void onSuccess(String jsonstr) {
                jsonstr = jsonstr.replace("\"data\":\"\"", "\"data\":null");
                super.onSuccess(jsonstr);

                Type theType = new TypeToken<SRModel<UserModel>>() { }.getType();
                SRModel<UserModel> srModel= GsonUtil.GetGson().fromJson(jsonstr, theType);

                callBack.onSuccess(srModel);
            }
        });
    }

    public static void updateprofile(JSONObject profile, final SFCallBack<SRModel<String>> callBack) {
        if (!UserModel.isLogIn()) {
            ActivityUtil.start(LoginActivity.class);
        } else {
            // The profile JSONObject is sent whole, as JSON text in the single profile form field.
            String profilestr = profile.toString();
            FinalHttp fh = SFHttp.getInstance();
            AjaxParams params = new AjaxParams();
            params.put("profile", profilestr);

            fh.post("http://api.appserver.example/api/user/updateprofile", params, new SFCallBackWrapper<String>() {
                @Override
                public void onSuccess(String jsonstr) {
                    jsonstr = jsonstr.replace("\"data\":\"\"", "\"data\":null");
                    super.onSuccess(jsonstr);

                    Type theType = new TypeToken<SRModel<String>>() { }.getType();
                    SRModel<String> srModel = GsonUtil.GetGson().fromJson(jsonstr, theType);

                    callBack.onSuccess(srModel);
                }
            });
        }
    }

    public static void addfeedback(String feedback, final SFCallBack<SRModel<String>> callBack) {
        if (!UserModel.isLogIn()) {
            ActivityUtil.start(LoginActivity.class);
        } else {
            FinalHttp fh = SFHttp.getInstance();
            AjaxParams params = new AjaxParams();
            params.put("feedback", feedback);

            fh.post("http://api.appserver.example/api/user/addfeedback", params, new SFCallBackWrapper<String>() {
                @Override
                public void onSuccess(String jsonstr) {
                    jsonstr = jsonstr.replace("\"data\":\"\"", "\"data\":null");
                    super.onSuccess(jsonstr);

                    Type theType = new TypeToken<SRModel<String>>() { }.getType();
                    SRModel<String> srModel = GsonUtil.GetGson().fromJson(jsonstr, theType);

                    callBack.onSuccess(srModel);
                }
            });
        }
    }

    public static void adduserapplication(String Reason, final SFCallBack<SRModel<String>> callBack) {
        if (!UserModel.isLogIn()) {
            ActivityUtil.start(LoginActivity.class);
        } else {
            FinalHttp fh = SFHttp.getInstance();
            AjaxParams params = new AjaxParams();
            // The form field is named Reason with a capital R, and the endpoint sits under
            // user/manage.
            params.put("Reason", Reason);

            fh.post("http://api.appserver.example/api/user/manage/adduserapplication", params, new SFCallBackWrapper<String>() {
                @Override
                public void onSuccess(String jsonstr) {
                    jsonstr = jsonstr.replace("\"data\":\"\"", "\"data\":null");
                    super.onSuccess(jsonstr);

                    Type theType = new TypeToken<SRModel<String>>() { }.getType();
                    SRModel<String> srModel = GsonUtil.GetGson().fromJson(jsonstr, theType);

                    callBack.onSuccess(srModel);
                }
            });
        }
    }

    public static void manageuser(int userid, int type, String days, String reason, final SFCallBack<SRModel<String>> callBack) {
        if (!UserModel.isLogIn()) {
            ActivityUtil.start(LoginActivity.class);
        } else {
            FinalHttp fh = SFHttp.getInstance();
            AjaxParams params = new AjaxParams();
            params.put("userid", "" + userid);
            // userid and type are stringified, e.g. type 1 becomes "1", while days is already a
            // String and is sent exactly as the caller gave it.
            params.put("type", "" + type);
            params.put("days", days);
            params.put("reason", reason);

            fh.post("http://api.appserver.example/api/user/manageuser", params, new SFCallBackWrapper<String>() {
                @Override
                public void onSuccess(String jsonstr) {
                    jsonstr = jsonstr.replace("\"data\":\"\"", "\"data\":null");
                    super.onSuccess(jsonstr);

                    Type theType = new TypeToken<SRModel<String>>() { }.getType();
                    SRModel<String> srModel = GsonUtil.GetGson().fromJson(jsonstr, theType);

                    callBack.onSuccess(srModel);
                }
            });
        }
    }

    public static void availablecangmoney(final SFCallBack<Integer> callBack) {
        FinalHttp fh = SFHttp.getInstance();

        fh.get("http://api.appserver.example/api/user/availablecangmoney", new SFCallBackWrapper<String>() {
            @Override
            public void onSuccess(String jsonstr) {
                jsonstr = jsonstr.replace("\"data\":\"\"", "\"data\":null");
                super.onSuccess(jsonstr);

                Type theType = new TypeToken<SRModel<Integer>>() { }.getType();
                SRModel<Integer> srModel = GsonUtil.GetGson().fromJson(jsonstr, theType);

                // Only srModel.data is forwarded, so the caller gets an Integer that is null when
                // the server sent "data":"" (rewritten to null) or null data.
                callBack.onSuccess(srModel.data);
            }
        });
    }

    public static void availablepoints(final SFCallBack<Integer> callBack) {
        FinalHttp fh = SFHttp.getInstance();

        // Same shape as availablecangmoney: no login check, and only the Integer in data reaches
        // the caller.
        fh.get("http://api.appserver.example/user/availablepoints", new SFCallBackWrapper<String>() {
            @Override
            public void onSuccess(String jsonstr) {
                jsonstr = jsonstr.replace("\"data\":\"\"", "\"data\":null");
                super.onSuccess(jsonstr);

                Type theType = new TypeToken<SRModel<Integer>>() { }.getType();
                SRModel<Integer> srModel = GsonUtil.GetGson().fromJson(jsonstr, theType);

                callBack.onSuccess(srModel.data);
            }
        });
    }
}
