package support

import app.analytics.MiscHelper
import android.content.ContentResolver
import android.content.Context
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import androidx.fragment.app.Fragment
import animation.PathValueList
import cache.CacheEntry
import callbacks.ScanResultCallback
import camera.LensFacingSelector
import camera.Preconditions
import checks.Checks
import app.common.Executor2
import completion.LifecycleState
import composition.DecodeOptions
import concurrent.ListenableFuture
import constraints.LayoutAnchor
import constraints.LayoutContainer
import constraints.LayoutGroup
import constraints.LayoutWidget
import contexts.CoroutineContext
import contexts.CoroutineElement
import core.FunctionBase
import core.ResultKt
import coroutines.ClosedMarker
import coroutines.Symbol
import coroutines.ThreadContextHolder
import decoding.DecodeResult
import app.options.CameraException
import app.options.CameraSelector
import documents.DocumentFileHelper
import errors.DecodeException
import assist.login.callbacks.ViewModelExtrasProvider
import functions.Function1
import functions.Function2
import functions.LiveValue
import futures.FutureChain
import futures.FutureListener
import futures.Observer
import futures.ObserverTask
import futures.OptionalValue
import grouping.LayoutChain
import grouping.LogFormatHelper
import app.helpers.ActivityBatch
import app.helpers.MessageBuilder
import intrinsics.ClassReference
import intrinsics.FunctionWithArity
import lambdas.Function3
import app.logging.Logger
import markers.MarkerCollection
import markers.MutableCollectionMarker
import parsing.AlphaDecoder
import parsing.Decoder
import parsing.GifDecoder
import parsing.RgbDecoder
import reader.DecodeSource
import reader.ImageSource
import app.receiver.GrsUrlBuilder
import scaling.SampleSize
import transforms.Mapper
import utils.LogUtils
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

@JvmField
val noThreadElementsMarker: Symbol = Symbol("NO_THREAD_ELEMENTS")

@JvmField
val emptyState: GrsUrlBuilder = GrsUrlBuilder(null, null, null, 27)

/**
 * Null and plain collections pass through unchanged. Only a MarkerCollection without
 * MutableCollectionMarker throws ClassCastException.
 */
fun toMutableCollection(collection: AbstractCollection<*>?): MutableCollection<*>? {
    if (collection !is MarkerCollection || collection is MutableCollectionMarker) {
        return collection
    } else {
        collection.throwClassCast("kotlin.collections.MutableCollection")
    }
}

@JvmField
val digestAlgorithms: Array<String> = arrayOf("SHA-256", "SHA-384", "SHA-512")

/**
 * Returns -1 for anything that is neither FunctionWithArity nor one of the listed function types.
 */
private fun FunctionBase<*>?.functionArity(): Int {
    return when (this) {
        is FunctionWithArity -> {
            this.getArity()
        }
        is LiveValue<*> -> 0
        is Function1<*, *> -> 1
        is Function2<*, *, *> -> 2
        is Function3<*, *, *, *> -> 3
        else -> -1
    }
}

/**
 * Null always passes. Otherwise a non-function or a wrong arity throws. For example, arity 2
 * reports "kotlin.jvm.functions.Function2".
 */
fun checkFunctionArity(arity: Int, value: Any?) {
    if (value != null && (value !is FunctionBase<*>
                    || value.functionArity() != arity)
    ) {
        value.throwClassCast("kotlin.jvm.functions.Function$arity")
    }
}

fun checkArgument(message: String, value: Boolean) {
    require(value) { message }
}

fun requireNonNull(parameter: Any?) {
    if (parameter == null) {
        throw NullPointerException("Argument must not be null")
    }
}

fun Fragment.createFragmentLifecycle(
    viewModelClass: ClassReference,
    storeProducer: androidx.fragment.app.p1_2,
    extrasProducer: ViewModelExtrasProvider,
    factoryProducer: androidx.fragment.app.p1_2,
): androidx.lifecycle.e1_2 {
    return androidx.lifecycle.e1_2(viewModelClass, storeProducer, factoryProducer, extrasProducer)
}

