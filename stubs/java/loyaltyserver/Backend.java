/*
 * Stand-in for the merchant loyalty backend the app calls, for local runs and tests: what each
 * endpoint does. All state lives in `data` (merchant.json as loaded, plus the users made since
 * start under data.users, keyed by mobile) and in the open payment orders and uploaded photos
 * held here. Replies are BaseModel envelopes {error, message, data}; a failure is error true with
 * a readable message and an empty data object, so the app's callbacks still run.
 */
package loyaltyserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Map.Entry;

final class Backend {
    private static final long OTP_LIFETIME_MS = 10 * 60 * 1000;
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("HH:mm:ss");
    private static final DateTimeFormatter AM_PM = DateTimeFormatter.ofPattern("hh:mm a", Locale.US);

    final JsonObject data;
    private final String baseUrl;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, byte[]> uploads = new HashMap<>();
    private final Map<String, JsonObject> orders = new HashMap<>();
    private int nextUserId = 1001;
    private int serial = 1;

    /** A request that cannot be served; its message goes back to the app. */
    private static final class Fail extends RuntimeException {
        Fail(String message) {
            super(message);
        }
    }

    Backend(JsonObject data, String baseUrl) {
        this.data = data;
        this.baseUrl = baseUrl;
        // Users named in the data file are made as a login would make them, then given their profile.
        JsonObject seeds = data.getAsJsonObject("users");
        data.add("users", new JsonObject());
        for (Entry<String, JsonElement> seed : seeds.entrySet()) {
            JsonObject user = newUser(seed.getKey());
            for (Entry<String, JsonElement> field : seed.getValue().getAsJsonObject().entrySet()) {
                user.add(field.getKey(), field.getValue());
            }
        }
    }

    static JsonObject envelope(boolean error, String message, JsonElement payload) {
        JsonObject o = new JsonObject();
        o.addProperty("error", error);
        o.addProperty("message", message);
        o.add("data", payload);
        return o;
    }

    private static JsonObject ok(String message, JsonElement payload) {
        return envelope(false, message, payload);
    }

    synchronized byte[] upload(String name) {
        return uploads.get(name);
    }

    /** Answers one API call, or null for an endpoint that does not exist. */
    synchronized JsonObject call(String endpoint, Forms form) {
        Map<String, String> p = form.fields;
        try {
            switch (endpoint) {
                case "login": return login(p);
                case "resendOtp": return resendOtp(p);
                case "otpOnCall": return otpOnCall(p);
                case "otpVerify": return otpVerify(p);
                case "latestOtp": return latestOtp(p);
                case "userCheck": return userCheck(p);
                case "userEdit": return userEdit(p, form.fileName, form.file);
                case "merchantTheme": return merchantTheme(p);
                case "checkMerchant": return checkMerchant(p);
                case "outlet": return outlets(p);
                case "regionList": return regionList(p);
                case "getMenuList": return menu(p);
                case "getRewardMenu": return rewards(p);
                case "AppLoyaltyRedeem": return redeem(p);
                case "getUserRewards": return userRewards(p);
                case "getPromoList": return promos(p);
                case "getTopUpList": return topUps(p);
                case "booklet": return booklets(p);
                case "getNotification": return notifications(p);
                case "passbookdata": return passbook(p);
                case "specialitySubmit": return feedback(p);
                case "mapQrCode": return mapQr(p);
                case "ewalletAddCreditGenChecksum": return openOrder(p);
                case "ewalletAddCreditVerifyChecksum": return verifyOrder(p);
                default: return null;
            }
        } catch (Fail f) {
            return envelope(true, f.getMessage(), new JsonObject());
        }
    }

    // ---- login and OTP ----

    private JsonObject login(Map<String, String> p) {
        merchant(p);
        String mobile = need(p, "mobile").trim();
        if (!mobile.matches("\\d{10}")) throw new Fail("Enter a valid 10-digit mobile number");
        JsonObject user = users().has(mobile) ? users().getAsJsonObject(mobile) : newUser(mobile);
        device(user, p);
        String otp = String.format("%06d", random.nextInt(1_000_000));
        user.addProperty("pending_otp", otp);
        user.addProperty("pending_otp_at", System.currentTimeMillis());
        JsonObject last = new JsonObject();
        last.addProperty("otp", otp);
        last.addProperty("date", LocalDate.now().toString());
        last.addProperty("time", LocalDateTime.now().format(AM_PM));
        user.add("last_otp", last);
        return ok("OTP sent to +91 " + mobile, otpReply(otp));
    }

    private JsonObject resendOtp(Map<String, String> p) {
        merchant(p);
        JsonObject user = byMobile(need(p, "mobile"));
        return ok("OTP sent again to +91 " + str(user, "mobile"), otpReply(pendingOtp(user)));
    }

    private JsonObject otpOnCall(Map<String, String> p) {
        merchant(p);
        JsonObject user = byMobile(need(p, "mobile"));
        String otp = pendingOtp(user);
        String asked = p.get("otp");
        if (asked != null && !asked.isEmpty() && !asked.equals(otp)) {
            throw new Fail("That is not the OTP sent to this number: request a new one");
        }
        return ok("You will get a call on +91 " + str(user, "mobile") + " telling your OTP", otpReply(otp));
    }

