/*
 * The device's language and time-zone ID.
 */
package app.locale

interface LocaleProvider {
    val language: String

    val timeZoneId: String
}
