/*
 * Fixed-capacity stack of reusable objects: release pushes onto the end, acquire pops the last
 * one, and size counts the filled slots from index 0.
 */
package app.pool

open class ObjectPool {
    val pool: Array<Any?>
    var size: Int

    constructor(maxSize: Int) {
        if (maxSize <= 0) {
            throw IllegalArgumentException("The max pool size must be > 0")
        }
        pool = arrayOfNulls(maxSize)
        size = 0
    }

    constructor() {
        pool = arrayOfNulls(256)
        size = 0
    }

    open fun acquire(): Any? {
        if (size > 0) {
            val index: Int = --size
            val element = pool[index] as Any
            pool[index] = null // Clear the freshly emptied slot.
            return element
        }
        return null // Nothing available in the pool.
    }

    open fun release(instance: Any) {
        if (size < pool.size) {
            // When the pool is full the instance is dropped without notice.
            pool[size++] = instance
        }
    }

    open fun releaseChecked(instance: Any): Boolean {
        // Check that instance isn't in the pool already.
        for (index in 0 until size) {
            if (pool[index] === instance) {
                throw IllegalStateException("Already in the pool!")
            }
        }
        if (size < pool.size) {
            pool[size++] = instance
            return true
        }
        // False tells the caller the pool was full and the instance was not kept.
        return false
    }
}
