/*
 * Marks a callable declaration that can also be invoked as a function returning R.
 */
package reflect.types

import kotlin.reflect.KCallable

interface Reference<R>: KCallable<R>, Function<R>