    private JsonObject otpVerify(Map<String, String> p) {
        merchant(p);
        JsonObject user = byMobile(need(p, "mobile"));
        String otp = pendingOtp(user);
        if (!otp.equals(need(p, "otp").trim())) throw new Fail("Invalid OTP");
        user.addProperty("pending_otp", "");
        device(user, p);
        return ok("Logged in", userRecord(user));
    }

    private JsonObject latestOtp(Map<String, String> p) {
        merchant(p);
        JsonObject user = byId(need(p, "user_id"));
        JsonObject none = new JsonObject();
        none.addProperty("otp", "");
        none.addProperty("date", "");
        none.addProperty("time", "");
        JsonElement last = user.get("last_otp");
        return ok(last == null ? "No recent OTP" : "Latest OTP", last == null ? none : last.deepCopy());
    }

    private JsonObject otpReply(String otp) {
        JsonObject o = new JsonObject();
        o.addProperty("otp", otp);
        o.addProperty("otp_msg", otp + " is your OTP for " + str(merchantData(), "name")
                + ". It is valid for 10 minutes. Do not share it with anyone.");
        return o;
    }

    /** The OTP waiting for this user, or a failure if there is none or it has expired. */
    private static String pendingOtp(JsonObject user) {
        String otp = str(user, "pending_otp");
        if (otp.isEmpty()) throw new Fail("No OTP is pending for this number: request a new one");
        if (System.currentTimeMillis() - user.get("pending_otp_at").getAsLong() > OTP_LIFETIME_MS) {
            user.addProperty("pending_otp", "");
            throw new Fail("The OTP has expired: request a new one");
        }
        return otp;
    }

    // ---- the user record ----

    private JsonObject newUser(String mobile) {
        int id = nextUserId++;
        JsonObject u = new JsonObject();
        u.addProperty("id", id);
        u.addProperty("unique_id", "SC" + id);
        u.addProperty("mobile", mobile);
        for (String key : new String[]{"name", "email", "gender", "dob", "marital", "anniversary_date",
                "pincode", "address", "city", "region", "image", "referred_by", "device_type", "firebase_token", "pending_otp"}) {
            u.addProperty(key, "");
        }
        u.addProperty("country", "India");
        u.addProperty("blocked", "0");
        u.addProperty("balance", 0);
        for (String key : new String[]{"lots", "passbook", "notifications", "coupons", "tokens", "qr_used"}) {
            u.add(key, new JsonArray());
        }
        users().add(mobile, u);
        int bonus = merchantData().get("joining_bonus").getAsInt();
        if (bonus > 0) {
            credit(u, bonus, "Credit", "Joining bonus", "0", "");
            notify(u, "Welcome to " + str(merchantData(), "name"), bonus + " points have been added to your account as a joining bonus.");
        }
        return u;
    }

    private JsonObject userCheck(Map<String, String> p) {
        merchant(p);
        JsonObject user = byMobile(need(p, "mobile"));
        device(user, p);
        return ok("User details", userRecord(user));
    }

    private JsonObject userEdit(Map<String, String> p, String fileName, byte[] photo) {
        merchant(p);
        JsonObject user = byId(need(p, "user_id"));
        String email = p.get("email");
        if (email != null && !email.trim().isEmpty() && !email.trim().matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            throw new Fail("Enter a valid email address");
        }
        String pincode = p.get("pincode");
        if (pincode != null && !pincode.trim().isEmpty() && !pincode.trim().matches("\\d{4,10}")) {
            throw new Fail("Enter a valid pincode");
        }
        String marital = p.get("marital");
        if (marital != null && !marital.isEmpty() && !marital.equals("Single") && !marital.equals("Married")) {
            throw new Fail("Marital status must be Single or Married");
        }
        checkDate(p.get("dob"), "date of birth");
        checkDate(p.get("ani_day"), "anniversary date");
        String city = p.containsKey("city") ? p.get("city").trim() : str(user, "city");
        String region = p.get("region");
        if (region != null && !region.isEmpty() && !knownRegion(city, region)) {
            throw new Fail("Unknown region " + region + (city.isEmpty() ? "" : " for " + city));
        }
        String referral = p.get("referrel");
        if (referral != null && !referral.trim().isEmpty() && str(user, "referred_by").isEmpty()) {
            referral = referral.trim();
            if (referral.equals(str(user, "mobile")) || !users().has(referral)) throw new Fail("Invalid referral");
            user.addProperty("referred_by", referral);
        }
        String[][] fields = {{"name", "name"}, {"email", "email"}, {"gender", "gender"}, {"address", "address"},
                {"pincode", "pincode"}, {"marital", "marital"}, {"dob", "dob"}, {"ani_day", "anniversary_date"},
                {"city", "city"}, {"region", "region"}};
        for (String[] f : fields) {
            if (p.containsKey(f[0])) user.addProperty(f[1], p.get(f[0]).trim());
        }
        if ("Single".equals(str(user, "marital"))) user.addProperty("anniversary_date", "");
        if (photo != null && photo.length > 0) {
            String ext = fileName != null && fileName.toLowerCase().endsWith(".png") ? "png" : "jpg";
            String name = "user" + str(user, "id") + "_" + serial++ + "." + ext;
            uploads.put(name, photo);
            user.addProperty("image", "img/" + name);
        }
        return ok("Profile updated", userRecord(user));
    }

