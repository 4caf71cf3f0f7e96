package com.norneno.data.dto.bonuses

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Правила списания
 * @property items - процент списания бонусов
 */
data class Withdraw(
    @SerializedName("items") val items: Int?
) : Serializable
