package com.norneno.domain.params

/** A request without a body; [saveCache] keeps the answer in DataManager. */
class RequestParams(val saveCache: Boolean = true)
