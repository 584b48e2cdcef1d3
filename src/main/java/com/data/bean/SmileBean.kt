/*
 * A reply with a status, a message and a list of text entries; addtime defaults to null.
 */
package com.data.bean

class SmileBean(val content: String?, val addtime: String? = null)

class SmileResponse(val status: Int, val msg: String?, val result: Result) {
    class Result(val list: MutableList<SmileBean>?)
}
