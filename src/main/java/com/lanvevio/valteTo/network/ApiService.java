/*
 * Declares the app's HTTP calls to the loyalty backend as a Retrofit interface. Each method
 * becomes a POST to a relative path under api/v2/whitelabel, resolved against the base URL of the
 * Retrofit instance that builds it. The v2 in these paths is written in, not read from
 * Constants.version. All methods but editProfile send form-url-encoded fields, and editProfile
 * sends multipart parts. Every call's body is a BaseModel, which is the shape MyCallBack reads for
 * its error flag, message and data. Merchant ids go out as a String in some calls and as an int in
 * others, and an int is sent as its plain decimal text.
 */
package com.lanvevio.valteTo.network;

import com.lanvevio.valteTo.models.BaseModel;
import com.lanvevio.valteTo.models.BookMainmodel;
import com.lanvevio.valteTo.models.CityMainListModel;
import com.lanvevio.valteTo.models.CouponMainModel;
import com.lanvevio.valteTo.models.MenuBaseMainmodel;
import com.lanvevio.valteTo.models.MerchantModel;
import com.lanvevio.valteTo.models.NotiMainModel;
import com.lanvevio.valteTo.models.OutletMainmodel;
import com.lanvevio.valteTo.models.PassBookMainmodel;
import com.lanvevio.valteTo.models.PayCHeckSum;
import com.lanvevio.valteTo.models.PromoMainMOdel;
import com.lanvevio.valteTo.models.RecentOptMainmodel;
import com.lanvevio.valteTo.models.RewardsMainModel;
import com.lanvevio.valteTo.models.SendOtpModel;
import com.lanvevio.valteTo.models.ThemeModelMainmodel;
import com.lanvevio.valteTo.models.TopupMainModel;
import com.lanvevio.valteTo.models.UserDetailsMainMOdel;

import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;

/**
 * Retrofit builds the implementation at runtime. A returned Call runs once, by execute or enqueue,
 * and a repeat needs call.clone().
 */
public interface ApiService {

    /**
     * Starts sign-in for a mobile number and returns SendOtpModel, the same data type as
     * resendOTP, rewardsRedeem and sendOTPonCall. device_type and firebase_token are also sent by
     * checkOTP and userDataRefresh.
     */
    @FormUrlEncoded
    @POST("api/v2/whitelabel/login")
    Call<BaseModel<SendOtpModel>> setOTP(@Field("mobile") String mobileNo, @Field("merchant_id") String merchantId, @Field("device_type") String device_type, @Field("firebase_token") String token);


    /**
     * Sends only mobile, merchant and the caller's otp_msg, with no device or token fields.
     */
    @FormUrlEncoded
    @POST("api/v2/whitelabel/resendOtp")
    Call<BaseModel<SendOtpModel>> resendOTP(@Field("mobile") String mobileNo, @Field("merchant_id") String merchantId, @Field("otp_msg") String msg);


    /**
     * Checks the code the user entered and returns UserDetailsMainMOdel, the same data type as
     * userDataRefresh and both userEdit calls, so one handler type can process all four.
     */
    @FormUrlEncoded
    @POST("api/v2/whitelabel/otpVerify")
    Call<BaseModel<UserDetailsMainMOdel>> checkOTP(@Field("mobile") String mobileNo, @Field("otp") String otp, @Field("merchant_id") String merchantId, @Field("device_type") String device_type, @Field("firebase_token") String token);


    /**
     * Reloads the user by merchant and mobile number, not by user id.
     */
    @FormUrlEncoded
    @POST("api/v2/whitelabel/userCheck")
    Call<BaseModel<UserDetailsMainMOdel>> userDataRefresh(@Field("merchant_id") String merchantId, @Field("mobile") String mobileNo, @Field("device_type") String device_type, @Field("firebase_token") String token);