    /** UserDetailsMainMOdel for one user. users.image stays relative: the app puts a host before it. */
    private JsonObject userRecord(JsonObject u) {
        expirePoints(u);
        JsonObject m = merchantData();
        JsonObject cards = new JsonObject();
        cards.add("merchant_id", m.get("merchant_id"));
        cards.add("card_type", m.get("card_type"));
        cards.add("loyatly_type", m.get("loyatly_type"));
        cards.add("address", u.get("address"));
        cards.add("city", u.get("city"));
        cards.add("region", u.get("region"));
        JsonObject r = new JsonObject();
        r.add("cards", cards);
        r.add("users", copy(u, "id", "unique_id", "name", "mobile", "email", "gender", "dob", "marital",
                "anniversary_date", "country", "pincode", "image", "address"));
        r.addProperty("current_balance", String.valueOf(u.get("balance").getAsInt()));
        r.addProperty("verify", str(u, "name").isEmpty() ? "0" : "1");
        // The expiry schedule: points still to use, summed by the day they lapse, soonest first.
        Map<String, Integer> byDay = new java.util.TreeMap<>();
        int within30 = 0;
        String in30 = LocalDate.now().plusDays(30).toString();
        for (JsonElement e : u.getAsJsonArray("lots")) {
            JsonObject lot = e.getAsJsonObject();
            int left = lot.get("left").getAsInt();
            if (left <= 0) continue;
            String till = str(lot, "valid_till");
            byDay.merge(till, left, Integer::sum);
            if (till.compareTo(in30) <= 0) within30 += left;
        }
        JsonArray expiry = new JsonArray();
        for (Entry<String, Integer> e : byDay.entrySet()) {
            JsonObject row = new JsonObject();
            row.addProperty("points", String.valueOf(e.getValue()));
            row.addProperty("valid_till", e.getKey());
            expiry.add(row);
        }
        r.add("point_expire", expiry);
        r.addProperty("point_expire_msg", within30 + " points expiring in 30 days");
        for (String key : new String[]{"max_redeem_gbill", "mim_balance_redeem", "maxallow_redeem_trans", "limit_max_redeem"}) {
            r.add(key, m.get(key));
        }
        r.add("passbook_banner", abs(m.get("passbook_banner")));
        return r;
    }

    // ---- merchant, theme, outlets and catalogue ----

    private JsonObject merchantTheme(Map<String, String> p) {
        merchant(p);
        if ("1".equals(str(merchantData(), "is_blocked"))) throw new Fail("This merchant's app has been blocked");
        JsonObject d = new JsonObject();
        d.add("theme", abs(data.get("theme")));
        return ok("Theme", d);
    }

    private JsonObject checkMerchant(Map<String, String> p) {
        merchant(p);
        JsonObject m = merchantData();
        // user_id 0 (before login) or an id this server does not know: no user, so not blocked.
        JsonObject user = null;
        for (Entry<String, JsonElement> e : users().entrySet()) {
            if (str(e.getValue().getAsJsonObject(), "id").equals(String.valueOf(p.get("user_id")).trim())) {
                user = e.getValue().getAsJsonObject();
            }
        }
        JsonObject d = new JsonObject();
        d.add("version", data.getAsJsonObject("theme").get("version"));
        d.addProperty("white_label_permission", "1".equals(str(m, "is_blocked")) ? "0" : str(m, "white_label_permission"));
        d.add("update_version_android", m.get("update_version_android"));
        d.addProperty("user_blocked", user != null && "1".equals(str(user, "blocked")) ? "1" : "0");
        return ok("Merchant status", d);
    }

