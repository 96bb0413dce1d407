/*
 * Abstract factory; each subclass decides which kotlin.random.Random it returns.
 */
package app.platform

import kotlin.random.Random

abstract class RandomBase {
    abstract fun createRandom(): Random
}
