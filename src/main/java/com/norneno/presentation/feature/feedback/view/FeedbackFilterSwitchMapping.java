package com.norneno.presentation.feature.feedback.view;

// Ordinal-to-branch table used by a when-expression over FeedbackListType.
public final class FeedbackFilterSwitchMapping {
    public static final int[] $EnumSwitchMapping$0 = new int[FeedbackListType.values().length];

    static {
        $EnumSwitchMapping$0[FeedbackListType.FEEDBACK_ALL.ordinal()] = 1;
        $EnumSwitchMapping$0[FeedbackListType.FEEDBACK_USER.ordinal()] = 2;
    }
}
