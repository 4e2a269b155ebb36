/*
 * Collects standalone helpers that the rest of the program calls directly: runtime cast and arity
 * checks that throw a ClassCastException naming the wanted type, argument and null checks,
 * blocking and wrapping helpers for futures, save and restore of coroutine thread-context state,
 * constraint-widget group resolution, keyframe parsing entry points, read-only file mapping and a
 * camera lens-facing check. Most functions are independent. The coroutine pair is the exception:
 * resolveCoroutineIndex produces a state value that must later be handed, with the same context,
 * to restoreThreadContext, and noThreadElementsMarker links the two. getUninterruptibly expects an
 * already completed future, while awaitFuture may block.
 */
@file:JvmName("Preconditions")
@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER", "EXPOSED_PROPERTY_TYPE", "EXPOSED_PARAMETER_TYPE", "EXPOSED_FUNCTION_RETURN_TYPE")

package support

import app.analytics.MiscHelper
import android.content.ContentResolver
import android.content.Context
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import androidx.fragment.app.Fragment
import animation.PathValueList
import androidx.navigation.NavArgument as CacheEntry
import camera.LensFacingSelector
import androidx.core.util.Preconditions
import kotlin.jvm.internal.TypeIntrinsics
import app.common.Executor2
import androidx.concurrent.futures.CallbackToFutureAdapter
import com.airbnb.lottie.LottieComposition as DecodeOptions
import com.google.common.util.concurrent.ListenableFuture
import androidx.constraintlayout.core.widgets.ConstraintAnchor
import androidx.constraintlayout.core.widgets.HelperWidget
import androidx.constraintlayout.core.widgets.Guideline
import androidx.constraintlayout.core.widgets.ConstraintWidget
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.Continuation
import kotlin.Function as FunctionBase
import app.result.ResultKt
import kotlinx.coroutines.internal.DispatchedContinuation
import kotlinx.coroutines.internal.Symbol
import coroutines.ThreadContextHolder
import decoding.DecodeResult
import app.options.CameraException
import app.options.CameraSelector
import kotlinx.coroutines.ThreadContextElement as ContextElement
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelLazy
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.viewmodel.CreationExtras
import kotlin.jvm.functions.Function0 as LiveValue
import futures.FutureChain
import futures.FutureListener
import futures.Observer
import futures.ObserverTask
import futures.OptionalValue
import androidx.constraintlayout.core.widgets.analyzer.WidgetGroup
import app.helpers.MessageBuilder
import kotlin.reflect.KClass
import kotlin.jvm.internal.FunctionBase as FunctionWithArity
import app.logging.Logger
import kotlin.jvm.internal.markers.KMappedMarker
import kotlin.jvm.internal.markers.KMutableCollection
import com.airbnb.lottie.parser.FloatParser
import com.airbnb.lottie.parser.Decoder
import com.airbnb.lottie.parser.ColorParser
import com.airbnb.lottie.parser.IntegerParser
import com.airbnb.lottie.parser.PointFParser
import com.airbnb.lottie.parser.moshi.JsonReader
import app.receiver.GrsUrlBuilder
import com.airbnb.lottie.utils.Utils
import androidx.arch.core.util.Function as Mapper
import java.io.FileInputStream
import java.io.IOException
import java.nio.MappedByteBuffer
import java.nio.channels.FileChannel
import java.util.AbstractCollection
import java.util.concurrent.ExecutionException
import java.util.concurrent.Executor
import java.util.concurrent.Future

@JvmField
var sharedState: GrsUrlBuilder? = null

@JvmField
val sizedPool: MiscHelper = MiscHelper(5)

@JvmField
val removedTaskMarker: Symbol = Symbol("REMOVED_TASK")

@JvmField
val closedEmptyMarker: Symbol = Symbol("CLOSED_EMPTY")

/**
 * Returned by resolveCoroutineIndex when the context has no thread elements; restoreThreadContext
 * compares by identity and then does nothing.
 */
@JvmField
val noThreadElementsMarker: Symbol = Symbol("NO_THREAD_ELEMENTS")

@JvmField
val emptyState: GrsUrlBuilder = GrsUrlBuilder(null, null, null, 27)

/**
 * A null argument passes, since null is not a KMappedMarker. A Kotlin read-only mapped collection
 * that lacks KMutableCollection throws. Every other collection is returned unchanged.
 */
fun toMutableCollection(collection: AbstractCollection<*>?): MutableCollection<*>? {
    if (collection !is KMappedMarker || collection is KMutableCollection) {
        return collection
    } else {
        collection.throwClassCast("kotlin.collections.MutableCollection")
    }
}

