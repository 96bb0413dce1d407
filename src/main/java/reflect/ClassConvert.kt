/*
 * Turns Kotlin KClass objects into Java Class objects by casting to ClassBasedDeclarationContainer
 * and reading jClass. getJavaClass returns that class as it is, so Int::class gives the primitive
 * int. getJavaObjectType also maps each primitive to its boxed wrapper by name, giving callers a
 * class that can describe nullable or generic values.
 */
package reflect

import kotlin.jvm.internal.ClassBasedDeclarationContainer
import kotlin.reflect.KClass

@Suppress("UNCHECKED_CAST")
fun <T : Any> getJavaClass(c: KClass<T>): Class<T> {
    // The cast throws ClassCastException for a KClass implementation that is not a
    // ClassBasedDeclarationContainer; the same holds in getJavaObjectType.
    return (c as ClassBasedDeclarationContainer).jClass as Class<T>
}

// Maps a primitive class to its boxed wrapper class; other classes are returned as they are.
@Suppress("UNCHECKED_CAST")
fun <T : Any> getJavaObjectType(c: KClass<T>): Class<T> {
    val jClass = (c as ClassBasedDeclarationContainer).jClass as Class<T>
    return if (jClass.isPrimitive) {
        // Matching uses Class.getName, which for primitives is the keyword spelling, e.g. a jClass
        // named "int" maps to java.lang.Integer and "void" to java.lang.Void.
        if (jClass.name.equals("int")) {
            return Int::class.javaObjectType as Class<T>
        } else if (jClass.name.equals("double")) {
            return Double::class.javaObjectType as Class<T>
        } else if (jClass.name.equals("float")) {
            return Float::class.javaObjectType as Class<T>
        } else if (jClass.name.equals("void")) {
            return Void::class.javaObjectType as Class<T>
        } else if (jClass.name.equals("long")) {
            return Long::class.javaObjectType as Class<T>
        } else if (jClass.name.equals("byte")) {
            return Byte::class.javaObjectType as Class<T>
        } else if (jClass.name.equals("short")) {
            return Short::class.javaObjectType as Class<T>
        } else if (jClass.name.equals("char")) {
            return Char::class.javaObjectType as Class<T>
        } else if (jClass.name.equals("boolean")) {
            return Boolean::class.javaObjectType as Class<T>
        } else {
            return jClass
        }
    } else {
        // Non-primitive classes, including wrappers such as java.lang.Integer, come back
        // unchanged.
        return jClass
    }
}
