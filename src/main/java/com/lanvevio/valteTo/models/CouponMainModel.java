/*
 * Wraps a nested CouponListModel that holds two lists of CouponModelitem, rewards and tokens.
 */
package com.lanvevio.valteTo.models;

import java.util.ArrayList;
import java.util.List;

public class CouponMainModel {

    public CouponListModel rewards = new CouponListModel();

    public CouponMainModel() {
    }

    /**
     * Non-static inner class, so making one needs an enclosing CouponMainModel instance, as the
     * rewards field does.
     */
    public class CouponListModel{
        public List<CouponModelitem> rewards = new ArrayList<>();
        public List<CouponModelitem> tokens = new ArrayList<>();
    }
}
