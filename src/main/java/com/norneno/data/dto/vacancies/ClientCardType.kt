/*
 * How a client card is shown: as a QR code or a barcode.
 */
package com.norneno.data.dto.vacancies

enum class ClientCardType {
    QR_CODE,
    BAR_CODE
}
