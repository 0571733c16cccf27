/*
 * Holds the rewards list of RewardModel entries, starting as an empty list.
 */
package com.valteTo.aaqlain.models;

import java.util.ArrayList;
import java.util.List;

public class RewardsMainModel {
    public List<RewardModel> rewards = new ArrayList<>();
}
