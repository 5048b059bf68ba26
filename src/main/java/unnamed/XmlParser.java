package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.Hashtable;

/**
 * A small streaming parser. It alternates between reading text and reading tags, and stops after
 * the end of the first element opened.
 */
public final class XmlParser
{
	private Reader reader;
	private ResponseHandler handler;
	private String rootName = null;
	private boolean utf8;
	private InputStream input;

	private boolean lowerCase;

	private static final String entities[][] =
	{
	    { "<",  "&lt;"   },
	    { ">",  "&gt;"   },
	    { "&",  "&amp;"  },
	    { "'",  "&39;"   },
	    { "\"", "&quot;" },
	};

	public XmlParser(ResponseHandler handler)
	{
		super();
		this.handler = handler;
		lowerCase = true;
	}

	/**
	 * Reads next character from the reader, converting UTF-8 to single Unicode
	 * character if necessary
	 */
	private int readChar() throws IOException
	{
		// A lead byte that matches no pattern leaves c at -1, which readUntil treats as end of
		// input.
		int c = -1;
		int b1, b2, b3, b4;

		if ((b1 = reader.read()) == -1) {
		    return -1;
		}

		// With utf8 off, each value from the reader passes through unchanged.
		if (!utf8) {
			c = b1;
		} else if (((b1 &= 0xff) & 0x80) == 0) {
			c = b1;
		} else if ((b1 & 0xf8) == 0xf0) {
			c = (b1 & 0x1f) << 6;
			if (((b2 = reader.read() & 0xff) & 0xc0) == 0x80) {
				c += (b2 & 0x3f) << 6;
				if (((b3 = reader.read() & 0xff) & 0xc0) == 0x80) {
					c += (b3 & 0x3f) << 6;
					if (((b4 = reader.read() & 0xff) & 0xc0) == 0x80) {
						c += (b4 & 0x3f);
					} else {
						throw new IOException("Invalid UTF-8 format");
					}
				} else {
					throw new IOException("Invalid UTF-8 format");
				}
			} else {
				throw new IOException("Invalid UTF-8 format");
			}
		} else if ((b1 & 0xf0) == 0xe0) {
			c = (b1 & 0x1f) << 6;
			if (((b2 = reader.read() & 0xff) & 0xc0) == 0x80) {
				c += (b2 & 0x3f) << 6;
				if (((b3 = reader.read() & 0xff) & 0xc0) == 0x80) {
					c += (b3 & 0x3f);
				} else {
					throw new IOException("Invalid UTF-8 format");
				}
			} else {
				throw new IOException("Invalid UTF-8 format");
			}
		} else if ((b1 & 0xe0) == 0xc0) {
			// Two-byte form, for example 0xC3 0xA9: (0x03 << 6) + 0x29 = 0xE9.
			c = (b1 & 0x1f) << 6;
			if (((b2 = reader.read() & 0xff) & 0xc0) == 0x80) {
				c += (b2 & 0x3f);
			} else {
				throw new IOException("Invalid UTF-8 format");
			}
		}

		return c;
	}

	/**
	 * Reads from reader until given delimiter
	 * @throws EndOfDocument 
	 */
	private String readUntil(char c) throws IOException, EndOfDocument
	{
		int b;
		StringBuffer buf = new StringBuffer();

		// Only an end of input right at the start ends the document. Later it just ends the
		// current chunk.
		if ((b = readChar()) == -1) {
		    throw new EndOfDocument();
		}

		while (b != -1 && b != c) {
			buf.append((char)b);
			b = readChar();

		}

		/*
		 * The tag start/end delimiter itself is not kept; any other last
		 * value read is appended
		 */
		if (b != '<' && b != '>') {
		    buf.append((char)b);
		}

		return buf.toString();
	}

