/*
 * Runs MediaQueue with a real consumer thread and with fake player handles, and Latch with a
 * waiting thread. Short sleeps check that threads block, and joins bounded at 2 seconds check that
 * they end.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

// MediaQueue and Latch as the player threads use them: take() waits for a put,
// null ends; size() counts bytes to play; add(player) takes out the entry of the
// same player; Latch.await waits for Latch.release.
public class MediaQueueTest {
    // a player known by its size
    static PlayerHandle handle(int size) {
        // Two handles count as the same player when their sizes match, so a new handle of equal
        // size matches an entry already queued.
        return new PlayerHandle() {
            public boolean isSamePlayer(PlayerHandle other) {
                return other.getSize() == size;
            }

            public int getSize() {
                return size;
            }
        };
    }

    @Test
    public void takeWaitsForPutAndNullEnds() throws Exception {
        MediaQueue queue = new MediaQueue("buffer");
        List<Object> taken = new ArrayList<>();
        Thread consumer = new Thread(() -> {
            for (Object item; (item = queue.take()) != null;) {
                taken.add(item);
            }
        });
        consumer.start();
        // The 100 ms sleep gives the consumer time to block in take on the empty queue; it must
        // still be alive afterwards.
        Thread.sleep(100);
        assertTrue(consumer.isAlive());
        AudioChunk a = new AudioChunk(new byte[4], 4);
        AudioChunk b = new AudioChunk(new byte[4], 2);
        queue.put(a);
        queue.put(b);
        // The null item ends the consumer's loop, so the join returns before its 2 second bound
        // and only a and b were taken.
        queue.put(null);
        consumer.join(2000);
        assertFalse(consumer.isAlive());
        assertEquals(Arrays.asList(a, b), taken);
    }

    @Test
    public void sizeCountsBytesToPlay() {
        MediaQueue queue = new MediaQueue("buffer");
        queue.put(new AudioChunk(new byte[100], 60));
        queue.put(handle(30));
        // A chunk counts its second constructor value, 60 of its 100 bytes, and a handle its size,
        // 30: 60 + 30 = 90.
        assertEquals(90, queue.size());
    }

    @Test
    public void addTakesOutTheSamePlayer() {
        MediaQueue queue = new MediaQueue("ply2close");
        PlayerHandle first = handle(1);
        PlayerHandle third = handle(3);
        queue.put(first);
        queue.put(handle(2));
        queue.put(third);
        // Taking handle 2 out of the middle leaves first at the head; taking handle 1 out then
        // makes third the head.
        queue.add(handle(2));
        assertSame(first, queue.peek());
        queue.add(handle(1));
        assertSame(third, queue.peek());
        // No entry has size 9 and the length stays 1, so this add puts nothing in the queue.
        queue.add(handle(9));
        assertEquals(1, queue.length());
    }

    @Test
    public void awaitReturnsOnRelease() throws Exception {
        // The latch starts unreleased, so await blocks until the test thread calls release.
        Latch done = new Latch(false);
        Thread waiter = new Thread(() -> Latch.await(done));
        waiter.start();
        Thread.sleep(100);
        assertTrue(waiter.isAlive());
        Latch.release(done);
        waiter.join(2000);
        assertFalse(waiter.isAlive());
    }
}
