/*
 * Wraps a CouponListModel that holds two CouponModelitem lists, rewards and tokens, both starting
 * empty.
 */
package com.valteTo.aaqlain.models;

import java.util.ArrayList;
import java.util.List;

public class CouponMainModel {
    public CouponListModel rewards = new CouponListModel();

    /**
     * A non-static inner class, so each instance belongs to an enclosing CouponMainModel.
     */
    public class CouponListModel {

        public List<CouponModelitem> rewards = new ArrayList<>();
        public List<CouponModelitem> tokens = new ArrayList<>();
    }

}
