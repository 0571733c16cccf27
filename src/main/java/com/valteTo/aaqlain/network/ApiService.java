/*
 * Declares the server calls as a Retrofit interface: every method is a POST to a path made of
 * "api/", Constants.version and "/whitelabel/" plus an action name. Each returns an unexecuted
 * Call whose reply is read into BaseModel wrapping the model named in its type argument. Nothing
 * is sent until the caller runs execute or enqueue on the Call; MyCallBack can serve as the
 * callback and passes myResponse the body only when its data is non-null. Every method but
 * editProfile sends form-encoded fields; editProfile sends multipart parts.
 */
package com.valteTo.aaqlain.network;

import com.valteTo.aaqlain.models.BaseModel;
import com.valteTo.aaqlain.models.BookMainmodel;
import com.valteTo.aaqlain.models.CityMainListModel;
import com.valteTo.aaqlain.models.CouponMainModel;
import com.valteTo.aaqlain.models.MenuBaseMainmodel;
import com.valteTo.aaqlain.models.MerchantModel;
import com.valteTo.aaqlain.models.NotiMainModel;
import com.valteTo.aaqlain.models.OutletMainmodel;
import com.valteTo.aaqlain.models.PassBookMainmodel;
import com.valteTo.aaqlain.models.PayCHeckSum;
import com.valteTo.aaqlain.models.PromoMainMOdel;
import com.valteTo.aaqlain.models.RecentOptMainmodel;
import com.valteTo.aaqlain.models.RewardsMainModel;
import com.valteTo.aaqlain.models.SendOtpModel;
import com.valteTo.aaqlain.models.ThemeModelMainmodel;
import com.valteTo.aaqlain.models.TopupMainModel;
import com.valteTo.aaqlain.models.UserDetailsMainMOdel;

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

public interface ApiService {
    /**
     * The path is joined at compile time, which works only because Constants.version is a static
     * final String; with "v2" this posts to api/v2/whitelabel/checkMerchant. user_id is a
     * primitive int, so it is always sent, even as 0.
     */
    @FormUrlEncoded
    @POST("api/" + Constants.version + "/whitelabel/checkMerchant")
    Call<BaseModel<MerchantModel>> checkMerChatBlocking(@Field("merchant_id") String merchant_id,
                                                        @Field("user_id") int user_id);

    /**
     * The reply type nests BaseModel inside BaseModel, so any data is read as another BaseModel;
     * merchant_id is an int here, while checkMerChatBlocking sends it as a String.
     */
    @FormUrlEncoded
    @POST("api/" + Constants.version + "/whitelabel/mapQrCode")
    Call<BaseModel<BaseModel>> QrScann(@Field("qr_id") String qr_id,
                                       @Field("merchant_id") int merchant_id,
                                       @Field("user_id") int user_id);

    @FormUrlEncoded
    @POST("api/" + Constants.version + "/whitelabel/merchantTheme")
    Call<BaseModel<ThemeModelMainmodel>> getAppTheme(@Field("merchant_id") String merchant_id);

    @FormUrlEncoded
    @POST("api/" + Constants.version + "/whitelabel/regionList")
    Call<BaseModel<CityMainListModel>> getRegion(@Field("merchant_id") String merchant_id);


    /**
     * device_type and firebase_token go with the mobile here, as they do in checkOTP and
     * userDataRefresh. Retrofit leaves out any form field whose value is null, so a null token
     * sends no firebase_token key at all rather than an empty one.
     */
    @FormUrlEncoded
    @POST("api/" + Constants.version + "/whitelabel/login")
    Call<BaseModel<SendOtpModel>> setOTP(@Field("mobile") String mobile,
                                         @Field("merchant_id") String merchant_id,
                                         @Field("device_type") String device_type,
                                         @Field("firebase_token") String firebase_token);

    @FormUrlEncoded
    @POST("api/" + Constants.version + "/whitelabel/resendOtp")
    Call<BaseModel<SendOtpModel>> resendOTP(@Field("mobile") String mobile,
                                            @Field("merchant_id") String merchant_id,
                                            @Field("otp_msg") String otp_msg);

