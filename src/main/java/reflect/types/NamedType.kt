/*
 * Describes a classifier that carries annotations and exposes a name.
 */
package reflect.types

import kotlin.reflect.KAnnotatedElement
import kotlin.reflect.KClassifier

interface NamedType<T>: KAnnotatedElement, KClassifier {
	public val name: String
}
