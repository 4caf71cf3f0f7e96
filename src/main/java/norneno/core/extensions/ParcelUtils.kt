package norneno.core.extensions

import android.os.Parcel
import android.util.SparseIntArray
import java.util.Date

object ParcelUtils {

    fun readDate(parcel: Parcel): Date? {
        val time = parcel.readLong()
        return if (time == -1L) null else Date(time)
    }

    fun writeDate(parcel: Parcel, date: Date?) = parcel.writeLong(date?.time ?: -1L)

    fun readSparseArray(parcel: Parcel): SparseIntArray {
        val size = parcel.readInt()
        val array = SparseIntArray(size)
        repeat(size) {
            val key = parcel.readInt()
            val value = parcel.readInt()
            array.put(key, value)
        }
        return array
    }

    fun writeSparseArray(parcel: Parcel, array: SparseIntArray?) {
        val size = array?.size() ?: 0
        parcel.writeInt(size)
        for (i in 0 until size) {
            parcel.writeInt(array!!.keyAt(i))
            parcel.writeInt(array.valueAt(i))
        }
    }

    /** Writes the constant's name (null for none); read back with `valueOf(readString())`. */
    fun writeEnum(parcel: Parcel, value: Enum<*>?) = parcel.writeString(value?.name)
}