// Finds or creates the group of the widget for the orientation and spreads it to the widget's anchors.
fun resolveAnchorWidget(widget: LayoutWidget, orientation: Int, list: ArrayList<LayoutChain>, parent: LayoutChain?): LayoutChain? {
    var parent = parent
    val groupId = if (orientation == 0) widget.chainHead else widget.verticalChainHead

    // The widget names a group other than parent. Parent's widgets are moved into that group,
    // parent is dropped from the list, and the widget's group becomes the current one.
    if (groupId != -1 && (parent == null || groupId != parent.id)) {
        for (i in list.indices) {
            val candidate = list[i]
            if (candidate.id == groupId) {
                if (parent != null) {
                    parent.moveTo(orientation, candidate)
                    list.remove(parent)
                }
                parent = candidate
                break
            }
        }
    } else if (groupId != -1) {
        return parent
    }

    // There is no group yet. A container joins the group of its first child that has one in this
    // orientation. Otherwise a new group is created. Either way it is appended to the list.
    if (parent == null) {
        if (widget is LayoutContainer) {
            var foundId = -1
            for (index in 0 until widget.widgetCount) {
                val child = widget.widgets[index]
                if (orientation == 0 && child.chainHead != -1) {
                    foundId = child.chainHead
                    break
                }
                if (orientation == 1 && child.verticalChainHead != -1) {
                    foundId = child.verticalChainHead
                    break
                }
            }
            if (foundId != -1) {
                for (i in list.indices) {
                    val candidate = list[i]
                    if (candidate.id == foundId) {
                        parent = candidate
                        break
                    }
                }
            }
        }
        if (parent == null) {
            parent = LayoutChain(orientation)
        }
        list.add(parent)
    }

    // Spreading to anchors happens only when add returns true.
    if (parent.add(widget)) {
        if (widget is LayoutGroup) {
            // The barrier is walked in orientation 1 when widgetsToAdd is 0, otherwise in 0,
            // whatever the orientation argument is.
            val i_3 = if (widget.widgetsToAdd == 0) 1 else 0
            widget.barrier.findDependents(i_3, parent, list)
        }
        val anchor: LayoutAnchor
        // Horizontal walks left then right. Vertical walks top, baseline, then bottom. Center is
        // walked in both cases.
        if (orientation == 0) {
            widget.chainHead = parent.id
            widget.left.findDependents(orientation, parent, list)
            anchor = widget.right
        } else {
            widget.verticalChainHead = parent.id
            widget.top.findDependents(orientation, parent, list)
            widget.baseline.findDependents(orientation, parent, list)
            anchor = widget.bottom
        }
        anchor.findDependents(orientation, parent, list)
        widget.center.findDependents(orientation, parent, list)
    }
    return parent
}

@Throws(ExecutionException::class)
fun <V> getUninterruptibly(future: Future<V?>): V? {
    // The future must already be done, so the get() in awaitFuture does not block. It only unwraps
    // the value or the ExecutionException.
    Preconditions.checkState("Future was expected to be done, $future", future.isDone)
    return awaitFuture(future)
}

fun Any?.identityHexString(): String {
    return Integer.toHexString(System.identityHashCode(this))
}

/**
 * Keeps calling get() until it returns, so an interrupt never aborts the wait. The interrupt is
 * remembered and the thread's flag is set again in finally, so callers still see it. An
 * ExecutionException from get() passes through.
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

fun wrapNullable(value: Any?): OptionalValue {
    if (value == null) {
        return OptionalValue.EMPTY
    }
    return OptionalValue(value)
}

/**
 * Null, disabled and removed entries are dropped first. The predicate then runs on the remaining
 * keys in the map's insertion order.
 */
