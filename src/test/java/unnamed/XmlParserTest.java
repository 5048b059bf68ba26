package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;

import org.junit.Test;

// XmlParser into ResponseData: quote styles, self-closing and upper-case tags,
// entities; the root end stops parsing, selects the first channel; select rules.
public class XmlParserTest {
    /**
     * Mixes both quote styles, an upper-case G, a space before '/>', an explicit </c>, and a group
     * after </vr> that is never read.
     */
    static final String DIR = "<?xml version=\"1.0\"?>\n<vr version=\"1.1\" ttl='60'>\n"
            + "<update i='VR 1.2' u=\"http://h/up\"/><ad u='http://h/ad' />\n<G t=\"Jazz\">"
            + "<c t=\"Smooth\" u='http://s:8000/jazz'/>\n<c t='Bebop' u=\"http://s/bebop\" /></G>"
            + "<g t='Rock'><c t=\"Classic\" u=\"http://s/rock\"></c></g>\n</vr><g t='After'/>";

    static ResponseData parse(String xml) throws Exception {
        ResponseData data = new ResponseData();
        new XmlParser(data).parse(new ByteArrayInputStream(xml.getBytes("UTF-8")));
        return data;
    }

    @Test
    public void readsDirectoryAndSelectsFirstChannel() throws Exception {
        ResponseData d = parse(DIR);
        assertEquals("1.1", d.version);
        assertEquals("VR 1.2", d.id);
        assertEquals("http://h/up", d.updateUrl);
        assertEquals("http://h/ad", d.adUrl);
        // After stays out because parsing stopped at </vr>.
        assertArrayEquals(new String[] {"Jazz", "Rock"}, d.getItemNames());
        assertArrayEquals(new String[] {"Smooth", "Bebop"}, d.getSubItemNames(0));
        assertArrayEquals(new String[] {"Classic"}, d.getSubItemNames(1));
        // Loading selects the first channel of the first group.
        assertEquals(0, d.selectedItem);
        assertEquals(0, d.selectedSubItem);
        assertEquals("http://s:8000/jazz", d.getSelectedSubItem().url);
    }

    @Test
    public void selectReportsOnlyAChange() throws Exception {
        ResponseData d = parse(DIR);
        assertTrue(d.select(1, 0)); // other group, same channel index
        assertEquals("http://s/rock", d.getSelectedSubItem().url);
        // The same selection again reports no change.
        assertFalse(d.select(1, 0));
        assertFalse(d.select(1, 1)); // Rock has one channel
        assertFalse(d.select(2, 0)); // there are two groups
        // Rejected selects leave the selection as it was.
        assertEquals(1, d.selectedItem);
        assertEquals(0, d.selectedSubItem);
        assertTrue(d.select(0, 0));
        assertTrue(d.selectItem(1)); // a channel of the selected group
        assertEquals("http://s/bebop", d.getSelectedSubItem().url);
        // Selecting the channel already selected reports no change.
        assertFalse(d.selectItem(1));
        // a directory with no channels selects nothing
        assertFalse(parse("<vr version='1.1'></vr>").select(0, 0));
    }

    @Test
    public void entitiesAreDecodedInTextAndAttributes() throws Exception {
        HtmlText html = new HtmlText();
        // Entities are decoded once: &amp;lt; becomes &lt;, not <.
        html.setHtml("<p>&lt;b&gt; &quot;R&amp;B&quot; &amp;lt;</p>");
        assertEquals("<b> \"R&B\" &lt;", html.text);
        // attribute values are XML text too: a title or URL with &amp; means '&'
        ResponseData d = parse("<vr version='1'><g t='Rock'>"
                + "<c t=\"Classic Rock &amp; Blues\" u='http://s/a?x=1&amp;y=2'/></g></vr>");
        assertArrayEquals(new String[] {"Classic Rock & Blues"}, d.getSubItemNames(0));
        assertEquals("http://s/a?x=1&y=2", d.getSelectedSubItem().url);
    }
}