@JvmField
val digestAlgorithms: Array<String> = arrayOf("SHA-256", "SHA-384", "SHA-512")

/**
 * A FunctionWithArity reports its own arity, and plain lambdas fall back on the Function0 to
 * Function3 interfaces. Anything else gives -1, which never equals a requested arity.
 */
private fun FunctionBase<*>?.functionArity(): Int {
    return when (this) {
        is FunctionWithArity -> {
            this.arity
        }
        is LiveValue<*> -> 0
        is Function1<*, *> -> 1
        is Function2<*, *, *> -> 2
        is Function3<*, *, *, *> -> 3
        else -> -1
    }
}

/**
 * Null passes. A non-function, or a function whose arity differs, throws with a target such as
 * "kotlin.jvm.functions.Function2" for arity 2.
 */
fun checkFunctionArity(arity: Int, value: Any?) {
    if (value != null && (value !is FunctionBase<*>
                    || value.functionArity() != arity)
    ) {
        value.throwClassCast("kotlin.jvm.functions.Function$arity")
    }
}

/**
 * The message comes first, unlike Kotlin's require. A false value throws IllegalArgumentException
 * carrying that message.
 */
fun checkArgument(message: String, value: Boolean) {
    require(value) { message }
}

fun requireNonNull(parameter: Any?) {
    if (parameter == null) {
        throw NullPointerException("Argument must not be null")
    }
}

/**
 * ViewModelLazy takes the factory before the extras, so the call swaps the last two producers back
 * into its own order.
 */
fun <VM : ViewModel> Fragment.createViewModelLazy(
    viewModelClass: KClass<VM>,
    storeProducer: () -> ViewModelStore,
    extrasProducer: () -> CreationExtras,
    factoryProducer: () -> ViewModelProvider.Factory,
): ViewModelLazy<VM> {
    return ViewModelLazy(viewModelClass, storeProducer, factoryProducer, extrasProducer)
}

// Finds or creates the group of the widget for the orientation and spreads it to the widget's anchors.
fun resolveAnchorWidget(widget: ConstraintWidget, orientation: Int, list: ArrayList<WidgetGroup>, parent: WidgetGroup?): WidgetGroup? {
    var parent = parent
    // Orientation 0 reads the horizontal group, and any other value reads the vertical group.
    val groupId = if (orientation == 0) widget.horizontalGroup else widget.verticalGroup

    // The widget already belongs to a group other than parent. That group absorbs parent through
    // moveTo, and parent is dropped from the list so only the merged group stays.
    if (groupId != -1 && (parent == null || groupId != parent.getId())) {
        for (i in list.indices) {
            val candidate = list[i]
            if (candidate.getId() == groupId) {
                if (parent != null) {
                    parent.moveTo(orientation, candidate)
                    list.remove(parent)
                }
                parent = candidate
                break
            }
        }
    } else if (groupId != -1) {
        // The widget is already in parent's group. Returning here ends the recursion that the
        // findDependents calls below start.
        return parent
    }

    // The widget has no group yet. A helper widget adopts the group of its first child that is
    // already grouped in this orientation. Otherwise a fresh group is made for this orientation.
    if (parent == null) {
        if (widget is HelperWidget) {
            var foundId = -1
            for (index in 0 until widget.mWidgetsCount) {
                val child = widget.mWidgets[index]
                if (orientation == 0 && child.horizontalGroup != -1) {
                    foundId = child.horizontalGroup
                    break
                }
                if (orientation == 1 && child.verticalGroup != -1) {
                    foundId = child.verticalGroup
                    break
                }
            }
            if (foundId != -1) {
                for (i in list.indices) {
                    val candidate = list[i]
                    if (candidate.getId() == foundId) {
                        parent = candidate
                        break
                    }
                }
            }
        }
        if (parent == null) {
            parent = WidgetGroup(orientation)
        }
        list.add(parent)
    }

    // Anchors are followed only when add returns true, so revisiting a widget does not recurse
    // again.
    if (parent.add(widget)) {
        if (widget is Guideline) {
            // A guideline's own anchor is followed on the axis opposite its orientation:
            // orientation 0 gives 1, and any other value gives 0.
            val i_3 = if (widget.getOrientation() == 0) 1 else 0
            widget.getAnchor().findDependents(i_3, list, parent)
        }
        val anchor: ConstraintAnchor
        if (orientation == 0) {
            // The group id is stored before the anchors are visited. Paths that lead back to this
            // widget then match the id and stop at the early return.
            widget.horizontalGroup = parent.getId()
            widget.mLeft.findDependents(orientation, list, parent)
            anchor = widget.mRight
        } else {
            widget.verticalGroup = parent.getId()
            widget.mTop.findDependents(orientation, list, parent)
            // Only the vertical pass follows the baseline as well as top and bottom.
            widget.mBaseline.findDependents(orientation, list, parent)
            anchor = widget.mBottom
        }
        anchor.findDependents(orientation, list, parent)
        // The center anchor is followed in both orientations.
        widget.mCenter.findDependents(orientation, list, parent)
    }
    return parent
}

