/*
 * Maps FeedBackType POSITIVE and NEGATIVE to branches 1 and 2, and gives FeedbackFilter a second
 * table where only FEEDBACK_USER is nonzero.
 */
package com.norneno.presentation.feature.feedback.view;

import com.norneno.data.dto.feedback.FeedBackType;

// Ordinal-to-branch tables used by when-expressions in the feedback screens.
public final class FeedbackTypeSwitchMapping {
    public static final int[] $EnumSwitchMapping$0 = new int[FeedBackType.values().length];
    public static final int[] $EnumSwitchMapping$1;

    static {
        $EnumSwitchMapping$0[FeedBackType.POSITIVE.ordinal()] = 1;
        $EnumSwitchMapping$0[FeedBackType.NEGATIVE.ordinal()] = 2;
        // Sized by FeedbackFilter, so FEEDBACK_ALL stays 0 here.
        $EnumSwitchMapping$1 = new int[FeedbackFilter.values().length];
        $EnumSwitchMapping$1[FeedbackFilter.FEEDBACK_USER.ordinal()] = 1;
    }
}
