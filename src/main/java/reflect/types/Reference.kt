package reflect.types

/**
 * A callable reference that is also a Kotlin function returning R.
 */
interface Reference<R>: Callable<R>, Function<R>
