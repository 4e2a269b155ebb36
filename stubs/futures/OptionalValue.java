// Stands in for CameraX's impl.utils.Optional (androidx.camera, not served here): a value that may be absent.
package futures;

public final class OptionalValue {
    public static final OptionalValue EMPTY = new OptionalValue(null);

    public final Object value;

    /**
     * Null is accepted here, unlike CameraX's Optional.of, which throws on null.
     */
    public OptionalValue(Object value) {
        this.value = value;
    }
}
