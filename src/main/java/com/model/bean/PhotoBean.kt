package com.model.bean

/**
 * One cell of the photo grid: type 1 is a picture at url, type 2 the camera cell (url unused).
 */
data class PhotoBean(var url: String, var type: Int)
