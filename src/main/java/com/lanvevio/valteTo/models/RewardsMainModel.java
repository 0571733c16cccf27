/*
 * Wraps a list of RewardModel entries, which starts empty.
 */
package com.lanvevio.valteTo.models;

import java.util.ArrayList;
import java.util.List;

public class RewardsMainModel {
    public RewardsMainModel() {
    }

    public List<RewardModel> rewards = new ArrayList<>();

}
