/*
 * Holds the reply of an oncology dashboard request: a status, messages and a payload with a
 * banner, a welcome text and a list of options. The payload can be passed between Android
 * components as a Parcel. Each level writes its fields in a fixed order, and its matching reader
 * reads them back in that same order. The nesting runs from Data to each OncoOptions, then to its
 * single OncoTest, then to that test's highlights. Nested objects and lists are written inline,
 * without class names, so every reader has to call the nested type's CREATOR directly at the same
 * point in the stream.
 */
package com.solreren.doc.ui.fragments.oncology.models

import android.os.Parcel
import android.os.Parcelable

/**
 * Only the inner Data is Parcelable. The status, messages and err of this wrapper are not carried
 * across a Parcel.
 */
class OncologyDashboardResponse(
    var status:Int =0,
    var msg: String? = "",
    var mobile_msg: String? = "",
    var data:Data? = Data(),
    var err:Any?=null
) {

    data class Data(
        var banner:String="",
        var welcome_message:String="",
        var options:ArrayList<OncoOptions> =ArrayList()
    ): Parcelable  {

        /**
         * Writes banner, then welcome_message, then the option count, then each option's fields in
         * turn. For two options the stream is: banner, welcome, 2, option-1 fields, option-2
         * fields.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(banner)
            parcel.writeString(welcome_message)
            // The count prefix is what tells Creator how many OncoOptions to read back. An empty
            // list writes 0, and the reader then loops zero times and returns an empty list.
            parcel.writeInt(options.size)
            for (options in options) {
                options.writeToParcel(parcel, flags)
            }
        }

        /**
         * Zero means nothing in this object needs special handling, such as file descriptors.
         */
        override fun describeContents(): Int {
            return 0
        }

        class Creator : Parcelable.Creator<Data> {
            override fun createFromParcel(parcel: Parcel): Data {
                // The fields are non-null Strings, so the matching writes never write null; the !!
                // only fails if the stream is out of step with writeToParcel.
                val banner = parcel.readString()!!
                val welcomeMessage = parcel.readString()!!
                val size = parcel.readInt()
                // Sizing the ArrayList to the count read just before it avoids regrowth; the loop
                // then consumes exactly that many nested records.
                val options = ArrayList<OncoOptions>(size)
                for (i in 0 until size) {
                    val option = OncoOptions.CREATOR.createFromParcel(parcel)
                    options.add(option)
                }

                return Data(banner, welcomeMessage, options)
            }

            override fun newArray(size: Int): Array<Data?> {
                return arrayOfNulls(size)
            }
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<Data> = Creator()
        }

        /**
         * The test field has no default, so every option must be built with an OncoTest.
         */
        data class OncoOptions(
            val title:String = "",
            val description:String = "",
            val method:String = "",
            val icon:String = "",
            val test: OncoTest,
            val footer_message_one : String = "",
            val footer_message_two : String = "",
            val footer_message_three : String = "",
            val header_message_one:String = "",
            val banner:String = "",
        ) : Parcelable {

            /**
             * The OncoTest is written between icon and footer_message_one. Its own fields and
             * highlight list sit inline there, so createFromParcel must read it at the same
             * position.
             */
            override fun writeToParcel(parcel: Parcel, flags: Int) {
                parcel.writeString(title)
                parcel.writeString(description)
                parcel.writeString(method)
                parcel.writeString(icon)
                test.writeToParcel(parcel, flags)
                parcel.writeString(footer_message_one)
                parcel.writeString(footer_message_two)
                parcel.writeString(footer_message_three)
                parcel.writeString(header_message_one)
                parcel.writeString(banner)
            }

            override fun describeContents(): Int {
                return 0
            }

            class Creator : Parcelable.Creator<OncoOptions> {
                /**
                 * Named arguments are evaluated in the order written, so the reads happen top to
                 * bottom and match the write order above.
                 */
                override fun createFromParcel(parcel: Parcel): OncoOptions {
                    return OncoOptions(
                        title = parcel.readString()!!,
                        description = parcel.readString()!!,
                        method = parcel.readString()!!,
                        icon = parcel.readString()!!,
                        test = OncoTest.CREATOR.createFromParcel(parcel),
                        footer_message_one = parcel.readString()!!,
                        footer_message_two = parcel.readString()!!,
                        footer_message_three = parcel.readString()!!,
                        header_message_one = parcel.readString()!!,
                        banner = parcel.readString()!!
                    )
                }

                override fun newArray(size: Int): Array<OncoOptions?> {
                    return arrayOfNulls(size)
                }
            }

            companion object {
                @JvmField
                val CREATOR: Parcelable.Creator<OncoOptions> = Creator()
            }
        }


        /**
         * Written as nine strings, then a highlight count and that many question/answer pairs.
         */
        data class OncoTest(var id: String = "",
                            var name: String = "",
                            var rate: String = "",
                            var client_id: String = "",
                            var center_id: String = "",
                            var type: String = "",
                            var special_instruction: String = "",
                            var recommended_for: String = "",
                            var sub_title: String = "",
                            var highlights: ArrayList<OncoTestHighlights> = ArrayList(),
        ) : Parcelable {

            override fun writeToParcel(parcel: Parcel, flags: Int) {
                parcel.writeString(id)
                parcel.writeString(name)
                parcel.writeString(rate)
                parcel.writeString(client_id)
                parcel.writeString(center_id)
                parcel.writeString(type)
                parcel.writeString(special_instruction)
                parcel.writeString(recommended_for)
                parcel.writeString(sub_title)
                // As in Data, the count comes before the elements, so the reader knows where the
                // highlights end and the next field of the enclosing OncoOptions begins.
                parcel.writeInt(highlights.size)
                for (options in highlights) {
                    options.writeToParcel(parcel, flags)
                }
            }

            override fun describeContents(): Int {
                return 0
            }

            class Creator : Parcelable.Creator<OncoTest> {
                /**
                 * Each read is bound to a local before the constructor call, which keeps the read
                 * order fixed and independent of the constructor's parameter layout.
                 */
                override fun createFromParcel(parcel: Parcel): OncoTest {
                    val id = parcel.readString()!!
                    val name = parcel.readString()!!
                    val rate = parcel.readString()!!
                    val clientId = parcel.readString()!!
                    val centerId = parcel.readString()!!
                    val type = parcel.readString()!!
                    val specialInstruction = parcel.readString()!!
                    val recommendedFor = parcel.readString()!!
                    val subTitle = parcel.readString()!!
                    val size = parcel.readInt()
                    val options = ArrayList<OncoTestHighlights>(size)
                    for (i in 0 until size) {
                        val option = OncoTestHighlights.CREATOR.createFromParcel(parcel)
                        options.add(option)
                    }
                    // The arguments are positional, so their order must match the constructor's
                    // parameter order.
                    return OncoTest(id, name, rate, clientId, centerId, type, specialInstruction,
                        recommendedFor, subTitle, options)
                }

                override fun newArray(size: Int): Array<OncoTest?> {
                    return arrayOfNulls(size)
                }
            }

            companion object {
                @JvmField
                val CREATOR: Parcelable.Creator<OncoTest> = Creator()
            }

            data class OncoTestHighlights(
                var question: String = "",
                var answer: String = "" ) : Parcelable {

                /**
                 * Each highlight is exactly two strings. A list of three highlights therefore adds
                 * six strings after its count.
                 */
                override fun writeToParcel(parcel: Parcel, flags: Int) {
                    parcel.writeString(question)
                    parcel.writeString(answer)
                }

                override fun describeContents(): Int {
                    return 0
                }

                class Creator : Parcelable.Creator<OncoTestHighlights> {
                    override fun createFromParcel(parcel: Parcel): OncoTestHighlights {
                        // Question is read before answer, matching the write order.
                        return OncoTestHighlights(
                            question = parcel.readString()!!,
                            answer = parcel.readString()!!
                        )
                    }

                    override fun newArray(size: Int): Array<OncoTestHighlights?> {
                        return arrayOfNulls(size)
                    }
                }

                companion object {
                    @JvmField
                    val CREATOR: Parcelable.Creator<OncoTestHighlights> = Creator()
                }

            }
        }
    }
}
