/*
 * Holds one reward or token coupon as strings, plus display state: a line count and a cached
 * SpannableString with a flag for whether it was set.
 */
package com.lanvevio.valteTo.models;

import android.text.SpannableString;

public class CouponModelitem {
    public String id = "";
    public String token_id = "";
    public String name = "";
    public String token_code = "";
    public String valid_on = "";
    public String timing = "";
    public String valid_till = "";
    public String terms = "";
    public String use_limit = "";
    public String actul_used = "";
    public int line_count = 0;
    public boolean isSpanSet = false;

    public SpannableString spannableString;

    public CouponModelitem() {
    }

    /**
     * Splits on CRLF, CR or LF; "a\r\nb\nc" gives 3. Trailing empty pieces are dropped, so "a\n"
     * gives 1, and an empty string also gives 1.
     */
    public int countLines(String str){
        String[] lines = str.split("\r\n|\r|\n");
        return  lines.length;
    }

}
