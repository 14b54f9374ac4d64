package app.core;

/** Converts between an enum's constants and the integer values they are stored as. */
public abstract class EnumAdapter<E extends ValueProvider> {

    private final Class<E> enumType;

    protected EnumAdapter(Class<E> enumType) {
        this.enumType = enumType;
    }

    public Class<E> getEnumType() {
        return enumType;
    }

    public abstract E fromValue(int value);

    public int toValue(E value) {
        return value.getValue();
    }
}
