/*
 * A banner entry: an optional image resource and the view type it is shown with.
 */
package com.data.bean

class BannerItem(val imageRes: Int?, val viewType: Int)
