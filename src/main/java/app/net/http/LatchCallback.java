/*
 * Bridges an asynchronous verify callback to a thread blocked on a CountDownLatch. Each outcome
 * writes code 1 or 2, plus the exception on failure, into the shared VerifyResult and then counts
 * down.
 */
package app.net.http;

import app.verify.VerifyCallback;
import app.verify.VerifyResult;

import java.util.concurrent.CountDownLatch;

public final class LatchCallback implements VerifyCallback {

    public final VerifyResult state;
    public final CountDownLatch latch;

    public LatchCallback(VerifyResult state, CountDownLatch latch) {
        this.state = state;
        this.latch = latch;
    }

    @Override
    public void onSuccess() {
        state.code = 1;
        // The state is written before countDown, so a thread returning from await sees it.
        latch.countDown();
    }

    @Override
    public void onFailure(Exception err) {
        state.code = 2;
        state.error = err;
        latch.countDown();
    }
}
