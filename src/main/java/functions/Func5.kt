/*
 * Five-parameter function type returning R; it declares no invoke method.
 */
package functions

interface Func5<in P1, in P2, in P3, in P4, in P5, R> : Function<R> {

}
