package app.resource;

import app.helpers.ActivityBatch;
import app.helpers.MessageBuilder;

import android.text.TextUtils;

public final class Option {
    /**
     * Its update does nothing, so options made through of() add nothing to a digest.
     */
    public static final ActivityBatch DEFAULT_UPDATER = new ActivityBatch();
    /**
     * Filled lazily by Options.updateDiskCacheKey. Racing threads compute the same bytes.
     */
    public volatile byte[] keyBytes;
    public final String key;
    public final Object value;
    public final KeyUpdater updater;

    public Option(String key, Object value, KeyUpdater updater) {
        super();
        // A null or empty key is rejected.
        if (TextUtils.isEmpty(key)) {
            throw new IllegalArgumentException("Must not be null or empty");
        }

        this.key = key;
        this.value = value;
        this.updater = updater;
    }

    /**
     * Arguments are value then key, the reverse of the constructor.
     */
    public static Option of(Object value, String key) {
        return new Option(key, value, Option.DEFAULT_UPDATER);
    }

    @Override
    public final boolean equals(Object o) {
        // Equality uses only the key, so the value and updater are ignored.
        return o instanceof Option ? this.key.equals(((Option) o).key) : false;
    }

    @Override
    public final int hashCode() {
        return this.key.hashCode();
    }

    @Override
    public final String toString() {
        return MessageBuilder.create("Option{key='").append(this.key).append('\'').append('}').toString();
    }
}
