package reflect.types

/**
 * Describes one use of a type: whether it is reified, its classifier and its type arguments.
 */
interface TypeDescriptor {
	public val isReified: Boolean
	public val nominalType: Classifier?
	public val typeArguments: List<TypeArgument>
}
