package app.callback

/**
 * Hands one value back to the caller; the value's type depends on the call site, so receivers cast
 * it where they need a typed value.
 */
fun interface DialogChangeCallback {
    operator fun invoke(value: Any?)
}
