/*
 * Describes a type by its classifier, its type argument projections and whether it is reified.
 */
package reflect.types

import kotlin.reflect.KClassifier
import kotlin.reflect.KTypeProjection

interface TypeDescriptor {
	public val isReified: Boolean
	public val nominalType: KClassifier?
	public val typeArguments: List<KTypeProjection>
}
