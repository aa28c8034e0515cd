/*
 * Carries a quiz-details reply (a status code, two messages and one quiz with its list of
 * questions) and flattens it into an Android Parcel so it can pass between components. Each level
 * writes its own fields in a fixed order and nests the level below it inline, with no class name
 * or null marker. Each Creator therefore rebuilds its child by calling the child's CREATOR
 * directly at the same point in the stream. A write path and its matching read path must list
 * fields in the same order and type; adding, moving or dropping a field on one side only shifts
 * every later read.
 */
package com.solreren.doc.data.network.models.quiz

import android.os.Parcel
import android.os.Parcelable

/**
 * Every field has a default, so building it with no arguments yields empty strings, zero and an
 * empty quiz with no questions.
 */
data class ModelQuizDetailsResponse(
    val `data`: Data = Data(),
    val mobile_msg: String = "",
    val msg: String = "",
    val status: Int = 0
) : Parcelable {

    /**
     * Writes data first, then mobile_msg, msg and status; Creator.createFromParcel reads these
     * four back in exactly this order.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Calls the child's writer directly instead of writeParcelable, so nothing in the stream
        // identifies the type and a null data could not be represented.
        data.writeToParcel(parcel, flags)
        parcel.writeString(mobile_msg)
        parcel.writeString(msg)
        parcel.writeInt(status)
    }

    /**
     * Zero tells Android that the flattened form holds no file descriptors; all four classes here
     * return the same.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Wrapper level with one field that adds no bytes of its own, so its parcel form is just the
     * QuizDetails form.
     */
    data class Data(
        val quiz_details: QuizDetails = QuizDetails()
    ) : Parcelable {

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            quiz_details.writeToParcel(parcel, flags)
        }

        override fun describeContents(): Int {
            return 0
        }

        data class QuizDetails(
            val added_on: String = "",
            val description: String = "",
            val end_on: String = "",
            val id: String = "",
            val image: String = "",
            val max_delay_allowed: Int = 0,
            val questions: List<Question> = ArrayList(),
            val start_on: String = "",
            val status: String = "",
            val status_code: String = "",
            val time_per_question: Int = 0,
            val title: String = "",
            val updated_on: String = "",
            val url: String = ""
        ) : Parcelable {

            /**
             * Worked layout for a quiz with two questions: five strings, then max_delay_allowed,
             * then the count 2. Next come two blocks, each of nine strings, quiz_id and
             * right_option. Finally start_on, status, status_code, time_per_question, title,
             * updated_on and url are written.
             */
            override fun writeToParcel(parcel: Parcel, flags: Int) {
                parcel.writeString(added_on)
                parcel.writeString(description)
                parcel.writeString(end_on)
                parcel.writeString(id)
                parcel.writeString(image)
                parcel.writeInt(max_delay_allowed)
                // Question count followed by each question, without per-item null markers
                parcel.writeInt(questions.size)
                for (question in questions) {
                    question.writeToParcel(parcel, flags)
                }
                parcel.writeString(start_on)
                parcel.writeString(status)
                parcel.writeString(status_code)
                parcel.writeInt(time_per_question)
                parcel.writeString(title)
                parcel.writeString(updated_on)
                parcel.writeString(url)
            }

            override fun describeContents(): Int {
                return 0
            }

            /**
             * The six answer texts are separate fields rather than a list, so a question with
             * fewer answers keeps the remaining ones as empty strings.
             */
            data class Question(
                val id: String = "",
                val image: String = "",
                val option_1: String = "",
                val option_2: String = "",
                val option_3: String = "",
                val option_4: String = "",
                val option_5: String = "",
                val option_6: String = "",
                val question: String = "",
                val quiz_id: Int = 0,
                val right_option: String = ""
            ) : Parcelable {

                /**
                 * Nine strings, then quiz_id as an int, then right_option; Question.Creator reads
                 * the same eleven values in this sequence.
                 */
                override fun writeToParcel(parcel: Parcel, flags: Int) {
                    parcel.writeString(id)
                    parcel.writeString(image)
                    parcel.writeString(option_1)
                    parcel.writeString(option_2)
                    parcel.writeString(option_3)
                    parcel.writeString(option_4)
                    parcel.writeString(option_5)
                    parcel.writeString(option_6)
                    parcel.writeString(question)
                    parcel.writeInt(quiz_id)
                    parcel.writeString(right_option)
                }

                override fun describeContents(): Int {
                    return 0
                }

                class Creator : Parcelable.Creator<Question> {
                    override fun createFromParcel(parcel: Parcel): Question {
                        // Constructor arguments are positional, so the reads run in declaration
                        // order. Each !! throws NullPointerException if readString returns null,
                        // which happens when a null string was written or the stream is
                        // misaligned.
                        return Question(
                            parcel.readString()!!,
                            parcel.readString()!!,
                            parcel.readString()!!,
                            parcel.readString()!!,
                            parcel.readString()!!,
                            parcel.readString()!!,
                            parcel.readString()!!,
                            parcel.readString()!!,
                            parcel.readString()!!,
                            parcel.readInt(),
                            parcel.readString()!!
                        )
                    }

                    /**
                     * Needed by Parcelable.Creator for arrays of this type; every slot starts as
                     * null.
                     */
                    override fun newArray(size: Int): Array<Question?> {
                        return arrayOfNulls(size)
                    }
                }

                companion object {
                    @JvmField
                    val CREATOR: Parcelable.Creator<Question> = Creator()
                }
            }

            class Creator : Parcelable.Creator<QuizDetails> {
                override fun createFromParcel(parcel: Parcel): QuizDetails {
                    // Values are read into locals one by one so that the variable-length question
                    // list can be consumed in the middle of the stream before the constructor is
                    // called.
                    val added_on = parcel.readString()!!
                    val description = parcel.readString()!!
                    val end_on = parcel.readString()!!
                    val id = parcel.readString()!!
                    val image = parcel.readString()!!
                    val max_delay_allowed = parcel.readInt()
                    // The count written by writeToParcel; with 0 the loop is skipped and questions
                    // stays an empty list.
                    val size = parcel.readInt()
                    // Capacity is set to the count up front. The loop reads exactly size question
                    // blocks, so afterwards the stream sits at start_on.
                    val questions = ArrayList<Question>(size)
                    for (i in 0 until size) {
                        questions.add(Question.CREATOR.createFromParcel(parcel))
                    }
                    val start_on = parcel.readString()!!
                    val status = parcel.readString()!!
                    val status_code = parcel.readString()!!
                    val time_per_question = parcel.readInt()
                    val title = parcel.readString()!!
                    val updated_on = parcel.readString()!!
                    val url = parcel.readString()!!
                    return QuizDetails(
                        added_on,
                        description,
                        end_on,
                        id,
                        image,
                        max_delay_allowed,
                        questions,
                        start_on,
                        status,
                        status_code,
                        time_per_question,
                        title,
                        updated_on,
                        url
                    )
                }

                override fun newArray(size: Int): Array<QuizDetails?> {
                    return arrayOfNulls(size)
                }
            }

            companion object {
                @JvmField
                val CREATOR: Parcelable.Creator<QuizDetails> = Creator()
            }
        }

        class Creator : Parcelable.Creator<Data> {
            override fun createFromParcel(parcel: Parcel): Data {
                // Data has no fields of its own, so reading it means reading one QuizDetails from
                // the current position.
                return Data(QuizDetails.CREATOR.createFromParcel(parcel))
            }

            override fun newArray(size: Int): Array<Data?> {
                return arrayOfNulls(size)
            }
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<Data> = Creator()
        }
    }

    class Creator : Parcelable.Creator<ModelQuizDetailsResponse> {
        /**
         * Reads data first because writeToParcel wrote it before the three top-level fields.
         */
        override fun createFromParcel(parcel: Parcel): ModelQuizDetailsResponse {
            return ModelQuizDetailsResponse(
                Data.CREATOR.createFromParcel(parcel),
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readInt()
            )
        }

        override fun newArray(size: Int): Array<ModelQuizDetailsResponse?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ModelQuizDetailsResponse> = Creator()
    }
}
