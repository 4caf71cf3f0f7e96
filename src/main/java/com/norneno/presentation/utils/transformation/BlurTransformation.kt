package com.norneno.presentation.utils.transformation

import android.content.Context
import android.graphics.Bitmap
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import java.security.MessageDigest

/** Box blur (horizontal then vertical pass) of the given radius. */
class BlurTransformation(context: Context, private val radius: Int) : BitmapTransformation() {

    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        val w = toTransform.width
        val h = toTransform.height
        val pixels = IntArray(w * h)
        toTransform.getPixels(pixels, 0, w, 0, 0, w, h)
        val tmp = IntArray(w * h)
        blur(pixels, tmp, w, h, 1, w)
        blur(tmp, pixels, h, w, w, 1)
        val result = pool.get(w, h, toTransform.config ?: Bitmap.Config.ARGB_8888)
        result.setPixels(pixels, 0, w, 0, 0, w, h)
        return result
    }

    // Blurs every line of src into dst; a line has `len` pixels `step` apart, lines start `lineStep` apart.
    private fun blur(src: IntArray, dst: IntArray, len: Int, lines: Int, step: Int, lineStep: Int) {
        val sums = IntArray(4)
        for (line in 0 until lines) {
            val start = line * lineStep
            sums.fill(0)
            for (i in -radius..radius) add(sums, src[start + i.coerceIn(0, len - 1) * step], 1)
            val count = 2 * radius + 1
            for (i in 0 until len) {
                dst[start + i * step] = (sums[0] / count shl 24) or (sums[1] / count shl 16) or (sums[2] / count shl 8) or (sums[3] / count)
                add(sums, src[start + (i - radius).coerceIn(0, len - 1) * step], -1)
                add(sums, src[start + (i + radius + 1).coerceIn(0, len - 1) * step], 1)
            }
        }
    }

    private fun add(sums: IntArray, color: Int, sign: Int) {
        sums[0] += sign * (color ushr 24)
        sums[1] += sign * (color shr 16 and 0xFF)
        sums[2] += sign * (color shr 8 and 0xFF)
        sums[3] += sign * (color and 0xFF)
    }

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update("BlurTransformation$radius".toByteArray())
    }

    override fun equals(other: Any?) = other is BlurTransformation && other.radius == radius

    override fun hashCode() = "BlurTransformation".hashCode() + radius
}
