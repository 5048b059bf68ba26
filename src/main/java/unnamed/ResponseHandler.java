package unnamed;

import java.util.Hashtable;

/**
 * Receives the elements and text that XmlParser reads.
 */
public interface ResponseHandler
{
    public void onElementStart(String name, Hashtable attributes);

    public void onElementEnd(String name);

    public void onText(String text);
}
