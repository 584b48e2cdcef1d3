// Stand-in for a Kotlin Android helper library's View.backgroundResource property (no registry this
// build can use serves that library). A small local replacement, not the library itself.
package org.jetbrains.anko

import android.view.View

/** Write-only: the setter calls setBackgroundResource; reading it throws, as there is no getter. */
var View.backgroundResource: Int
    get() = throw UnsupportedOperationException("Property does not have a getter")
    set(value) = setBackgroundResource(value)
