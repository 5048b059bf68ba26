/*
 * Builds a directory of groups (Item), each holding stream links (Link), from parser callbacks for
 * the elements vr, g, c, update and ad, and keeps the selected group and link indexes. Elements
 * must come in document order: vr creates the group list, each g appends a group and each c is
 * added to the last group. When vr ends, the first group and its first link are selected. The
 * public getters turn the groups into title arrays for the lists and resolve the current
 * selection.
 */
package unnamed;

import java.util.Hashtable;
import java.util.Vector;

public final class ResponseData
implements ResponseHandler
{
    /** Site metadata */
    public String version = null;
    /**
     * id and updateUrl come from the update element.
     */
    public String id = null;

    /** URL to program update instructions */
    public String updateUrl = null;

    /** Link to advertisement */
    public String adUrl = null;

    /** List of channel items */
    private Vector items = null;

    /** Index to currently selected item */
    public int selectedItem = -1;
    /**
     * Index into the selected group's links; -1 until the first successful select.
     */
    public int selectedSubItem = -1;

    /**
     * Returns the link titles of the given group, or an empty array when the index is out of
     * range.
     */
    public final String[] getSubItemNames(int itemIndex)
    {
    	final Item item;
        if ((item = itemAt(itemIndex)) != null) {
        	final String names[] = new String[item.size()];
        	for (int i = 0; i < item.size(); i++) {
        		names[i] = item.linkAt(i).title;
        	}
        	return names;
        } else {
        	return new String[0];
        }
    }

    private Item itemAt(int itemIndex)
    {
    	Item item = null;
        // items is null until a vr element starts, so calling this earlier throws
        // NullPointerException.
        if (itemIndex >= 0 && itemIndex < this.items.size()) {
            item = (Item)items.elementAt(itemIndex);
        }
        return item;
    }

    public final String[] getItemNames()
    {
    	String names[] = new String[this.items.size()];
    	for (int i = 0; i < this.items.size(); i++) {
    		names[i] = itemAt(i).title;
    	}
    	return names;
    }

    public final Link getSelectedSubItem()
    {
        Item item;
        if ((item = getSelectedItem()) != null) {
            return item.linkAt(selectedSubItem);
        } else {
            return null;
        }
    }

    public final Item getSelectedItem()
    {
        return itemAt(selectedItem);
    }

    public final void onText(String str)
    {
    }

    private boolean setSelectedItem(int index)
    {
        // Returns false when the index is out of range or already selected, so callers learn only
        // whether something changed.
        if (index >= 0 && index < items.size() && selectedItem != index) {
            selectedItem = index;
            return true;
        } else {
            return false;
        }
    }

    /**
     * Keeps the current group and changes only the link.
     */
    public final boolean selectItem(int index)
    {
        return select(this.selectedItem, index);
    }

    /**
     * Returns true if either index changed: with (1, 2) selected, select(1, 3) returns true and a
     * repeat returns false. When only the group changes and childIndex is out of range or
     * unchanged, selectedSubItem keeps its old value.
     */
    public final boolean select(int item, int childIndex)
    {
        boolean success = false;

        if (setSelectedItem(item)) {
            success = true;
        }

        Item g = getSelectedItem();
        if (g != null && childIndex >= 0 && childIndex < g.size() && selectedSubItem != childIndex) {
            selectedSubItem = childIndex;
            success = true;
        }

        return success;
    }

    public final void onElementEnd(String str)
    {
        // With no groups, select(0, 0) fails its range checks and the selection stays at -1.
        if (str.equals("vr")) {
            /* just in case the site lacks any content... */
            select(0, 0);
        }
    }

    public final void onElementStart(String str, Hashtable attributes)
    {
        // Each vr start replaces items, so groups from an earlier document are dropped.
        if (str.equals("vr")) {
            /* root element */
            items = new Vector();
            attributes.get("ttl");
            version = (String)attributes.get("version");
        } else if (str.equals("g")) {
            /* channel */
            addItem(attributes);
        } else if (str.equals("c")) {
            /* stream URL */
            addLink(attributes);
        } else if (str.equals("update")) {
            /* update link */
            setUpdate(attributes);
        } else if (str.equals("ad")) {
            /* advertisement link */
            setAdUrl(attributes);
        }
    }

    private void addLink(Hashtable attributes)
    {
    	Link c;
        // A c element before any g makes lastElement throw NoSuchElementException.
        Item g = (Item)items.lastElement();
        (c = new Link()).title = (String)attributes.get("t");
        c.url = (String)attributes.get("u");
        g.addLink(c);
    }

    private void addItem(Hashtable attributes)
    {
    	Item g;
        (g = new Item()).title = (String)attributes.get("t");
        items.addElement(g);
    }

    private void setAdUrl(Hashtable attributes)
    {
        adUrl = (String)attributes.get("u");
    }

    private void setUpdate(Hashtable attributes)
    {
        id = (String)attributes.get("i");
        updateUrl = (String)attributes.get("u");
    }
}
