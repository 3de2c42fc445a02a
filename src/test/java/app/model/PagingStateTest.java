package app.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class PagingStateTest {

    /** A job stops whichever name its loop checks: FollowFragment cancels, FollowTask reads isDone. */
    @Test
    public void stopUnderAnyNameEndsEveryLoop() {
        PagingState cancelled = new PagingState();
        cancelled.setCancelled(true);
        assertTrue(cancelled.isDone() && cancelled.isStopped() && cancelled.isFinished());

        PagingState stopped = new PagingState();
        stopped.setStopped(true);
        assertTrue(stopped.isDone());
        assertFalse(new PagingState().isDone());
    }

    /** One cursor, one "more" flag and one processed counter, as the page loops and MessageHandler read them. */
    @Test
    public void pagingAndProgressShareOneValueEach() {
        PagingState state = new PagingState();
        state.setHasNextPage(true);
        state.setNextMaxId("c2");
        state.setMoreAvailable(false);
        assertEquals("c2", state.getCursor());
        assertEquals("c2", state.getNextPage());
        assertFalse(state.hasMore() || state.hasNextPage());

        state.setMaxId(null);
        assertNull(state.getNextMaxId());

        state.setLimit(40);
        state.setProcessedCount(3);
        state.setCount(state.getCount() + 1);
        assertEquals(4, state.getCurrent());
        assertEquals(4, state.getCollectedCount());
        assertEquals(40, state.getTotal());
        assertNull(state.getProgressFormatRes());
    }
}
