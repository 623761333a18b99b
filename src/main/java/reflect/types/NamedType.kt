package reflect.types

/**
 * A type that has a name, carries annotations and acts as a classifier.
 */
interface NamedType<T>: Annotated, Classifier {
	public val name: String
}