/**
 * checkState throws IllegalStateException if the future is still running, so the get below returns
 * at once.
 */
@Throws(ExecutionException::class)
fun <V> getUninterruptibly(future: Future<V?>): V? {
    Preconditions.checkState(future.isDone, "Future was expected to be done, $future")
    return awaitFuture(future)
}

/**
 * Uses the identity hash, ignoring any overridden hashCode. For null, System.identityHashCode
 * returns 0, giving "0".
 */
fun Any?.identityHexString(): String {
    return Integer.toHexString(System.identityHashCode(this))
}

/**
 * get is retried after every interrupt, and the interrupt is only remembered. The finally block
 * sets the thread's interrupt flag again, whether get returns or throws ExecutionException or
 * CancellationException.
 */
@Throws(ExecutionException::class)
fun <V> awaitFuture(future: Future<V?>): V? {
    var interrupted = false
    try {
        while (true) {
            try {
                return future.get()
            } catch (ignored: InterruptedException) {
                interrupted = true
            }
        }
    } finally {
        if (interrupted) {
            Thread.currentThread().interrupt()
        }
    }
}

/**
 * Null maps to the shared EMPTY instance, and any other value gets a new wrapper.
 */
fun wrapNullable(value: Any?): OptionalValue {
    if (value == null) {
        return OptionalValue.EMPTY
    }
    return OptionalValue(value)
}

/**
 * Two passes keep the map's insertion order. The first keeps entries whose argument is non-null,
 * not nullable and has no default. The second keeps the keys the predicate accepts. Example: {a:
 * required, b: nullable, c: null} with an always-true predicate gives [a].
 */
fun filterEnabledKeys(map: LinkedHashMap<String, CacheEntry?>, predicate: Function1<String, Boolean>): ArrayList<String> {
    val entries: MutableMap<String, CacheEntry?> = LinkedHashMap<String, CacheEntry?>()
    for (entry in map.entries) {
        val cacheEntry = entry.value
        val isEnabled = cacheEntry != null && !cacheEntry.isNullable && !cacheEntry.isDefaultValuePresent
        if (isEnabled) {
            entries[entry.key] = entry.value
        }
    }
    val keys = entries.keys
    val destination = ArrayList<String>()
    for (element in keys) {
        val key = element
        val result = predicate.invoke(key) as Boolean
        if (result) {
            destination.add(element)
        }
    }
    return destination
}

// Maps the content behind the uri read-only; null when it cannot be opened.
fun mapFileToBuffer(context: Context, uri: Uri): MappedByteBuffer? {
    val contentResolver: ContentResolver = context.getContentResolver()
    try {
        // use closes the descriptor and the stream after mapping. A FileChannel mapping stays
        // valid after its channel is closed.
        contentResolver.openFileDescriptor(uri, "r", null).use { fd ->
            if (fd == null) {
                return null
            } else {
                FileInputStream(fd.fileDescriptor).use { inputStream ->
                    val fileChannel = inputStream.channel
                    // The whole content is mapped, from offset 0 to the channel's size.
                    return fileChannel.map(FileChannel.MapMode.READ_ONLY, 0, fileChannel.size())
                }
            }
        }
    } catch (ignore: IOException) {
        // Only IOException becomes null here. Other exceptions from the resolver propagate.
        return null
    }
}

/**
 * A finished future is returned as is. Otherwise a new future copies its outcome, and cancelling
 * the copy leaves the source running.
 */
