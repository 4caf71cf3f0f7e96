package com.norneno.presentation.base.view

// The lead-time pill's "d h min" view under the name NotificationVerticalDividerView calls it by.
typealias NotificationMinutesView = NotificationTimeView
