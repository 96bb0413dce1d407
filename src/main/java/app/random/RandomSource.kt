/*
 * Overrides createRandom so each call returns a new DefaultRandom.
 */
package app.random

import app.platform.RandomBase
import app.random.impl.DefaultRandom
import kotlin.random.Random

open class RandomSource: RandomBase() {
    override fun createRandom(): Random = DefaultRandom()
}