fun completedFutureOrWrap(future: ListenableFuture<*>): ListenableFuture<*> {
    return if (future.isDone) {
        future
    } else CallbackToFutureAdapter.getFuture { completer ->
        // Passes the outcome on without passing a cancel of the returned future back to the source.
        future.addListener({
            try {
                completer.set(getUninterruptibly(future as Future<Any?>))
            } catch (e: ExecutionException) {
                // The ExecutionException is unwrapped so the copy fails with the source's own
                // cause, or with e itself when the cause is null.
                completer.setException(e.cause ?: e)
            } catch (e: java.util.concurrent.CancellationException) {
                // A cancelled source cancels the copy.
                completer.setCancelled()
            }
        }, Executor { it.run() })
        "nonCancellationPropagating[$future]"
    }
}

@Throws(IOException::class)
fun createDecodeResult(source: JsonReader, options: DecodeOptions): DecodeResult {
    // Values are parsed unscaled with the color parser, and the result carries tag 0. The integer
    // and point variants below use tags 2 and 3.
    var decoder = Decoder.parse(source, options, 1.0f, ColorParser.INSTANCE, false)
    return DecodeResult(0, decoder)
}

@Throws(IOException::class)
fun createAlphaDecoder(source: JsonReader, options: DecodeOptions, alpha: Boolean): PathValueList {
    // When alpha is true, values are scaled by Utils.dpScale(). When it is false, they stay at
    // 1.0f. The result is wrapped in a PathValueList rather than a DecodeResult.
    return PathValueList(Decoder.parse(source, options, if (alpha) Utils.dpScale() else 1.0f, FloatParser.INSTANCE, false))
}

@Throws(IOException::class)
fun createRgbDecoder(source: JsonReader, options: DecodeOptions): DecodeResult {
    var decoder = Decoder.parse(source, options, 1.0f, IntegerParser.INSTANCE, false)
    return DecodeResult(2, decoder)
}

@Throws(IOException::class)
fun createGifDecoder(source: JsonReader, options: DecodeOptions): DecodeResult {
    // Unlike the other three parsers, this one scales by dpScale and passes true as the final
    // argument.
    val sampleSize = Utils.dpScale()
    var decoder = Decoder.parse(source, options, sampleSize, PointFParser.INSTANCE, true)
    return DecodeResult(3, decoder)
}

fun bindLifecycleCallback(cancelOnCompletion: Boolean, future: ListenableFuture<*>, onStateChanged: CallbackToFutureAdapter.Completer<Any?>, executor: Executor2) {
    // The observer task runs on the given executor once future completes and forwards its outcome
    // to onStateChanged.
    val observer = Observer(onStateChanged)

    future.addListener(ObserverTask(future, observer), executor)

    if (cancelOnCompletion) {
        // With the flag set, cancelling the completer's future cancels the source with
        // interruption.
        val cancelCallback = Runnable { future.cancel(true) }

        // Runs the callback on whichever thread triggers the cancellation.
        val directExecutor = Executor { it.run() }

        // The completer adds the callback to its future only while that future is still held.
        onStateChanged.addCancellationListener(cancelCallback, directExecutor)
    }
}

fun restoreThreadContext(context: CoroutineContext, oldState: Any?) {
    // The context had no thread elements when the state was taken, so there is nothing to restore.
    if (oldState === noThreadElementsMarker) return
    if (oldState is ThreadContextHolder) {
        val elements = oldState.elements
        // Elements are restored in reverse order, undoing the updates in the opposite order to how
        // they were applied.
        for (i in elements.size - 1 downTo 0) {
            val element = elements[i]!!
            val oldValue = oldState.values[i]
            (element as ContextElement<Any?>).restoreThreadContext(context, oldValue)
        }
        return
    }
    // Any other state belongs to the single element that the fold with FIND_ONE finds.
    val threadState = context.fold(null, ThreadContextOps.FIND_ONE)
    if (threadState != null) {
        (threadState as ContextElement<Any?>).restoreThreadContext(context, oldState)
        return
    }
    // No element was found, so this raises the same NullPointerException a failed non-null cast
    // would.
    throw NullPointerException("null cannot be cast to non-null type kotlinx.coroutines.ThreadContextElement<kotlin.Any?>")
}

fun findThreadContextElement(context: CoroutineContext): Any {
    val i = 0
    // Folds the context starting from 0. The result is either an Int or a non-Int value, which
    // resolveCoroutineIndex treats as a single element.
    return context.fold(i, ThreadContextOps.COUNT_ALL)!!
}

/**
 * Builds "<class> cannot be cast to <type>", using "null" for a null receiver. throwCce throws,
 * which is why the return type is Nothing.
 */
fun Any?.throwClassCast(toType: String): Nothing {
    val exception = ClassCastException(getClassName() + " cannot be cast to " + toType)
    throw TypeIntrinsics.throwCce(exception)
}

