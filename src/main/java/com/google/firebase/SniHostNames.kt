package com.google.firebase

import javax.net.ssl.SNIHostName

/**
 * Wraps the `SNIHostName` constructor in a separate class.
 */
object SniHostNames {
    @JvmStatic
    fun createSniHostName(hostname: String?): SNIHostName {
        // Null throws NullPointerException; an invalid hostname throws IllegalArgumentException.
        return SNIHostName(hostname)
    }
}
