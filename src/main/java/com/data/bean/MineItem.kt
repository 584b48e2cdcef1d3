/*
 * A list entry pairing a label with an image resource.
 */
package com.data.bean

class MineItem(val name: String, val img: Int)
