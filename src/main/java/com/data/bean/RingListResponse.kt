/*
 * An entry with a title, text, an id and a mutable playing flag.
 */
package com.data.bean

class RingListResponse {
    class Data(var title: String?, var aword: String?, var isPlaying: Boolean, var id: String?)
}
