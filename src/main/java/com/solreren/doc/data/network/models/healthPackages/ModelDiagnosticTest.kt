/*
 * Defines a parcelable diagnostic test record holding a nested list of investigations, so whole
 * tests can pass between Android components in a Parcel. writeToParcel flattens every field in one
 * fixed order, and the Parcel constructor reads them back in that same order. Each Investigation
 * writes and reads its own part of the stream through its own pair of methods. Nothing links the
 * two sides but that order, so adding, removing or moving a field means changing both.
 */
package com.solreren.doc.data.network.models.healthPackages

import android.os.Parcel
import android.os.Parcelable

/**
 * Every property has a default, so an instance can be built with no arguments; strings default to
 * empty rather than null.
 */
data class ModelDiagnosticTest(
    var id: Int = 0,
    var name: String = "",
    var description: String = "",
    val home_blood_collection: Int = 0,
    var rate: String = "",
    val discounted_rate: String = "",
    val discounted_percentage: String = "",
    var type: String = "",
    var healthies: String = "",
    var naira: String = "",
    var is_fasting_required: Int = 0,
    var department_name: String = "",
    var is_deleted: Int = 0,
    var tiles_name: String = "",
    var investigation_names: String = "",
    var gender: String = "",
    var category_name: String = "",
    var who_perform: String = "",
    var who_interpret: String = "",
    var test_duration: String = "",
    var expect_result_time: Float = 0.0f,
    val investigation_count: Int = 0,
    val investigations: ArrayList<Investigation> = arrayListOf(),
    val is_outside_lab: Int = 0,
    val outside_lab_rate: Int = 0,
    val outside_lab_id: Int = 0,
    val outside_lab_name: String = "",
    val test_ids: String = "",
    val technical_instruction: String = "",
) : Parcelable {

    /**
     * Reads values by position, matching writeToParcel type for type; one mismatch shifts every
     * later read. The non-null assertions hold because every String property is non-null and so is
     * never written as null.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readInt(),
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readInt(),
        parcel.readString()!!,
        parcel.readInt(),
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readFloat(),
        parcel.readInt(),
        arrayListOf<Investigation>().apply {
            // The count written before the records says how many Investigation records follow; a
            // count of 2 reads two records, each as int, int, string, string.
            val size = parcel.readInt()
            repeat(size) {
                Investigation.CREATOR.createFromParcel(parcel).let { add(it) }
            }
        },
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeString(name)
        parcel.writeString(description)
        parcel.writeInt(home_blood_collection)
        parcel.writeString(rate)
        parcel.writeString(discounted_rate)
        parcel.writeString(discounted_percentage)
        parcel.writeString(type)
        parcel.writeString(healthies)
        parcel.writeString(naira)
        parcel.writeInt(is_fasting_required)
        parcel.writeString(department_name)
        parcel.writeInt(is_deleted)
        parcel.writeString(tiles_name)
        parcel.writeString(investigation_names)
        parcel.writeString(gender)
        parcel.writeString(category_name)
        parcel.writeString(who_perform)
        parcel.writeString(who_interpret)
        parcel.writeString(test_duration)
        parcel.writeFloat(expect_result_time)
        parcel.writeInt(investigation_count)
        // Writes the real list size rather than investigation_count, because the reader needs the
        // number of records that actually follow.
        parcel.writeInt(investigations.size)
        // Each item writes itself into the same parcel, so the fields after the list start right
        // after the last item.
        investigations.forEach { it.writeToParcel(parcel, flags) }
        parcel.writeInt(is_outside_lab)
        parcel.writeInt(outside_lab_rate)
        parcel.writeInt(outside_lab_id)
        parcel.writeString(outside_lab_name)
        parcel.writeString(test_ids)
        parcel.writeString(technical_instruction)
    }

    /**
     * Zero because no file descriptors are written.
     */
    override fun describeContents(): Int = 0

    /**
     * Named CREATOR so the Android framework finds it as the Parcelable creator; newArray returns
     * null-filled slots.
     */
    companion object CREATOR : Parcelable.Creator<ModelDiagnosticTest> {
        override fun createFromParcel(parcel: Parcel): ModelDiagnosticTest = ModelDiagnosticTest(parcel)
        override fun newArray(size: Int): Array<ModelDiagnosticTest?> = arrayOfNulls(size)
    }

    data class Investigation(
        val test_id: Int = 0,
        val id: Int = 0,
        val name: String = "",
        val print_name: String = "",
    ) : Parcelable {

        /**
         * Two ints then two strings, in the order writeToParcel below writes them.
         */
        constructor(parcel: Parcel) : this(
            parcel.readInt(),
            parcel.readInt(),
            parcel.readString()!!,
            parcel.readString()!!
        )

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeInt(test_id)
            parcel.writeInt(id)
            parcel.writeString(name)
            parcel.writeString(print_name)
        }

        override fun describeContents(): Int = 0

        companion object CREATOR : Parcelable.Creator<Investigation> {
            override fun createFromParcel(parcel: Parcel): Investigation = Investigation(parcel)
            override fun newArray(size: Int): Array<Investigation?> = arrayOfNulls(size)
        }
    }
}
