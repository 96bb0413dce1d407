/*
 * Seven-parameter function type returning R; it declares no invoke method.
 */
package functions

interface Func7<in P1, in P2, in P3, in P4, in P5, in P6, in P7, R> : Function<R> {

}
