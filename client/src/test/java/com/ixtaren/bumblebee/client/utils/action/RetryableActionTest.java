/*
 * Checks how RetryableAction repeats a wrapped action. A test double throws a chosen exception on
 * its first calls and counts every call, and it is run through RetryableAction with the given
 * RetrySettings. The tests then assert the call count and which exception comes out. With
 * RetrySettings(2, 0, 2) they expect at most three calls and the last failure rethrown unchanged,
 * while an UnrecoverableException is expected to end the run after the first call.
 */
package com.ixtaren.bumblebee.client.utils.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import com.ixtaren.bumblebee.client.RecordingLogger;
import com.ixtaren.bumblebee.client.api.BumblebeeApi;
import com.ixtaren.bumblebee.client.utils.BuildLogger;

import java.io.File;

import org.junit.Test;

public class RetryableActionTest {

    private final RecordingLogger logger = new RecordingLogger();

    /**
     * Only the build logger is real; the output directory and API are null, which is enough
     * because FailingAction never reads the token.
     */
    private final ActionToken token = new ActionToken() {
        @Override
        public File getOutputDir() {
            return null;
        }

        @Override
        public BuildLogger getBuildLogger() {
            return logger;
        }

        @Override
        public BumblebeeApi getBumblebeeApi() {
            return null;
        }
    };

    /**
     * Fails with the given exception until the given call number.
     */
    private static class FailingAction implements Action<ActionToken> {
        private final Exception failure;
        private final int succeedOnCall;
        /**
         * Counts every execute call, failed or not; it is package-private so the tests can read it
         * afterwards.
         */
        int calls;

        FailingAction(Exception failure, int succeedOnCall) {
            this.failure = failure;
            this.succeedOnCall = succeedOnCall;
        }

        @Override
        public void execute(ActionToken token) throws Exception {
            // The pre-increment counts this call first: with succeedOnCall 3, calls 1 and 2 throw
            // and call 3 returns normally, while with 10 and only three calls made, all three
            // throw.
            if (++calls < succeedOnCall) {
                throw failure;
            }
        }

        @Override
        public String getName() {
            return "flaky";
        }
    }

    @Test
    public void retriesUntilSuccessOrAttemptsRunOut() throws Exception {
        FailingAction action = new FailingAction(new RuntimeException("busy"), 3);
        new RetryableAction<>(action, new RetrySettings(2, 0, 2)).execute(token);
        assertEquals(3, action.calls);

        Exception busy = new RuntimeException("busy");
        FailingAction hopeless = new FailingAction(busy, 10);
        try {
            new RetryableAction<>(hopeless, new RetrySettings(2, 0, 2)).execute(token);
            fail();
        } catch (Exception ex) {
            // assertSame demands the very instance the action threw, so wrapping it in another
            // exception would fail this test.
            assertSame(busy, ex);
        }
        // Three calls, the same cap as in the succeeding case, which shows the run ended by
        // running out of attempts rather than by succeeding.
        assertEquals(3, hopeless.calls);
    }

    @Test
    public void unrecoverableFailureIsNotRetried() throws Exception {
        UnrecoverableException stop = new UnrecoverableException("Run is not set");
        FailingAction action = new FailingAction(stop, 10);
        try {
            new RetryableAction<>(action, new RetrySettings(5, 0, 1)).execute(token);
            fail();
        } catch (UnrecoverableException ex) {
            assertSame(stop, ex);
        }
        // One call only, even though the action would have kept failing for nine more.
        assertEquals(1, action.calls);
    }
}
