/*
 * Draws the client card. The code and card type are read from the arguments, and the code is shown
 * as text. A non-empty code is also encoded with ZXing into a black-and-white bitmap. The type
 * chooses QR (square) or CODE_128 (three times wider than tall). Navigation back goes through the
 * router.
 */
package com.norneno.presentation.feature.user.ui.card

import android.graphics.Bitmap
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import app.core.utils.getRouter
import com.NorneNo.NaroFominskSushiBarNacumi.R
import com.google.zxing.BarcodeFormat
import com.google.zxing.MultiFormatWriter
import com.norneno.data.dto.vacancies.ClientCardType
import com.norneno.presentation.base.view.toolbar.FSToolbar

/** The client card: the client's code drawn as the QR or bar code that its type names, with the code below. */
class ClientCardFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_client_card, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.findViewById<FSToolbar>(R.id.clientCardToolbar).setNavigationClickListener { getRouter().back() }
        // A missing clientId becomes an empty string, which shows no image.
        val code = requireArguments().getString("clientId").orEmpty()
        // The type must be present in the arguments; a null here fails the cast.
        val type = requireArguments().getSerializable("type") as ClientCardType
        view.findViewById<TextView>(R.id.clientCardCode).text = code
        if (code.isNotEmpty()) view.findViewById<ImageView>(R.id.clientCardImage).setImageBitmap(draw(code, type))
    }

    private fun draw(code: String, type: ClientCardType): Bitmap {
        // Three quarters of the screen width; a 1080 px screen gives 810.
        val width = resources.displayMetrics.widthPixels * 3 / 4
        // With width 810, QR is asked for at 810×810 and CODE_128 at 810×270.
        val (format, height) = when (type) {
            ClientCardType.QR_CODE -> BarcodeFormat.QR_CODE to width
            ClientCardType.BAR_CODE -> BarcodeFormat.CODE_128 to width / 3
        }
        // The bitmap is sized from the matrix, not from the requested size, since the encoder's
        // matrix dimensions are what the pixels follow.
        val matrix = MultiFormatWriter().encode(code, format, width, height)
        // Row-major fill: index i maps to x = i % width and y = i / width. With width 810, i =
        // 1625 gives x = 5, y = 2.
        val pixels = IntArray(matrix.width * matrix.height) { i ->
            if (matrix.get(i % matrix.width, i / matrix.width)) Color.BLACK else Color.WHITE
        }
        return Bitmap.createBitmap(pixels, matrix.width, matrix.height, Bitmap.Config.ARGB_8888)
    }

    companion object {
        fun newInstance(clientId: String?, type: ClientCardType) = ClientCardFragment().apply { arguments = bundleOf("clientId" to clientId, "type" to type) }
    }
}
