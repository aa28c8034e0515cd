package com.solreren.doc.utils

/**
 * Counts how many candles on a birthday cake are the tallest ones.
 * For example:
 * Candles: [4, 4, 1, 3]
 * Tallest candles: 2
 */
object HackerRank {

    @JvmStatic
    fun main(args: Array<String>) {
        val candles = intArrayOf(3, 2, 1, 3)
        val s = "answer =" + birthdayCakeCandles(candles)
        println(s)
    }

    /**
     * Sorts the caller's array in place, then counts entries equal to the last one. Example: [3,
     * 2, 1, 3] sorts to [1, 2, 3, 3], giving 2. An empty array returns 0.
     */
    internal fun birthdayCakeCandles(ar: IntArray): Int {

        // bubble sort ascending
        for (i in 0 until ar.lastIndex) {
            for (j in 0 until ar.size - 1) {
                if (ar[j] > ar[j + 1]) {
                    val tmp = ar[j]
                    ar[j] = ar[j + 1]
                    ar[j + 1] = tmp
                }
            }
        }

        var answer = 0
        for (i in ar) if (ar[ar.size - 1] == i) answer++
        return answer
    }
}