fun filterEnabledKeys(map: LinkedHashMap<String, CacheEntry?>, predicate: Function1<String, Boolean>): ArrayList<String> {
    val entries: MutableMap<String, CacheEntry?> = LinkedHashMap<String, CacheEntry?>()
    for (entry in map.entries) {
        val cacheEntry = entry.value
        val isEnabled = cacheEntry != null && !cacheEntry.disabled && !cacheEntry.removed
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
        DocumentFileHelper.openFileDescriptor(contentResolver, uri, "r", null).use { fd ->
            if (fd == null) {
                return null
            } else {
                FileInputStream(fd.fileDescriptor).use { inputStream ->
                    val fileChannel = inputStream.channel
                    return fileChannel.map(FileChannel.MapMode.READ_ONLY, 0, fileChannel.size())
                }
            }
        }
    } catch (ignore: IOException) {
        return null
    }
}

/**
 * A future that is already done is returned as is. Only pending futures are wrapped.
 */
fun completedFutureOrWrap(future: ListenableFuture<*>): ListenableFuture<*> {
    return if (future.isDone) {
        future
    } else LogUtils.wrapFuture(ScanResultCallback(7, future))
}

@Throws(DecodeException::class)
fun createDecodeResult(source: DecodeSource, options: DecodeOptions): DecodeResult {
    var decoder = Decoder.parse(source, options, 1.0f, ActivityBatch.DEFAULT, false)
    return DecodeResult(0, decoder)
}

@Throws(DecodeException::class)
fun createAlphaDecoder(source: ImageSource, options: DecodeOptions, alpha: Boolean): PathValueList {
    return PathValueList(Decoder.parse(source, options, if (alpha) SampleSize.scale() else 1.0f, AlphaDecoder.INSTANCE, false))
}

@Throws(DecodeException::class)
fun createRgbDecoder(source: DecodeSource, options: DecodeOptions): DecodeResult {
    var decoder = Decoder.parse(source, options, 1.0f, RgbDecoder.INSTANCE, false)
    return DecodeResult(2, decoder)
}

@Throws(DecodeException::class)
fun createGifDecoder(source: DecodeSource, options: DecodeOptions): DecodeResult {
    val sampleSize = SampleSize.scale()
    var decoder = Decoder.parse(source, options, sampleSize, GifDecoder.INSTANCE, true)
    return DecodeResult(3, decoder)
}

/**
 * The observer listener is always added. The cancel callback is attached to the state future on a
 * direct executor, but only when cancelOnCompletion is set and that future is non-null.
 */
fun bindLifecycleCallback(cancelOnCompletion: Boolean, future: ListenableFuture<*>, onStateChanged: LifecycleState, executor: Executor2) {
    val observer = Observer(onStateChanged)

    future.addListener(ObserverTask(future, observer), executor)

    if (cancelOnCompletion) {
        val cancelCallback = androidx.activity.f_2(6, future)

        val directExecutor = com.bumptech.glide.d.y()

        val stateFuture = onStateChanged.future
        if (stateFuture != null) {
            stateFuture.addListener(cancelCallback, directExecutor)
        }
    }
}

fun restoreThreadContext(context: CoroutineContext, oldState: Any?) {
    // Matches the marker returned by resolveCoroutineIndex for a context with no thread elements.
    if (oldState === noThreadElementsMarker) return
    if (oldState is ThreadContextHolder) {
        val elements = oldState.elements
        val i = elements.size - 1
        if (i < 0) return
        val element = elements[i]!!
        val oldValue = oldState.values[i]
        MessageBuilder.checkElement(element)
        throw NullPointerException()
    }
    val threadState = context.fold(null, ThreadContextOps.FIND_ONE)
    if (threadState != null) {
        MessageBuilder.checkElement(threadState as ContextElement<*>)
        throw NullPointerException()
    }
    throw NullPointerException("null cannot be cast to non-null type kotlinx.coroutines.ThreadContextElement<kotlin.Any?>")
}

/**
 * Folds from 0, counting elements of the context.
 */