    /**
     * Posts the profile as plain form fields to userEdit. user_id is a boxed Integer, and Retrofit
     * leaves out a form field whose value is null, so a null id sends no user_id at all.
     */
    @FormUrlEncoded
    @POST("api/v2/whitelabel/userEdit")
    Call<BaseModel<UserDetailsMainMOdel>> updateUserHome(@Field("merchant_id") String merchantId, @Field("user_id") Integer id, @Field("name") String name, @Field("address") String address, @Field("pincode") String pincode, @Field("marital") String marital, @Field("dob") String dob, @Field("ani_day") String ani_day, @Field("email") String email, @Field("gender") String gender);

    @Multipart
    @POST("api/v2/whitelabel/userEdit")
    Call<BaseModel<UserDetailsMainMOdel>> editProfile(@PartMap() Map<String, RequestBody> partMap, @Part MultipartBody.Part file);


    @FormUrlEncoded
    @POST("api/v2/whitelabel/merchantTheme")
    Call<BaseModel<ThemeModelMainmodel>> getAppTheme(@Field("merchant_id") String merchantId);


    /**
     * outlet_id is a primitive int, so it is always sent and cannot be left out.
     */
    @FormUrlEncoded
    @POST("api/v2/whitelabel/booklet")
    Call<BaseModel<BookMainmodel>> getBooklets(@Field("merchant_id") String merchantId, @Field("outlet_id") int outlet_id);


    @FormUrlEncoded
    @POST("api/v2/whitelabel/regionList")
    Call<BaseModel<CityMainListModel>> getRegion(@Field("merchant_id") String merchantId);

    @FormUrlEncoded
    @POST("api/v2/whitelabel/outlet")
    Call<BaseModel<OutletMainmodel>> getOutlets(@Field("merchant_id") String merchantId);


    @FormUrlEncoded
    @POST("api/v2/whitelabel/getRewardMenu")
    Call<BaseModel<RewardsMainModel>> getRewardList(@Field("merchant_id") String merchantId, @Field("outlet_id") int outlet_id);


    /**
     * Needs both a user and an outlet. userID is boxed, as in updateUserHome, so null omits that
     * field, while outlet_id is always sent.
     */
    @FormUrlEncoded
    @POST("api/v2/whitelabel/getUserRewards")
    Call<BaseModel<CouponMainModel>> getCouponList(@Field("merchant_id") String merchantId, @Field("user_id") Integer userID, @Field("outlet_id") int outlet_id);


    @FormUrlEncoded
    @POST("api/v2/whitelabel/getPromoList")
    Call<BaseModel<PromoMainMOdel>> getPromoList(@Field("merchant_id") String merchantId, @Field("outlet_id") int outlet_id);


    @FormUrlEncoded
    @POST("api/v2/whitelabel/getTopUpList")
    Call<BaseModel<TopupMainModel>> getTopUpList(@Field("merchant_id") String merchantId, @Field("outlet_id") int outlet_id);


    /**
     * reward_id goes out as a String and user_id as a boxed Integer, and the reply uses the
     * SendOtpModel data type.
     */
    @FormUrlEncoded
    @POST("api/v2/whitelabel/AppLoyaltyRedeem")
    Call<BaseModel<SendOtpModel>> rewardsRedeem(@Field("reward_id") String reward_id, @Field("user_id") Integer userID, @Field("merchant_id") String merchantId);


    /**
     * The caller supplies the otp and a type string, and both are sent as given.
     */
    @FormUrlEncoded
    @POST("api/v2/whitelabel/otpOnCall")
    Call<BaseModel<SendOtpModel>> sendOTPonCall(@Field("mobile") String mobileNo, @Field("merchant_id") String merchantId, @Field("otp") String otp, @Field("type") String type);

    /**
     * Both ids are ints here, so a caller holding a String merchant id must parse it first: "042"
     * parses to 42 and is sent as "42".
     */
    @FormUrlEncoded
    @POST("api/v2/whitelabel/getNotification")
    Call<BaseModel<NotiMainModel>> getNotiList(@Field("merchant_id") int merchantId, @Field("user_id") int user_id);


    @FormUrlEncoded
    @POST("api/v2/whitelabel/latestOtp")
    Call<BaseModel<RecentOptMainmodel>> getRecentOtP(@Field("merchant_id") String merchantId, @Field("user_id") int user_id);


