/*
 * A Random that hands every nextBits call to one inner generator seeded from System.nanoTime.
 */
package app.random.impl

import kotlin.random.Random

class DefaultRandom : Random() {
    private val random = Random(System.nanoTime())

    override fun nextBits(bitCount: Int) = random.nextBits(bitCount)
}
