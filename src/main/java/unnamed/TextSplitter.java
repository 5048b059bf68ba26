/*
 * Cuts a string into a Vector of pieces at each delimiter occurrence, scanning left to right with
 * indexOf.
 */
package unnamed;

import java.util.Vector;

/**
 * Splits a string by a delimiter and trims
 * each non-empty part found.
 */
public final class TextSplitter {
    public static Vector split(String str,
                               String splitStr) {

        Vector parts = new Vector();
        int splitLen = splitStr.length();
        int index = 0;
        int pos = 0;
        int i;

        while (index != -1) {
            index = str.indexOf(splitStr, pos);

            if (index == -1) {
                i = str.length();
            } else {
                i = index;
            }
            // Pieces of zero length are skipped, but whitespace-only pieces still add empty
            // strings after trimming.
            if (i != pos) {
                parts.addElement(str.substring(pos, i).trim());
            }
            pos = index + splitLen;
        }
        return parts;
    }
}
