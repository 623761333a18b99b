package result

/** Hands on the result of a finished step, e.g. the phone number just verified. */
fun interface ResultListener {
    fun onResult(result: String)
}
