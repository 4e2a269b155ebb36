/*
 * Keeps a coroutine dispatcher for the main looper, backed by an asynchronous Handler, and a
 * volatile Choreographer slot. If building the handler throws, getOrNull swallows the error and
 * mainWrapper stays null.
 */
package app.thread

import android.os.Handler
import android.os.Looper
import android.view.Choreographer
import kotlinx.coroutines.android.HandlerDispatcher
import kotlinx.coroutines.android.asCoroutineDispatcher

object MainHandlers {
    private val mainWrapper: HandlerDispatcher? = (try {
        Result.success(
            createAsyncHandler(Looper.getMainLooper()).asCoroutineDispatcher()
        )
    } catch (t: Throwable) {
        Result.failure<HandlerDispatcher>(t)
    }).getOrNull()

    @Volatile
    private var choreographer: Choreographer? = null

    // Handler.createAsync is called through reflection
    @JvmStatic
    fun createAsyncHandler(looper: Looper): Handler {
        // createAsync is a static method, so it is invoked with a null receiver, and the result is
        // cast to Handler.
        val createAsync = Handler::class.java.getDeclaredMethod(
            "createAsync",
            Looper::class.java
        )
        val created = createAsync.invoke(null, looper)
        return created as Handler
    }
}
