/*
 * Function interface with no parameters whose invoke returns an R.
 */
package functions

interface Func0<R> : Function<R> {
    fun invoke(): R
}