    @FormUrlEncoded
    @POST("api/" + Constants.version + "/whitelabel/latestOtp")
    Call<BaseModel<RecentOptMainmodel>> getRecentOtP(@Field("merchant_id") String merchant_id,
                                                     @Field("user_id") int user_id);

    /**
     * setOTP and resendOTP answer with SendOtpModel, but this call answers with
     * UserDetailsMainMOdel, the same type that userDataRefresh and both userEdit calls return.
     */
    @FormUrlEncoded
    @POST("api/" + Constants.version + "/whitelabel/otpVerify")
    Call<BaseModel<UserDetailsMainMOdel>> checkOTP(@Field("mobile") String mobile,
                                                   @Field("otp") String otp,
                                                   @Field("merchant_id") String merchant_id,
                                                   @Field("device_type") String device_type,
                                                   @Field("firebase_token") String firebase_token);

    @FormUrlEncoded
    @POST("api/" + Constants.version + "/whitelabel/otpOnCall")
    Call<BaseModel<SendOtpModel>> sendOTPonCall(@Field("mobile") String mobile,
                                                @Field("merchant_id") String merchant_id,
                                                @Field("otp") String otp,
                                                @Field("type") String type);

    /**
     * Sends the same merchant, mobile, device and token fields as setOTP, but to userCheck, and is
     * read as UserDetailsMainMOdel like checkOTP.
     */
    @FormUrlEncoded
    @POST("api/" + Constants.version + "/whitelabel/userCheck")
    Call<BaseModel<UserDetailsMainMOdel>> userDataRefresh(@Field("merchant_id") String merchant_id,
                                                          @Field("mobile") String mobile,
                                                          @Field("device_type") String device_type,
                                                          @Field("firebase_token") String firebase_token);

    /**
     * Multipart form of the userEdit endpoint that updateUserHome also posts to: each map entry
     * becomes a part named by its key, and file is added as an already built part, so its name and
     * filename must be set when it is created. Retrofit skips a null part, so the call can carry
     * only the map entries.
     */
    @Multipart
    @POST("api/" + Constants.version + "/whitelabel/userEdit")
    Call<BaseModel<UserDetailsMainMOdel>> editProfile(@PartMap Map<String, RequestBody> profile, @Part MultipartBody.Part file);

    /**
     * Form-encoded form of userEdit; user_id is a boxed Integer, so passing null drops that field,
     * whereas the int user_id of other calls is always sent. The remaining values are Strings sent
     * exactly as the caller formats them, dates included.
     */
    @FormUrlEncoded
    @POST("api/" + Constants.version + "/whitelabel/userEdit")
    Call<BaseModel<UserDetailsMainMOdel>> updateUserHome(@Field("merchant_id") String merchant_id,
                                                   @Field("user_id") Integer user_id,
                                                   @Field("name") String name,
                                                   @Field("address") String address,
                                                   @Field("pincode") String pincode,
                                                   @Field("marital") String marital,
                                                   @Field("dob") String dob,
                                                   @Field("ani_day") String ani_day,
                                                   @Field("email") String email,
                                                   @Field("gender") String gender);

    /**
     * Booklets, rewards, top-ups, menu and promos are all asked for per outlet, each pairing the
     * String merchant id with an int outlet_id.
     */
    @FormUrlEncoded
    @POST("api/" + Constants.version + "/whitelabel/booklet")
    Call<BaseModel<BookMainmodel>> getBooklets(@Field("merchant_id") String merchant_id, @Field("outlet_id") int outlet_id);

    @FormUrlEncoded
    @POST("api/" + Constants.version + "/whitelabel/outlet")
    Call<BaseModel<OutletMainmodel>> getOutlets(@Field("merchant_id") String merchant_id);
    @FormUrlEncoded
    @POST("api/" + Constants.version + "/whitelabel/getRewardMenu")
    Call<BaseModel<RewardsMainModel>> getRewardList(@Field("merchant_id") String merchant_id,
                                                    @Field("outlet_id") int outlet_id);
    @FormUrlEncoded
    @POST("api/" + Constants.version + "/whitelabel/getTopUpList")
    Call<BaseModel<TopupMainModel>> getTopUpList(@Field("merchant_id") String merchant_id,
                                                    @Field("outlet_id") int outlet_id);
    /**
     * The reward id goes as a String; as in updateUserHome, a null user_id removes that field from
     * the request.
     */
    @FormUrlEncoded
    @POST("api/" + Constants.version + "/whitelabel/AppLoyaltyRedeem")
    Call<BaseModel<SendOtpModel>> rewardsRedeem(@Field("reward_id") String reward_id,
                                                  @Field("user_id") Integer user_id,
                                                @Field("merchant_id") String merchant_id);

