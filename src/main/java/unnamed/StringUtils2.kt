package unnamed

/**
 * Text checks used before a value is shown or parsed.
 */
object StringUtils2 {

    /**
     * True when the text holds something to show: not null, not blank.
     */
    @JvmStatic
    fun isAvailable(text: CharSequence?): Boolean = !text.isNullOrBlank()

    /**
     * True when the text can be used as input: not null, not blank.
     */
    @JvmStatic
    fun isSafeString(text: CharSequence?): Boolean = !text.isNullOrBlank()
}
