/*
 * Wraps class lookup, public method lookup and method invocation so that each returns null instead
 * of throwing. Each method first asks CrashShieldHandler whether this object is flagged, and any
 * unexpected Throwable is passed to handleThrowable before null is returned. Callers chain
 * classForName, findMethod and invokeMethod, and must treat null at any step as a failure.
 */
package app.billing

import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method
import com.facebook.internal.instrument.crashshield.CrashShieldHandler

object ReflectionHelper {
    @JvmStatic
    fun classForName(className: String): Class<*>? {
        // When CrashShieldHandler.isObjectCrashing is true for this class, returns null before any lookup.
        if (CrashShieldHandler.isObjectCrashing(ReflectionHelper::class.java)) {
            return null
        }
        try {
            return try {
                // A missing class is an expected miss and yields null without being reported.
                // Other Throwables reach the outer catch and are reported.
                Class.forName(className)
            } catch (e: ClassNotFoundException) {
                null
            }
        } catch (e: Throwable) {
            CrashShieldHandler.handleThrowable(e, ReflectionHelper::class.java)
            return null
        }
    }

    @JvmStatic
    fun findMethod(clazz: Class<*>, methodName: String, vararg argTypes: Class<*>): Method? {
        if (CrashShieldHandler.isObjectCrashing(ReflectionHelper::class.java)) {
            return null
        }
        try {
            return try {
                // getMethod finds only public methods, including inherited ones, and argTypes must
                // match the declared parameter types exactly.
                clazz.getMethod(methodName, *argTypes)
            } catch (e: NoSuchMethodException) {
                null
            }
        } catch (e: Throwable) {
            CrashShieldHandler.handleThrowable(e, ReflectionHelper::class.java)
            return null
        }
    }

    @JvmStatic
    fun invokeMethod(clazz: Class<*>, method: Method, obj: Any?, vararg args: Any?): Any? {
        if (CrashShieldHandler.isObjectCrashing(ReflectionHelper::class.java)) {
            return null
        }
        try {
            // clazz.cast throws ClassCastException when obj is not an instance of clazz, and the
            // outer catch reports it. A null obj is passed through, which suits static methods.
            val actualObj = if (obj != null) clazz.cast(obj) else null
            return try {
                // An exception thrown inside the invoked method arrives wrapped in
                // InvocationTargetException. It is swallowed here without a report, so the caller
                // cannot tell it apart from a null return value.
                method.invoke(actualObj, *args)
            } catch (e: IllegalAccessException) {
                null
            } catch (e: InvocationTargetException) {
                null
            }
        } catch (e: Throwable) {
            CrashShieldHandler.handleThrowable(e, ReflectionHelper::class.java)
            return null
        }
    }
}
