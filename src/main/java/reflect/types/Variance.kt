/*
 * Lists the three variance positions of a type parameter: invariant, in and out.
 */
package reflect.types

enum class Variance {
	INVARIANT,
	IN,
	OUT
}
