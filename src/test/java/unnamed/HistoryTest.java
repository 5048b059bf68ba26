package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

// History as PlaybackController drives it: back shows the mode below without
// pushing it again; restart after a channel trims to the groups, if there.
public class HistoryTest {
    static final int PLAYER = 1, GROUPS = 2, CHANNELS = 3, LOG = 4;

    static History visit(int... modes) {
        History h = new History();
        for (int mode : modes) {
            h.add(new HistoryEntry(mode));
        }
        return h;
    }

    // goBack: drop the top, then setMode of the mode below adds it
    static int back(History h) {
        h.trim();
        int mode = h.top().mode.intValue();
        h.add(new HistoryEntry(mode));
        return mode;
    }

    @Test
    public void backFromTheListsToThePlayer() {
        History h = visit(PLAYER, GROUPS, CHANNELS);
        assertEquals(GROUPS, back(h));
        // Trim leaves PLAYER, GROUPS and adding GROUPS again does not grow it, so the size stays
        // 2.
        assertEquals(2, h.size());
        assertEquals(PLAYER, back(h));
        assertEquals(1, h.size());
    }

    @Test
    public void restartReturnsWhereTheListsWereOpened() {
        History h = visit(PLAYER, LOG, GROUPS, CHANNELS);
        // Keeps the entries up to GROUPS: PLAYER, LOG, GROUPS.
        h.trimTo(new HistoryEntry(GROUPS));
        assertEquals(LOG, back(h));
        assertEquals(2, h.size());
        h = visit(PLAYER, CHANNELS);
        // No GROUPS entry here; back still lands on PLAYER alone.
        h.trimTo(new HistoryEntry(GROUPS));
        assertEquals(PLAYER, back(h));
        assertEquals(1, h.size());
    }
}