private fun Any?.getClassName() = if (this == null) "null" else this.javaClass.name

fun safeToString(continuation: Continuation<*>): String {
    // A DispatchedContinuation keeps its own toString. Others get the identity hash appended, as
    // in "SomeContinuation@1f".
    val value = if (continuation is DispatchedContinuation<*>) {
        continuation.toString()
    } else {
        val result: Any? = try {
            continuation.toString() + "@" + continuation.identityHexString()
        } catch (exception: Throwable) {
            kotlin.createFailure(exception)
        }
        // If toString threw, the class name replaces it, still followed by the identity hash.
        if (ResultKt.exceptionOrNull(result) != null) {
            continuation.javaClass.name + "@" + continuation.identityHexString()
        } else result
    }
    return value as String
}

fun chainFutureWithExecutor(future: ListenableFuture<*>, function: Mapper<Any?, Any?>, executor: Executor): FutureChain {
    // The chain is fully built before it is registered. If future is already done, addListener can
    // run it at once on executor.
    val listener = FutureListener(function)
    val chain = FutureChain(listener, future)
    future.addListener(chain, executor)
    return chain
}

fun resolveCoroutineIndex(context: CoroutineContext, coroutineIndex: Any?): Any? {
    // A null index is computed from the context. The result must later go to restoreThreadContext
    // with the same context.
    val index = coroutineIndex ?: findThreadContextElement(context)
    return when (index) {
        0 -> noThreadElementsMarker
        // A non-Int value is the context's single element, and its updateThreadContext returns the
        // old state to restore later.
        !is Int -> {
            (index as ContextElement<Any?>).updateThreadContext(context)
        }
        else -> context.fold(ThreadContextHolder(context, index.toInt()), ThreadContextOps.UPDATE_STATE)
    }
}

fun hasFixedSize(start: Int, end: Int, leftMode: Int, rightMode: Int): Boolean {
    // True when either side's mode is 1 or 2, or is 4 with that side's value other than 2.
    // Example: leftMode 4 with start 2 and rightMode 0 gives false, while start 1 gives true.
    return leftMode == 1 || leftMode == 2 || (leftMode == 4 && start != 2) || (rightMode == 1 || rightMode == 2 ||
            rightMode == 4 && end != 2)
}

@Throws(CameraException::class)
fun verifyCameraLensFacing(context: Context, cameraSelector: CameraSelector, availableCamerasSelector: LensFacingSelector?) {
    var lensFacingInteger: Int? = null
    // If the selector is missing lens facing, or throws IllegalStateException, the check is
    // skipped with a warning.
    if (availableCamerasSelector != null) {
        try {
            lensFacingInteger = availableCamerasSelector.getLensFacing()
            if (lensFacingInteger == null) {
                Logger.warn("CameraValidator",
                    "No lens facing info in the availableCamerasSelector, don't verify the camera lens facing.")
                return
            }
        } catch (e: IllegalStateException) {
            Logger.warnWithThrowable("CameraValidator",
                "Cannot get lens facing from the availableCamerasSelector don't verify the camera lens facing.", e)
            return
        }
    }
    Logger.debug("CameraValidator", MessageBuilder.newBuilder("Verifying camera lens facing on ").append(Build.DEVICE)
        .append(", lensFacingInteger: ").append(lensFacingInteger).toString())
    var pm: PackageManager = context.getPackageManager()

    try {
        // lensFacingInteger is non-null here whenever availableCamerasSelector is, since a null
        // value returned earlier. The filter result is discarded, and only an exception from it
        // matters.
        if (pm.hasSystemFeature("android.hardware.camera") && (null == availableCamerasSelector
              || lensFacingInteger!!.toInt() == 1)) {
            LensFacingSelector.DEFAULT_BACK.filter(cameraSelector.getCameras())
        }
        // The front check pairs with lens facing 0, just as the back check pairs with 1.
        if (pm.hasSystemFeature("android.hardware.camera.front")) {
            if (null == availableCamerasSelector
                || lensFacingInteger!!.toInt() == 0) {
                LensFacingSelector.DEFAULT_FRONT.filter(cameraSelector.getCameras())
            }
        }
    } catch (e: IllegalArgumentException) {
        Logger.error("CameraValidator", MessageBuilder.newBuilder("Camera LensFacing verification failed, existing cameras: ")
            .append(cameraSelector.getCameras()).toString())
        // Any IllegalArgumentException from filtering is logged with the camera list and rethrown
        // as CameraException.
        throw CameraException(e)
    }
}