    private JsonObject outlets(Map<String, String> p) {
        merchant(p);
        JsonArray list = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("outlets")) {
            JsonObject o = e.getAsJsonObject();
            JsonObject r = copy(o, "id", "outletname", "outlet_image", "address", "mobile", "email", "about_us",
                    "aboutus_heading", "aboutus_permission", "photos_permission", "photos_name", "website_link",
                    "facebook_link", "twitter_link", "instagram_link", "zomato_link", "swiggy_order_link",
                    "zomato_order_link", "foodpanda_order_link", "whatsapp_link", "google_link", "banners", "photos",
                    "announcement", "announcement2", "announcement3");
            JsonArray specialities = new JsonArray();
            for (JsonElement s : o.getAsJsonArray("specilitys")) {
                JsonObject item = s.getAsJsonObject().deepCopy();
                double[] rating = rating("4", item.get("id").getAsInt());
                item.addProperty("rating", Math.round(rating[0] * 100) / 100.0);
                item.addProperty("countrating", String.valueOf((int) rating[1]));
                specialities.add(item);
            }
            r.add("specilitys", specialities);
            list.add(abs(r));
        }
        JsonObject d = new JsonObject();
        d.add("outlets", list);
        return ok("Outlets", d);
    }

    private JsonObject regionList(Map<String, String> p) {
        merchant(p);
        JsonArray list = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("regions")) list.add(copy(e.getAsJsonObject(), "city", "region"));
        JsonObject d = new JsonObject();
        d.add("region", list);
        return ok("Regions", d);
    }

    private JsonObject menu(Map<String, String> p) {
        merchant(p);
        int outlet = outletId(p);
        JsonArray list = new JsonArray();
        for (JsonObject sup : forOutlet("menu", outlet)) {
            JsonObject s = copy(sup, "supercategory_name");
            JsonArray categories = new JsonArray();
            for (JsonElement c : sup.getAsJsonArray("category")) {
                JsonObject cat = copy(c.getAsJsonObject(), "category_name");
                JsonArray subs = new JsonArray();
                for (JsonElement i : c.getAsJsonObject().getAsJsonArray("sub_category")) subs.add(menuItem(i.getAsJsonObject()));
                cat.add("sub_category", subs);
                categories.add(cat);
            }
            s.add("category", categories);
            list.add(abs(s));
        }
        JsonObject d = new JsonObject();
        d.add("menu", list);
        return ok("Menu", d);
    }

    /** An item, or (is_sub_sub) a named group of items. */
    private static JsonObject menuItem(JsonObject i) {
        if (i.get("is_sub_sub").getAsBoolean()) {
            JsonObject group = copy(i, "is_sub_sub", "item_name", "priority");
            JsonArray items = new JsonArray();
            for (JsonElement e : i.getAsJsonArray("item")) items.add(menuItem(e.getAsJsonObject()));
            group.add("item", items);
            return group;
        }
        return copy(i, "is_sub_sub", "item_name", "item_type", "item_price", "discount", "discount_type",
                "item_description", "item_image", "bestseller", "bestseller_priority", "priority");
    }

    private JsonObject rewards(Map<String, String> p) {
        return outletList(p, "rewards", "rewards", "Rewards", "id", "name", "points", "valid_on", "timing", "validity", "terms");
    }

    private JsonObject promos(Map<String, String> p) {
        return outletList(p, "promos", "promos", "Promos", "promo_name", "promo_code", "terms", "valid_days", "valid_timing", "end_date");
    }

    private JsonObject topUps(Map<String, String> p) {
        return outletList(p, "topups", "topup", "Top-up packs", "id", "name", "credit", "price");
    }

    /** The data list's rows offered at the request's outlet, with these fields, under key. */
    private JsonObject outletList(Map<String, String> p, String list, String key, String message, String... fields) {
        merchant(p);
        JsonArray rows = new JsonArray();
        for (JsonObject r : forOutlet(list, outletId(p))) rows.add(copy(r, fields));
        JsonObject d = new JsonObject();
        d.add(key, rows);
        return ok(message, d);
    }

    private JsonObject booklets(Map<String, String> p) {
        merchant(p);
        JsonArray list = new JsonArray();
        for (JsonObject b : forOutlet("booklets", outletId(p))) {
            JsonObject r = copy(b, "booklet_id", "booklet_name", "booklet_value");
            JsonArray coupons = new JsonArray();
            for (JsonElement c : b.getAsJsonArray("coupon_details")) coupons.add(copy(c.getAsJsonObject(), "coupon_name", "uses"));
            r.addProperty("no_of_coupons", String.valueOf(coupons.size()));
            r.add("coupon_details", coupons);
            list.add(r);
        }
        JsonObject d = new JsonObject();
        d.add("booklets", list);
        return ok("Booklets", d);
    }

    // ---- points: rewards, QR credits, history ----

    private JsonObject redeem(Map<String, String> p) {
        merchant(p);
        JsonObject reward = find(data.getAsJsonArray("rewards"), "id", need(p, "reward_id"), "reward");
        JsonObject user = byId(need(p, "user_id"));
        expirePoints(user);
        int points = Integer.parseInt(str(reward, "points"));
        int balance = user.get("balance").getAsInt();
        String name = str(reward, "name");
        if (balance < points) {
            throw new Fail("Not enough points: " + name + " needs " + points + " and you have " + balance);
        }
        debit(user, points, "Redeem", "Claimed " + name);
        JsonObject coupon = new JsonObject();
        coupon.addProperty("id", "R" + serial++);
        coupon.addProperty("token_id", "");
        coupon.addProperty("name", name);
        coupon.addProperty("token_code", code());
        coupon.add("valid_on", reward.get("valid_on"));
        coupon.add("timing", reward.get("timing"));
        coupon.addProperty("valid_till", LocalDate.now().plusDays(Integer.parseInt(str(reward, "validity"))).toString());
        coupon.add("terms", reward.get("terms"));
        coupon.addProperty("use_limit", "1");
        coupon.addProperty("actul_used", "0");
        coupon.add("outlets", reward.get("outlets"));
        user.getAsJsonArray("coupons").add(coupon);
        notify(user, "Reward claimed", "You claimed " + name + " for " + points + " points. Show its code at the counter.");
        JsonObject d = new JsonObject();
        d.addProperty("currentpoints", user.get("balance").getAsInt());
        return ok(name + " claimed: you will find it under your coupons", d);
    }

    private JsonObject userRewards(Map<String, String> p) {
        merchant(p);
        JsonObject user = byId(need(p, "user_id"));
        int outlet = outletId(p);
        JsonObject lists = new JsonObject();
        lists.add("rewards", held(user.getAsJsonArray("coupons"), outlet));
        lists.add("tokens", held(user.getAsJsonArray("tokens"), outlet));
        JsonObject d = new JsonObject();
        d.add("rewards", lists);
        return ok("Your rewards", d);
    }

    /** Coupons or tokens still usable at the outlet: not used up and not expired. */
    private static JsonArray held(JsonArray items, int outlet) {
        JsonArray out = new JsonArray();
        String today = LocalDate.now().toString();
        for (JsonElement e : items) {
            JsonObject c = e.getAsJsonObject();
            boolean usable = Integer.parseInt(str(c, "actul_used")) < Integer.parseInt(str(c, "use_limit"))
                    && str(c, "valid_till").compareTo(today) >= 0;
            if (usable && at(c, outlet)) {
                out.add(copy(c, "id", "token_id", "name", "token_code", "valid_on", "timing", "valid_till", "terms",
                        "use_limit", "actul_used"));
            }
        }
        return out;
    }

    private JsonObject mapQr(Map<String, String> p) {
        merchant(p);
        JsonObject user = byId(need(p, "user_id"));
        String qrId = need(p, "qr_id").trim();
        JsonObject qr = null;
        for (JsonElement e : data.getAsJsonArray("basic_qr")) {
            if (str(e.getAsJsonObject(), "id").equals(qrId)) qr = e.getAsJsonObject();
        }
        if (qr == null) throw new Fail("This QR code is not known");
        JsonArray used = user.getAsJsonArray("qr_used");
        if (used.contains(new JsonPrimitive(qrId))) throw new Fail("You have already used this QR code");
        used.add(qrId);
        int points = qr.get("credit").getAsInt();
        credit(user, points, "Credit", str(qr, "comment"), "0", qrId);
        notify(user, "Points credited", points + " points were added to your account: " + str(qr, "comment") + ".");
        return ok(points + " points have been added to your account", new JsonObject());
    }

    private JsonObject notifications(Map<String, String> p) {
        merchant(p);
        JsonObject user = byId(need(p, "user_id"));
        JsonObject d = new JsonObject();
        d.add("notification", newestFirst(user.getAsJsonArray("notifications")));
        return ok("Notifications", d);
    }

    private JsonObject passbook(Map<String, String> p) {
        merchant(p);
        JsonObject user = byId(need(p, "user_id"));
        expirePoints(user);
        JsonObject d = new JsonObject();
        d.add("passbookdata", newestFirst(user.getAsJsonArray("passbook")));
        return ok("Passbook", d);
    }

    /** Adds points valid for the merchant's validity period and writes the passbook row. */
    private void credit(JsonObject user, int points, String type, String comment, String billAmount, String billNumber) {
        String till = LocalDate.now().plusDays(merchantData().get("point_validity_days").getAsInt()).toString();
        JsonObject lot = new JsonObject();
        lot.addProperty("points", points);
        lot.addProperty("left", points);
        lot.addProperty("valid_till", till);
        user.getAsJsonArray("lots").add(lot);
        user.addProperty("balance", user.get("balance").getAsInt() + points);
        passbookRow(user, type, "+" + points, till, comment, billAmount, billNumber);
    }

    /** Takes points, from the lots that lapse soonest first, and writes the passbook row. */
    private void debit(JsonObject user, int points, String type, String comment) {
        user.addProperty("balance", user.get("balance").getAsInt() - points);
        List<JsonObject> lots = new ArrayList<>();
        for (JsonElement e : user.getAsJsonArray("lots")) lots.add(e.getAsJsonObject());
        lots.sort((a, b) -> str(a, "valid_till").compareTo(str(b, "valid_till")));
        int left = points;
        for (JsonObject lot : lots) {
            int take = Math.min(left, lot.get("left").getAsInt());
            lot.addProperty("left", lot.get("left").getAsInt() - take);
            left -= take;
        }
        passbookRow(user, type, "-" + points, "", comment, "0", "");
    }

    /** Points whose validity has passed leave the balance, with a passbook row. */
    private void expirePoints(JsonObject user) {
        String today = LocalDate.now().toString();
        for (JsonElement e : user.getAsJsonArray("lots")) {
            JsonObject lot = e.getAsJsonObject();
            int left = lot.get("left").getAsInt();
            if (left > 0 && str(lot, "valid_till").compareTo(today) < 0) {
                int lost = Math.min(left, user.get("balance").getAsInt());
                lot.addProperty("left", 0);
                user.addProperty("balance", user.get("balance").getAsInt() - lost);
                passbookRow(user, "Expired", "-" + lost, str(lot, "valid_till"), "Points expired", "0", "");
            }
        }
    }

    /** A PassBookModel row: dates yyyy-MM-dd, time HH:mm:ss, as MyStatement's adapter parses them. */
    private static void passbookRow(JsonObject user, String type, String credit, String validity, String comment,
                                    String billAmount, String billNumber) {
        LocalDateTime now = LocalDateTime.now();
        JsonObject row = new JsonObject();
        row.addProperty("date", now.toLocalDate().toString());
        row.addProperty("time", now.format(TIME));
        row.addProperty("bill_amt", billAmount);
        row.addProperty("bill_num", billNumber);
        row.addProperty("credit", credit);
        row.addProperty("validity", validity);
        row.addProperty("comment", comment);
        row.addProperty("type", type);
        user.getAsJsonArray("passbook").add(row);
    }

    /** A NotiModel row: created_at is "yyyy-MM-dd HH:mm:ss", as the notification adapter splits it. */
    private static void notify(JsonObject user, String title, String body) {
        LocalDateTime now = LocalDateTime.now();
        JsonObject n = new JsonObject();
        n.addProperty("title", title);
        n.addProperty("body", body);
        n.addProperty("created_at", now.toLocalDate() + " " + now.format(TIME));
        user.getAsJsonArray("notifications").add(n);
    }

    // ---- ratings and comments ----

    private JsonObject feedback(Map<String, String> p) {
        merchant(p);
        JsonObject user = byId(need(p, "user_id"));
        String cls = need(p, "class");
        String list;
        switch (cls) {
            case "4": list = "specilitys"; break;
            case "1": list = "announcement"; break;
            case "2": list = "announcement2"; break;
            case "3": list = "announcement3"; break;
            default: throw new Fail("Unknown class " + cls);
        }
        JsonObject outlet = find(data.getAsJsonArray("outlets"), "id", need(p, "outlet_id"), "outlet");
        String kind = cls.equals("4") ? "speciality" : "announcement";
        JsonObject item = find(outlet.getAsJsonArray(list), "id", need(p, "speciality_id"), kind);
        double stars;
        try {
            stars = Double.parseDouble(p.containsKey("rating") ? p.get("rating") : "0");
        } catch (NumberFormatException e) {
            throw new Fail("Invalid rating");
        }
        if (stars < 0 || stars > 5) throw new Fail("A rating is from 0 to 5");
        String comment = p.containsKey("comment") ? p.get("comment").trim() : "";
        if (stars == 0 && comment.isEmpty()) throw new Fail("Give a rating or write a comment");
        if (stars > 0 && !"1".equals(str(item, "rating_permission"))) throw new Fail("Ratings are closed for " + str(item, "name"));
        if (!comment.isEmpty() && !"1".equals(str(item, "comment_permission"))) throw new Fail("Comments are closed for " + str(item, "name"));
        int itemId = item.get("id").getAsInt();
        int userId = user.get("id").getAsInt();
        JsonArray all = data.getAsJsonArray("feedback");
        if (stars > 0) {
            // A user's new rating replaces their earlier one; their comments stay.
            for (JsonElement e : all) {
                JsonObject f = e.getAsJsonObject();
                if (str(f, "class").equals(cls) && f.get("item_id").getAsInt() == itemId && f.get("user_id").getAsInt() == userId) {
                    f.addProperty("rating", 0);
                }
            }
        }
        JsonObject f = new JsonObject();
        f.addProperty("class", cls);
        f.addProperty("item_id", itemId);
        f.addProperty("user_id", userId);
        f.addProperty("rating", stars);
        f.addProperty("comment", comment);
        f.addProperty("date", LocalDate.now().toString());
        all.add(f);
        double[] r = rating(cls, itemId);
        String message = stars > 0
                ? String.format(Locale.US, "Thank you for rating %s: now %.1f from %d rating%s", str(item, "name"), r[0], (int) r[1], r[1] == 1 ? "" : "s")
                : "Thank you for your comment on " + str(item, "name");
        return ok(message, new JsonObject());
    }

    /** {average, count} of the ratings given to one item of a class. */
    private double[] rating(String cls, int itemId) {
        double sum = 0;
        int count = 0;
        for (JsonElement e : data.getAsJsonArray("feedback")) {
            JsonObject f = e.getAsJsonObject();
            double stars = f.get("rating").getAsDouble();
            if (stars > 0 && str(f, "class").equals(cls) && f.get("item_id").getAsInt() == itemId) {
                sum += stars;
                count++;
            }
        }
        return new double[]{count == 0 ? 0 : sum / count, count};
    }

    // ---- payment orders (top-up packs and booklets) ----

    private JsonObject openOrder(Map<String, String> p) {
        merchant(p);
        JsonObject user = byId(need(p, "user_id"));
        String packId = p.containsKey("ebooklet_id") ? p.get("ebooklet_id") : "0";
        String bookletId = p.containsKey("booklet_id") ? p.get("booklet_id") : "0";
        boolean isPack = !packId.isEmpty() && !packId.equals("0");
        boolean isBooklet = !bookletId.isEmpty() && !bookletId.equals("0");
        if (isPack == isBooklet) throw new Fail("Choose either a top-up pack or a booklet");
        JsonObject item = isPack
                ? find(data.getAsJsonArray("topups"), "id", packId, "top-up pack")
                : find(data.getAsJsonArray("booklets"), "booklet_id", bookletId, "booklet");
        String amount = new BigDecimal(str(item, isPack ? "price" : "booklet_value")).setScale(2).toPlainString();
        String orderId = "ORD" + str(user, "id") + "-" + serial++;
        String mid = str(merchantData(), "payment_mid");
        String email = p.containsKey("email") && !p.get("email").isEmpty() ? p.get("email") : str(user, "email");
        JsonObject order = new JsonObject();
        order.addProperty("checksum", checksum(orderId, amount, mid));
        order.addProperty("orderid", orderId);
        order.addProperty("custid", "CUST" + str(user, "id"));
        order.addProperty("mobileno", str(user, "mobile"));
        order.addProperty("email", email);
        order.addProperty("txnamount", amount);
        order.addProperty("callbackUrl", baseUrl + "api/v2/whitelabel/ewalletAddCreditVerifyChecksum");
        order.addProperty("merchant_mid", mid);
        JsonObject open = order.deepCopy();
        open.addProperty("user_id", str(user, "id"));
        open.addProperty("ebooklet_id", isPack ? packId : "0");
        open.addProperty("booklet_id", isBooklet ? bookletId : "0");
        open.addProperty("state", "open");
        orders.put(orderId, open);
        return ok("Order " + orderId + " opened", order);
    }

    private JsonObject verifyOrder(Map<String, String> p) {
        merchant(p);
        JsonObject order = orders.get(need(p, "ORDERID"));
        if (order == null) throw new Fail("Unknown order " + p.get("ORDERID"));
        if (!"open".equals(str(order, "state"))) throw new Fail("Order " + p.get("ORDERID") + " has already been settled");
        if (!str(order, "checksum").equals(p.get("CHECKSUMHASH"))) throw new Fail("Checksum mismatch");
        if (!str(order, "merchant_mid").equals(p.get("MID"))) throw new Fail("The payment is for another merchant account");
        if (!str(order, "user_id").equals(p.get("user_id"))) throw new Fail("The order belongs to another user");
        BigDecimal paid;
        try {
            paid = new BigDecimal(need(p, "TXNAMOUNT").trim());
        } catch (NumberFormatException e) {
            throw new Fail("Invalid TXNAMOUNT");
        }
        if (paid.compareTo(new BigDecimal(str(order, "txnamount"))) != 0) throw new Fail("The amount paid does not match the order");
        for (String key : new String[]{"ebooklet_id", "booklet_id"}) {
            String sent = p.get(key);
            if (sent != null && !sent.isEmpty() && !sent.equals(str(order, key))) throw new Fail("The order is for another item");
        }
        if (!"TXN_SUCCESS".equals(p.get("STATUS"))) {
            order.addProperty("state", "failed");
            throw new Fail("Payment failed" + (p.containsKey("RESPMSG") && !p.get("RESPMSG").isEmpty() ? ": " + p.get("RESPMSG") : ""));
        }
        order.addProperty("state", "paid");
        JsonObject user = byId(str(order, "user_id"));
        String orderId = str(order, "orderid");
        if (!str(order, "ebooklet_id").equals("0")) {
            JsonObject pack = find(data.getAsJsonArray("topups"), "id", str(order, "ebooklet_id"), "top-up pack");
            int points = Integer.parseInt(str(pack, "credit"));
            credit(user, points, "Top-up", "Bought the " + str(pack, "name"), str(pack, "price"), orderId);
            notify(user, "Top-up successful", points + " points were added to your wallet for your " + str(pack, "name") + ".");
            return ok("Payment received: " + points + " points added to your wallet", new JsonObject());
        }
        JsonObject booklet = find(data.getAsJsonArray("booklets"), "booklet_id", str(order, "booklet_id"), "booklet");
        String till = LocalDate.now().plusDays(booklet.get("validity_days").getAsInt()).toString();
        for (JsonElement e : booklet.getAsJsonArray("coupon_details")) {
            JsonObject c = e.getAsJsonObject();
            JsonObject token = new JsonObject();
            token.add("id", c.get("coupon_id"));
            token.addProperty("token_id", "T" + serial++);
            token.add("name", c.get("coupon_name"));
            token.addProperty("token_code", code());
            token.add("valid_on", booklet.get("valid_on"));
            token.add("timing", booklet.get("timing"));
            token.addProperty("valid_till", till);
            token.add("terms", booklet.get("terms"));
            token.add("use_limit", c.get("uses"));
            token.addProperty("actul_used", "0");
            token.add("outlets", booklet.get("outlets"));
            user.getAsJsonArray("tokens").add(token);
        }
        String name = str(booklet, "booklet_name");
        passbookRow(user, "Booklet", "0", till, "Bought the " + name, str(booklet, "booklet_value"), orderId);
        notify(user, "Booklet bought", "The coupons of your " + name + " are under your coupons, valid till " + till + ".");
        return ok("Payment received: the " + name + " coupons are under your coupons", new JsonObject());
    }

    private String checksum(String orderId, String amount, String mid) {
        try {
            byte[] hash = MessageDigest.getInstance("SHA-256").digest((orderId + "|" + amount + "|" + mid + "|"
                    + str(merchantData(), "payment_secret")).getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : hash) hex.append(String.format("%02x", b));
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- helpers ----

    private JsonObject merchantData() {
        return data.getAsJsonObject("merchant");
    }

    private JsonObject users() {
        return data.getAsJsonObject("users");
    }

    /** Checks that merchant_id names this merchant: its number or one of its aliases. */
    private void merchant(Map<String, String> p) {
        String id = need(p, "merchant_id").trim();
        JsonObject m = merchantData();
        if (id.equals(str(m, "merchant_id")) || m.getAsJsonArray("aliases").contains(new JsonPrimitive(id))) return;
        throw new Fail("Unknown merchant " + id);
    }

    private JsonObject byMobile(String mobile) {
        JsonElement u = users().get(mobile.trim());
        if (u == null) throw new Fail("No account for the mobile number " + mobile);
        return u.getAsJsonObject();
    }

    private JsonObject byId(String id) {
        for (Entry<String, JsonElement> e : users().entrySet()) {
            if (str(e.getValue().getAsJsonObject(), "id").equals(id.trim())) return e.getValue().getAsJsonObject();
        }
        throw new Fail("Unknown user " + id);
    }

    private int outletId(Map<String, String> p) {
        return find(data.getAsJsonArray("outlets"), "id", need(p, "outlet_id"), "outlet").get("id").getAsInt();
    }

    /** The entries of a data list offered at the outlet. */
    private List<JsonObject> forOutlet(String key, int outlet) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : data.getAsJsonArray(key)) {
            if (at(e.getAsJsonObject(), outlet)) out.add(e.getAsJsonObject());
        }
        return out;
    }

    private static boolean at(JsonObject item, int outlet) {
        return item.getAsJsonArray("outlets").contains(new JsonPrimitive(outlet));
    }

    private static JsonObject find(JsonArray list, String key, String value, String what) {
        for (JsonElement e : list) {
            if (str(e.getAsJsonObject(), key).equals(value.trim())) return e.getAsJsonObject();
        }
        throw new Fail("Unknown " + what + " " + value);
    }

    private static void device(JsonObject user, Map<String, String> p) {
        if (p.containsKey("device_type")) user.addProperty("device_type", p.get("device_type"));
        if (p.containsKey("firebase_token")) user.addProperty("firebase_token", p.get("firebase_token"));
    }

    private static void checkDate(String value, String what) {
        if (value == null || value.isEmpty()) return;
        try {
            if (LocalDate.parse(value).isAfter(LocalDate.now())) throw new Fail("The " + what + " cannot be in the future");
        } catch (DateTimeParseException e) {
            throw new Fail("Invalid " + what + ": use yyyy-MM-dd");
        }
    }

    private boolean knownRegion(String city, String region) {
        for (JsonElement e : data.getAsJsonArray("regions")) {
            JsonObject r = e.getAsJsonObject();
            if (str(r, "region").equals(region) && (city.isEmpty() || str(r, "city").equalsIgnoreCase(city))) return true;
        }
        return false;
    }

    /** An 8-character code for a coupon or token, as printed under its QR code. */
    private String code() {
        String alphabet = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < 8; i++) s.append(alphabet.charAt(random.nextInt(alphabet.length())));
        return s.toString();
    }

    private static String need(Map<String, String> p, String key) {
        String v = p.get(key);
        if (v == null || v.trim().isEmpty()) throw new Fail(key + " is required");
        return v;
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    /** A copy of the named fields (a missing one as ""). */
    private static JsonObject copy(JsonObject src, String... keys) {
        JsonObject out = new JsonObject();
        for (String key : keys) {
            JsonElement e = src.get(key);
            out.add(key, e == null || e.isJsonNull() ? new JsonPrimitive("") : e.deepCopy());
        }
        return out;
    }

    private static JsonArray newestFirst(JsonArray rows) {
        JsonArray out = new JsonArray();
        for (int i = rows.size() - 1; i >= 0; i--) out.add(rows.get(i).deepCopy());
        return out;
    }

    /** A copy in which each image path of the data ("img/...") is an absolute URL on this server. */
    private JsonElement abs(JsonElement e) {
        if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString() && e.getAsString().startsWith("img/")) {
            return new JsonPrimitive(baseUrl + e.getAsString());
        }
        if (e.isJsonArray()) {
            JsonArray out = new JsonArray();
            for (JsonElement x : e.getAsJsonArray()) out.add(abs(x));
            return out;
        }
        if (e.isJsonObject()) {
            JsonObject out = new JsonObject();
            for (Entry<String, JsonElement> x : e.getAsJsonObject().entrySet()) out.add(x.getKey(), abs(x.getValue()));
            return out;
        }
        return e.deepCopy();
    }
}
