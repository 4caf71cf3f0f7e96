package norneno.core.extensions

import android.os.Parcel
import android.util.SparseIntArray
import java.util.Date

object ParcelUtils {
    // The enum's name, read back with valueOf(readString()).
    fun writeEnum(parcel: Parcel, value: Enum<*>?) = parcel.writeString(value?.name)

    /**
     * -1 marks null, so a Date at exactly -1 ms reads back as null.
     */
    fun writeDate(parcel: Parcel, date: Date?) = parcel.writeLong(date?.time ?: -1L)

    fun readDate(parcel: Parcel): Date? = parcel.readLong().let { if (it == -1L) null else Date(it) }

    fun writeSparseArray(parcel: Parcel, array: SparseIntArray) {
        // The size comes first, then key and value pairs, in this order; readSparseArray reads
        // them back the same way.
        parcel.writeInt(array.size())
        for (i in 0 until array.size()) {
            parcel.writeInt(array.keyAt(i))
            parcel.writeInt(array.valueAt(i))
        }
    }

    fun readSparseArray(parcel: Parcel): SparseIntArray {
        val size = parcel.readInt()
        val array = SparseIntArray(size)
        // Kotlin evaluates arguments left to right, so the key is read before the value, as they
        // were written.
        repeat(size) { array.put(parcel.readInt(), parcel.readInt()) }
        return array
    }
}
