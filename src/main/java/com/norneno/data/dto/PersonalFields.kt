/*
 * Groups of personal and order fields. Each constant maps to a string resource id for its section
 * heading through getDescription.
 */
package com.norneno.data.dto

import com.NorneNo.NaroFominskSushiBarNacumi.R
import com.google.gson.annotations.SerializedName

enum class PersonalFields {

    /**
     * COMMON_INFORMATION, BASKET and HISTORY_OPERATION have no SerializedName, so Gson matches
     * them by their constant names.
     */
    COMMON_INFORMATION {
        override fun getDescription(isFaceToFace: Boolean) = R.string.history_details_common_information
    },
    @SerializedName("sender")
    SENDER {
        // Face-to-face orders show the contact label instead of the sender label.
        override fun getDescription(isFaceToFace: Boolean) =
                if (isFaceToFace) R.string.personal_info_contact else R.string.personal_info_sender
    },
    @SerializedName("recipient")
    RECIPIENT {
        override fun getDescription(isFaceToFace: Boolean) = R.string.personal_info_recipient
    },
    @SerializedName("address")
    ADDRESS {
        override fun getDescription(isFaceToFace: Boolean) = R.string.personal_info_delivery_address
    },
    @SerializedName("additional")
    ADDITIONAL {
        override fun getDescription(isFaceToFace: Boolean) = R.string.personal_info_additional
    },
    @SerializedName("prepayment")
    PREPAYMENT {
        override fun getDescription(isFaceToFace: Boolean) = R.string.personal_info_pre_payment
    },
    BASKET {
        override fun getDescription(isFaceToFace: Boolean) = R.string.history_details_basket
    },
    HISTORY_OPERATION {
        override fun getDescription(isFaceToFace: Boolean) = R.string.history_details_history_operation
    };

    /**
     * Callers that omit the flag get the non-face-to-face heading, which only changes SENDER's
     * result.
     */
    abstract fun getDescription(isFaceToFace: Boolean = false): Int
}
