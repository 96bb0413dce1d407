/*
 * Function interface whose invoke takes one P1 and returns an R.
 */
package functions

interface Func1<P1, R> : Function<R> {

    fun invoke(p1: P1): R

}
