/*
 * Nests a column entry with a name and a mutable selected flag.
 */
package com.data.bean

class ColumnResponse {
    class Data {
        class Col(var name: String?, var isSelected: Boolean)
    }
}
