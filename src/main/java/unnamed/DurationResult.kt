/*
 * Splits a total number of seconds into whole days, hours, minutes and leftover seconds.
 */
package unnamed

class DurationResult(totalSeconds: Int) {
    val days: Int = totalSeconds / SECONDS_IN_DAY
    val hours: Int
    val minutes: Int
    private val seconds: Int

    init {
        // Each step subtracts the part already counted, so 90061 gives 1, 1, 1, 1; a negative
        // total makes every part zero or negative.
        var remainingSeconds = totalSeconds - (days * SECONDS_IN_DAY)
        hours = remainingSeconds / SECONDS_IN_HOUR
        remainingSeconds -= (hours * SECONDS_IN_HOUR)
        minutes = remainingSeconds / SECONDS_IN_MINUTE
        remainingSeconds -= (minutes * SECONDS_IN_MINUTE)
        seconds = remainingSeconds
    }

    companion object {
        private const val SECONDS_IN_DAY = 24 * 60 * 60
        private const val SECONDS_IN_HOUR = 60 * 60
        private const val SECONDS_IN_MINUTE = 60
    }
}
