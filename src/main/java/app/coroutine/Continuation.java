/*
 * Callback contract that supplies a coroutine context and accepts a resumption result.
 */
package app.coroutine;

import kotlin.coroutines.CoroutineContext;

public interface Continuation {
    CoroutineContext getContext();

    void resumeWith(Object obj);
}
