/*
 * Holds one entry's id, code, validity, timing, terms and usage strings, plus display state (a
 * SpannableString, a line count and a flag) and a line-counting helper.
 */
package com.valteTo.aaqlain.models;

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

    public SpannableString spannableString;
    public int line_count = 0;
    public boolean isSpanSet = false;

    /**
     * Splits on CRLF, CR or LF, trying CRLF first so it counts as one break: "a\r\nb\nc" gives 3.
     * split drops trailing empty pieces, so "a\n" gives 1, and an empty string also gives 1.
     */
    public int countLines(String str) {
        String[] bb = str.split("\r\n|\r|\n");
        return bb.length;
    }
}
