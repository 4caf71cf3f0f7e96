package com.norneno.presentation.feature.feedback.view;

// Ordinal-to-branch table used by a when-expression over FeedbackFilter.
public final class FeedbackFilterSwitchMapping {
    public static final int[] $EnumSwitchMapping$0 = new int[FeedbackFilter.values().length];

    static {
        // FEEDBACK_ALL gives 1 and FEEDBACK_USER gives 2; any other filter reads 0.
        $EnumSwitchMapping$0[FeedbackFilter.FEEDBACK_ALL.ordinal()] = 1;
        $EnumSwitchMapping$0[FeedbackFilter.FEEDBACK_USER.ordinal()] = 2;
    }
}
