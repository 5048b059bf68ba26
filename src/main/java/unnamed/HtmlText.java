package unnamed;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Hashtable;

// The text content of a piece of simple HTML.
public final class HtmlText implements ResponseHandler {
    public String text = "";

    private StringBuffer buffer = new StringBuffer();

    public void setHtml(String html) {
        buffer.setLength(0);
        try {
            new XmlParser(this).parse(new ByteArrayInputStream(html.getBytes()));
        } catch (IOException e) {
            e.printStackTrace();
        }
        text = buffer.toString().trim();
    }

    public void onElementStart(String name, Hashtable attributes) {
    }

    // a paragraph ends with a new line
    public void onElementEnd(String name) {
        if ("p".equals(name)) {
            buffer.append('\n');
        }
    }

    // text pieces are trimmed and joined with spaces
    public void onText(String piece) {
        piece = piece.trim();
        if (piece.length() > 0) {
            if (buffer.length() > 0 && buffer.charAt(buffer.length() - 1) != '\n') {
                buffer.append(' ');
            }
            buffer.append(piece);
        }
    }
}
