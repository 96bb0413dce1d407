/*
 * Six-parameter function type returning R; it declares no invoke method.
 */
package functions

interface Func6<in P1, in P2, in P3, in P4, in P5, in P6, R> : Function<R> {

}
