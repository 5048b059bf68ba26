package unnamed;

/**
 * Thrown by XmlParser when the document ends.
 */
public final class EndOfDocument extends Exception {
}
