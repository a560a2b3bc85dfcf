/*
 * Checks that SystemLocaleProvider reads the JVM default locale and time zone on every call, not
 * once. The same instance has to report new values after the defaults change.
 */
package app.locale;

import static org.junit.Assert.assertEquals;

import java.util.Locale;
import java.util.TimeZone;

import org.junit.Test;

public class SystemLocaleProviderTest {

    @Test
    public void followsTheJvmDefaultsOnEachRead() {
        LocaleProvider provider = new SystemLocaleProvider();
        Locale.setDefault(Locale.FRENCH);
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Tokyo"));
        assertEquals("fr", provider.getLanguage());
        assertEquals("Asia/Tokyo", provider.getTimeZoneId());

        // Same provider, new defaults. A value cached at construction or at the first read would
        // still report fr and Asia/Tokyo.
        Locale.setDefault(Locale.GERMAN);
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/Paris"));
        assertEquals("de", provider.getLanguage());
        assertEquals("Europe/Paris", provider.getTimeZoneId());
    }
}
