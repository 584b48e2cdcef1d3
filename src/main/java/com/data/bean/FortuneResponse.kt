/*
 * The fortune reply: a status, a message and optional four scores with text, read by
 * ConstellationFragment.
 */
package com.data.bean

class FortuneResponse(val status: Int, val msg: String?, val result: Fortune?) {
    class Fortune(
        val summary: Float,
        val money: Float,
        val love: Float,
        val career: Float,
        val content: String?
    )
}