fun findThreadContextElement(context: CoroutineContext): Any {
    val i = 0
    return context.fold(i, ThreadContextOps.COUNT_ALL)!!
}

fun Any?.throwClassCast(toType: String): Nothing {
    // A null receiver is named "null" in the message, giving "null cannot be cast to X".
    val exception = ClassCastException(LogFormatHelper.concat(getClassName(), " cannot be cast to ", toType))
    Checks.sanitizeStackTrace(object {}.javaClass.enclosingClass.name, exception)
    throw exception
}

private fun Any?.getClassName() = if (this == null) "null" else this.javaClass.name

/**
 * If toString throws, the text falls back to the class name plus the identity hash in hex.
 */
fun safeToString(continuation: CoroutineElement): String {
    val value = if (continuation is ClosedMarker) {
        continuation.toString()
    } else {
        val result: Any? = try {
            continuation.toString() + "@" + continuation.identityHexString()
        } catch (exception: Throwable) {
            com.bumptech.glide.e_2.e(exception)
        }
        if (ResultKt.exceptionOrNull(result) != null) {
            continuation.javaClass.name + "@" + continuation.identityHexString()
        } else result
    }
    return value as String
}

/**
 * The chain is both the returned future and the listener. It runs on the given executor once the
 * source future completes.
 */
fun chainFutureWithExecutor(future: ListenableFuture<*>, function: Mapper, executor: Executor): FutureChain {
    val listener = FutureListener(function)
    val chain = FutureChain(listener, future)
    future.addListener(chain, executor)
    return chain
}

/**
 * A null index is computed by counting elements. A count of 0 becomes noThreadElementsMarker,
 * which restoreThreadContext treats as nothing to restore.
 */
fun resolveCoroutineIndex(context: CoroutineContext, coroutineIndex: Any?): Any? {
    val index = coroutineIndex ?: findThreadContextElement(context)
    return when (index) {
        0 -> noThreadElementsMarker
        !is Int -> {
            MessageBuilder.checkElement(index as ContextElement<*>)
            throw NullPointerException()
        }
        else -> context.fold(ThreadContextHolder(context, index.toInt()), ThreadContextOps.UPDATE_STATE)
    }
}

/**
 * True when either side has mode 1 or 2, or mode 4 with its own value not 2. For example, leftMode
 * 4 with start 2 and rightMode 3 gives false. leftMode 4 with start 1 gives true.
 */
fun hasFixedSize(start: Int, end: Int, leftMode: Int, rightMode: Int): Boolean {
    return leftMode == 1 || leftMode == 2 || (leftMode == 4 && start != 2) || (rightMode == 1 || rightMode == 2 ||
            rightMode == 4 && end != 2)
}

@Throws(CameraException::class)
fun verifyCameraLensFacing(context: Context, cameraSelector: CameraSelector, availableCamerasSelector: LensFacingSelector?) {
    var lensFacingInteger: Int? = null
    if (availableCamerasSelector != null) {
        // A selector with no lens facing, or one throwing IllegalStateException, skips
        // verification with only a warning.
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
        // Without a selector both checks run. With one, lens facing 1 checks only the back camera
        // and 0 checks only the front. A filter failure becomes a CameraException that lists the
        // cameras.
        if (pm.hasSystemFeature("android.hardware.camera") && (null == availableCamerasSelector
              || lensFacingInteger!!.toInt() == 1)) {
            LensFacingSelector.DEFAULT_BACK.filter(cameraSelector.getCameras())
        }
        if (pm.hasSystemFeature("android.hardware.camera.front")) {
            if (null == availableCamerasSelector
                || lensFacingInteger!!.toInt() == 0) {
                LensFacingSelector.DEFAULT_FRONT.filter(cameraSelector.getCameras())
            }
        }
    } catch (e: IllegalArgumentException) {
        Logger.error("CameraValidator", MessageBuilder.newBuilder("Camera LensFacing verification failed, existing cameras: ")
            .append(cameraSelector.getCameras()).toString())
        throw CameraException(e)
    }
}
