/*
 * Turns an integer into an enum constant by calling the type's static fromValue(int) through
 * reflection. The Method is looked up on the first conversion and cached in fromValueMethod.
 * Equality and hashing follow the wrapped Class, so two adapters for the same enum are
 * interchangeable as map keys.
 */
package app.core;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 通过反射调用枚举类型的静态 {@code fromValue(int)} 方法，由 integer value 取得枚举值
 */
public final class IntEnumAdapter<E extends ValueProvider> extends EnumAdapter<E>
{

    public final Class<E> type;

    public Method fromValueMethod;

    public IntEnumAdapter(final Class<E> type)
    {
        super(type);
        this.type = type;
    }

    private Method getFromValueMethod()
    {
        if (fromValueMethod != null)
        {
            return fromValueMethod;
        }

        try
        {
            // A type without fromValue(int) fails with AssertionError on the first conversion, not
            // at construction.
            fromValueMethod = type.getMethod("fromValue", int.class);
            return fromValueMethod;
        } catch (NoSuchMethodException e)
        {
            throw new AssertionError(e);
        }
    }

    @Override
    public boolean equals(final Object o)
    {
        // Compares Class identity only; the cached Method plays no part.
        return (o instanceof IntEnumAdapter) &&
                (((IntEnumAdapter<?>) o).type == type);
    }

    @Override
    public E fromValue(int value)
    {
        try
        {
            // A null receiver is passed because the method is static, and value is boxed to
            // Integer for invoke.
            return (E) getFromValueMethod().invoke(null, value);
        } catch (IllegalAccessException | InvocationTargetException e)
        {
            // A static method should always be accessible.
            throw new AssertionError(e);
        }
    }

    @Override
    public int hashCode()
    {
        return type.hashCode();
    }
}
