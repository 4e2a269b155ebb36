package app.coroutine

import kotlinx.coroutines.delay

class DelayedIntRangeEmitter(private val start:Int,private val flow: SelectionJobHolder) {

    // counts down from start to 0, one value per second
    suspend fun run() {
        // Inclusive range: start 3 posts 3, 2, 1, 0; a negative start posts nothing.
        val sub = start downTo 0
        for (i in sub){
            flow.liveIndex.postValue(i)
            delay(1000L)
        }
    }
}