	/**
	 * @return true if given character is a whitespace character, false
	 *         otherwise.
	 */
	private static boolean isWhitespace(char b)
	{
		if (b == ' ' || b == '\t' || b == '\r' || b == '\n') {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * @return hashtable of XML attributes given as string
	 */
	private Hashtable parseAttributes(String str)
	{
		// Values may be in double quotes, in single quotes or unquoted, and an unquoted value ends
		// at whitespace. A name with no '=' ends parsing and is dropped.
		Hashtable attributes = new Hashtable();

		char b;
		int i = 0;
		final int length = str.length();
		StringBuffer temp;

		while (i < length) {
			/* find start of attribute name */
			temp = new StringBuffer();
			b = str.charAt(i);
			while (isWhitespace(b) && i < length && ++i != length) {
				b = str.charAt(i);;
			}
			if (b == '>' || i == length) {
				break;
			}

			/* read attribute name */
			while (b != '=') {
				temp.append(b);
				if (++i == length) {
				    break;
				}
				b = str.charAt(i);
			}
			if (i == length) {
				return attributes;
			}
			String key = temp.toString();

			/* advance past '=' */
			i++;

			/* find start of value */
			b = str.charAt(i);
			while (isWhitespace(b) && i < length && ++i != length) {
				b = str.charAt(i);;
			}

			int flag = 0;
			if (b == '"') {
				flag = 1;
			} else if (b == '\'') {
				flag = 2;
			}

			temp = new StringBuffer();
			if (flag == 0) {
				temp.append(b);
			}

			/* read attribute value */
			i++;
			while (i < length) {
				b = str.charAt(i);
				i++;
				if ((flag == 0 && isWhitespace(b))
						|| (flag == 1 && b == '"') || (flag == 2 && b == '\'')) {
					break;
				}
				temp.append(b);
			}

			attributes.put(key, unescape(temp.toString()));
		}

		return attributes;
	}

	/**
	 * Parses one tag from data stream
	 * 
	 * @throws IOException
	 * @throws EndOfDocument 
	 */
	private void parseTag() throws IOException, EndOfDocument
	{
		boolean open = true;
		boolean close = false;
		int j = 0;

		String name = null;
		Hashtable attributes = null;

		// The text-then-tag order of parse means this read starts just after '<'.
		String str = readUntil('>');

		/* ignore content of additional metadata */
		if (str.startsWith("?")) {
			return;
		}

		int i = 0;
		int length = str.length();

		// A leading '/' marks an end tag and a trailing '/' a self-closing tag. Both report
		// onElementEnd.
		if (str.startsWith("/")) {
			open = false;
			i++;
		}
		if (str.endsWith("/")) {
			close = true;
			length--;
		}
		str = str.substring(i, length);

		/*
		 * go through tag content and find first whitespace character. the name
		 * comes before that. there might be attributes after that, which we
		 * will need to parse separately
		 */
		for (j = 0; j < str.length(); j++) {
		    if (isWhitespace(str.charAt(j))) {
			break;
		    }
		}
		name = str.substring(0, j);
		if (this.lowerCase) {
		    name = name.toLowerCase();
		}

		/* XXX this is ugly! */
		if (j != str.length()) {
			// A tag with only a name passes null attributes to the handler.
			attributes = parseAttributes(str.substring(j + 1));
		}

		if (open) {
			// The first element opened becomes the root. Its end throws EndOfDocument, so anything
			// after it is never read.
			if (rootName == null) {
				rootName = name;
			}

			handler.onElementStart(name, attributes);
		}

		if (close || open == false) {
			handler.onElementEnd(name);
			if (rootName != null) {
				if (name.equals(rootName)) {
					/* End of root element */
					throw new EndOfDocument();
				}
			}
		}

	}

	/**
	 * Parses one text field from data stream
	 * 
	 * @throws IOException
	 * @throws EndOfDocument
	 */
	private void parseText() throws IOException, EndOfDocument
	{
		String text = readUntil('<');
		handler.onText(unescape(text));
	}

	/** Parses data from input stream */
	public final void parse(InputStream input) throws IOException
	{
	    this.input = input;
	    // InputStreamReader here decodes with the platform default encoding.
	    parse(new InputStreamReader(this.input));
	}

	/** Parses data from reader */
	public final void parse(Reader reader) throws IOException
	{
		this.reader = reader;
		try {
		    while (true) {
		        parseText();
		        parseTag();
		    }
		} catch (EndOfDocument eod) {
		    return;
		}
	}

	/**
	 * unescape(str) decodes a string, turning entity references (like &amp)
	 * into the matching character (in this case, '&').
	 */
	private static String unescape(String string)
	{
		return replaceEntities(string, entities, true);
	}

	/**
	 * Always replaces the earliest entity found and never rescans the replacement text. So
	 * "&amp;lt;" decodes to "&lt;", not "<".
	 */
	private static String replaceEntities(String string, String entityRefs[][],
			boolean decode)
	{
		String source = string;
		StringBuffer temp = new StringBuffer();

		while (true) {
			/* first entity in string */
			int first = -1;
			String find = null;
			String replace = null;

			for (int i = 0; i < entityRefs.length; i++) {
				String search = entityRefs[i][decode ? 1 : 0];
				int match = source.indexOf(search, 0);
				if (match != -1 && (first == -1 || match < first)) {
					first = match;
					find = search;
					replace = entityRefs[i][decode ? 0 : 1];
				}
			}
			if (first != -1) {
				temp.append(source.substring(0, first));
				temp.append(replace);
				source = source.substring(first + find.length());
				// A string that ends with an entity stops here, with nothing left to append.
				if (source.length() < 1) {
				    break;
				}
			} else {
				temp.append(source);
				break;
			}
		}

		return temp.toString();
	}
}
