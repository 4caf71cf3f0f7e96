/*
 * Answer whose data is the list of notifications.
 */
package com.norneno.data.ws.response

import com.norneno.data.dto.Notification

class NotificationsResponse : BaseResponse<List<Notification>>()
