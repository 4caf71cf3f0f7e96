package com.norneno.data.ws.response

import com.norneno.data.dto.auth.AuthSession

/**
 * Answer to the login requests: the session (code sent, or signed in), the client's id, name and phone,
 * and in `fields` what the server knows of the client's name, birthday and gender.
 */
class AuthSessionResponse : BaseResponse<AuthSession>()