    /**
     * Notifications and the passbook take the merchant id as an int, while most calls take it as a
     * String; both reach the server as text, because form encoding turns each value into its
     * string form.
     */
    @FormUrlEncoded
    @POST("api/" + Constants.version + "/whitelabel/getNotification")
    Call<BaseModel<NotiMainModel>> getNotiList(@Field("merchant_id") int mid,
                                               @Field("user_id") int cus_id);

    @FormUrlEncoded
    @POST("api/" + Constants.version + "/whitelabel/getMenuList")
    Call<BaseModel<MenuBaseMainmodel>> getOutletMenu(@Field("merchant_id") String merchant_id,
                                                     @Field("outlet_id") int outlet_id);

    /**
     * The float is written in Java's text form, so 4.5f is sent as "4.5" and 4f as "4.0". cat is
     * sent under the key class, because the key comes from the annotation, not from the parameter
     * name.
     */
    @FormUrlEncoded
    @POST("api/" + Constants.version + "/whitelabel/specialitySubmit")
    Call<BaseModel<BaseModel>> sendRating(@Field("merchant_id") String merchant_id,
                                          @Field("user_id") int user_id,
                                          @Field("speciality_id") int speciality_id,
                                          @Field("rating") float rating,
                                          @Field("outlet_id") int outlet_id,
                                          @Field("comment") String comment,
                                          @Field("class") String cat);

    /**
     * Besides merchant and outlet this call sends the user as a nullable Integer, so a null user
     * leaves user_id out of the form.
     */
    @FormUrlEncoded
    @POST("api/" + Constants.version + "/whitelabel/getUserRewards")
    Call<BaseModel<CouponMainModel>> getCouponList(@Field("merchant_id") String merchant_id,
                                                   @Field("user_id") Integer user_id,
                                                   @Field("outlet_id") int outlet_id);
    @FormUrlEncoded
    @POST("api/" + Constants.version + "/whitelabel/getPromoList")
    Call<BaseModel<PromoMainMOdel>> getPromoList(@Field("merchant_id") String merchant_id,
                                                 @Field("outlet_id") int outlet_id);

    @FormUrlEncoded
    @POST("api/" + Constants.version + "/whitelabel/passbookdata")
    Call<BaseModel<PassBookMainmodel>> getPassBook(@Field("merchant_id") int mid,
                                                   @Field("user_id") int cus_id);

    /**
     * Returns a PayCHeckSum for the given merchant, user, mobile, email and the two booklet ids;
     * verifychecksum below posts upper-case payment fields back together with those same merchant,
     * user, mobile, email and booklet fields.
     */
    @FormUrlEncoded
    @POST("api/" + Constants.version + "/whitelabel/ewalletAddCreditGenChecksum")
    Call<BaseModel<PayCHeckSum>> getChecksum4Ewallet(@Field("merchant_id") int mid,
                                                     @Field("user_id") int cus_id,
                                                     @Field("mobile") String mobile,
                                                     @Field("email") String email,
                                                     @Field("ebooklet_id") String e_booklet, @Field("booklet_id") String booklet_id);

    /**
     * The reply type is a raw BaseModel with no type argument, so its data arrives untyped. Keys
     * go on the wire exactly as spelled in each annotation, so renaming a Java parameter changes
     * nothing sent, but editing an annotation string does.
     */
    @FormUrlEncoded
    @POST("api/" + Constants.version + "/whitelabel/ewalletAddCreditVerifyChecksum")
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
                                   @Field("user_id") int cus_id,
                                   @Field("merchant_id") int mid,
                                   @Field("mobile") String mobile,
                                   @Field("ebooklet_id") String e_booklet, @Field("booklet_id") String booklet_id, @Field("email") String email


    );

}
