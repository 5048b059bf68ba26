/*
 * Tests pure helpers with no server or MIDlet, so these tests do not depend on order.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Arrays;
import java.util.GregorianCalendar;

import org.junit.Test;

// Localizer lookups (overrides first, ':' read as '_', unknown keys unchanged),
// TextSplitter parts, UiUtil's yyyy-MM-dd dates.
public class TextRulesTest {
    @Test
    public void localizerLookup() {
        Localizer localizer = new Localizer();
        assertEquals("Back", localizer.getText(2008));
        assertEquals("Nickname exists", localizer.translate("C:EXNICK"));
        // An unknown key comes back unchanged, colon included.
        assertEquals("no:such", localizer.translate("no:such"));
        // Override keys are the text of the number, and C:EXNICK is looked up as C_EXNICK.
        localizer.overrides.put("2008", "Retour");
        localizer.overrides.put("C_EXNICK", "Taken");
        assertEquals("Retour", localizer.getText(2008));
        assertEquals("Taken", localizer.translate("C:EXNICK"));
    }

    @Test
    public void splitterTrimsAndDropsEmptyParts() {
        // ";; a ;b c;" splits into "", "", " a ", "b c", "", and after trimming and dropping empty
        // parts leaves [a, b c].
        assertEquals(Arrays.asList("a", "b c"), TextSplitter.split(";; a ;b c;", ";"));
        assertEquals(Arrays.asList("Station ID"), TextSplitter.split(" Station ID ", " - "));
    }

    @Test
    public void datesAreMidnightsAndRoundTrip() {
        // GregorianCalendar months start at 0, so 1 is February; the parsed date is local
        // midnight.
        assertEquals(new GregorianCalendar(2024, 1, 29).getTime(), UiUtil.parseDate("2024-02-29"));
        assertEquals("2024-02-29", UiUtil.formatDate(UiUtil.parseDate("2024-02-29"), 0));
        // Any other layout, or non-digits in a field, gives null instead of an exception.
        assertNull(UiUtil.parseDate("29.02.2024"));
        assertNull(UiUtil.parseDate("2024-ab-29"));
    }
}
