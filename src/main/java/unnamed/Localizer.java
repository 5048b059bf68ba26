/*
 * Maps integer message codes and string keys to English UI text, checking the public overrides
 * table before the built-in strings.
 */
package unnamed;

import java.util.Hashtable;

public final class Localizer {

    public int languageIndex = 0;
    private String[] languages = new String[]{"en"};

    private Hashtable strings;


    /**
     * Parallel to labels: codes[i] maps to labels[i], stored under the code's decimal string, so
     * code 0 gives an empty label.
     */
    private int[] codes = {
    0,
    1000,
    1001,
    1002,
    2005,
    2006,
    2000,
    2002,
    2003,
    2004,
    2001,
    2008,
    2007,
    2009
};
    private String[] labels = {
     "",
     "Select",
     "Cancel",
     "Options",
     "Channel groups",
     "Channels",
     "Exit",
     "Play",
     "Stop",
     "Log",
     "Init",
     "Back",
     "Select",
     "Clear log"
};

    /**
     * Entries here win over built-in strings and must be keyed by the normalized form with '_'
     * instead of ':'.
     */
    public Hashtable overrides = new Hashtable();

    /**
     * Parallel to errorTexts; both arrays need the same length for the constructor loop.
     */
    private String[] errorKeys = {
    "C_NONICK",   "C_NOAUTH",   "C_EXNICK",
    "C_SRVERR",   "M_STORAG",   "M_COMERR",
    "C_SHNICK",   "C_BDPASS",   "M_TIMOUT",
    "C_BDNICK"  };
    private String[] errorTexts = {
    "Nickname doesn't exist",
    "Wrong password",
    "Nickname exists",

    "Server error",
    "Storage error",
    "Communication error",

    "Nickname too short",
    "Bad password",
    "Connection problem. Please try again",

    "Bad character in nickname"
    };

    public Localizer() {
        strings = new Hashtable();
        for (int i = 0; i < codes.length; i++) {
            String key;
            key = Integer.toString(codes[i]);
            strings.put(key, labels[i]);
        }
        int i = 0;
        while (i < errorKeys.length) {
            String key, val;
            key = errorKeys[i];
            val = errorTexts[i];
            strings.put(key, val);
            i++;
        }
        
    }

    /**
     * The result depends only on the code; lookupCode does not use the language argument.
     */
    public final String getText(int i) {
        return lookupCode(i, languages[languageIndex]);
    }

    private String lookupCode(int code, String lang) {
        return lookup(Integer.toString(code));
    }

    public final String translate(String str) {
        return lookup(str);
    }

    // Overrides win over built-in strings; an unknown key is returned unchanged.
    private String lookup(String key) {
        // Both tables are searched with ':' replaced by '_', but a miss returns the key as passed:
        // "C:NONICK" gives "Nickname doesn't exist", while "2010" comes back as "2010".
        String normalized = key.replace(':', '_');
        String text;
        return (text = (String) this.overrides.get(normalized)) != null ? text
                : ((text = (String) this.strings.get(normalized)) != null ? text : key);
    }
}