    /**
     * As in getNotiList, merchant_id is an int, not the String used by most calls.
     */
    @FormUrlEncoded
    @POST("api/v2/whitelabel/passbookdata")
    Call<BaseModel<PassBookMainmodel>> getPassBook(@Field("merchant_id") int merchantId, @Field("user_id") int user_id);

    @FormUrlEncoded
    @POST("api/v2/whitelabel/getMenuList")
    Call<BaseModel<MenuBaseMainmodel>> getOutletMenu(@Field("merchant_id") String merchantId, @Field("outlet_id") int outlet_id);

    /**
     * rating is a float turned into text by toString, so 4.5f is sent as "4.5" and 4f as "4.0".
     * msg goes in the comment field and msg2 in a field named class.
     */
    @FormUrlEncoded
    @POST("api/v2/whitelabel/specialitySubmit")
    Call<BaseModel<BaseModel>> sendRating(@Field("merchant_id") String merchantId, @Field("user_id") int user_id, @Field("speciality_id") int speciality_id, @Field("rating") float rating, @Field("outlet_id") int outlet_id, @Field("comment") String msg, @Field("class") String msg2);

    /**
     * Asks the server for a PayCHeckSum for an ewallet credit, keyed by user, merchant, mobile,
     * email and both booklet ids, with the merchant as an int.
     */
    @FormUrlEncoded
    @POST("api/v2/whitelabel/ewalletAddCreditGenChecksum")
    Call<BaseModel<PayCHeckSum>> getChecksum4Ewallet(@Field("merchant_id") int merchant_id, @Field("user_id") int user_id, @Field("mobile") String mobile, @Field("email") String email, @Field("ebooklet_id") String ebooklet_id, @Field("booklet_id") String booklet_id);

    /**
     * Sends the uppercase fields of a payment response together with the same user, merchant,
     * mobile, email and booklet field names that getChecksum4Ewallet uses. The body is a raw
     * BaseModel with no type argument, so its data is not bound to a model class.
     */
    @FormUrlEncoded
    @POST("api/v2/whitelabel/ewalletAddCreditVerifyChecksum")
    Call<BaseModel> verifychecksum(@Field("GATEWAYNAME") String GATEWAYNAME,
                                                                                                          @Field("RESPMSG") String RESPMSG,
                                                                                                          @Field("BANKNAME") String BANKNAME,
                                                                                                          @Field("PAYMENTMODE") String PAYMENTMODE,
                                                                                                          @Field("RESPCODE") String RESPCODE,
                                                                                                          @Field("MID") String MID,
                                                                                                          @Field("TXNID") String TXNID,
                                                                                                          @Field("TXNAMOUNT") String TXNAMOUNT,
                                                                                                          @Field("ORDERID") String ORDERID,
                                                                                                          @Field("CURRENCY") String CURRENCY,
                                                                                                          @Field("STATUS") String STATUS,
                                                                                                          @Field("BANKTXNID") String BANKTXNID,
                                                                                                          @Field("TXNDATE") String TXNDATE,
                                                                                                          @Field("CHECKSUMHASH") String CHECKSUMHASH,
                                                                                                          @Field("user_id") int user_id,
                                                                                                          @Field("merchant_id") int merchant_id,
                                                                                                          @Field("mobile") String mobile,
                                                                                                          @Field("ebooklet_id") String ebooklet_id,
                                                                                                          @Field("booklet_id") String booklet_id,
                                                                                                          @Field("email") String email
    );


    /**
     * Asks about the merchant's status for one user and returns MerchantModel. Here the merchant
     * id is a String and the user id an int.
     */
    @FormUrlEncoded
    @POST("api/v2/whitelabel/checkMerchant")
    Call<BaseModel<MerchantModel>> checkMerChatBlocking(@Field("merchant_id") String merchantId,@Field("user_id") int userid);

   /**
    * Sends a scanned QR id for a user, with both merchant and user ids as ints.
    */
   @FormUrlEncoded
    @POST("api/v2/whitelabel/mapQrCode")
    Call<BaseModel<BaseModel>> QrScann(@Field("qr_id") String qrId,@Field("merchant_id") int merchantId,@Field("user_id") int userid);


}
