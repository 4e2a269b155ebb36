package app.resource;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.util.CachedHashCodeArrayMap;
import app.helpers.MessageBuilder;

import java.security.MessageDigest;

public final class Options implements Key {
    public final CachedHashCodeArrayMap values;

    public Options() {
        super();
        this.values = new CachedHashCodeArrayMap();
    }

    @Override
    public final void updateDiskCacheKey(MessageDigest messageDigest) {
        int index;

        // Each stored option's key bytes and value go through that option's own updater, in map
        // order.
        for (index = 0; index < this.values.size(); ++index) {
            Option option = (Option) this.values.keyAt(index);
            Object value = this.values.valueAt(index);
            KeyUpdater updater = option.updater;
            if (option.keyBytes == null) {
                // Cached on the option, so later digests skip the encoding.
                option.keyBytes = option.key.getBytes(Key.CHARSET);
            }

            updater.update(option.keyBytes, value, messageDigest);
        }
    }

    public final Object get(Option option) {
        // A stored value, even null, wins over the option's default.
        return this.values.containsKey(option) ? this.values.getOrDefault(option, null) : option.value;
    }

    @Override
    public final boolean equals(Object o) {
        // Two Options are equal when their maps are equal.
        return o instanceof Options ? this.values.equals(((Options) o).values) : false;
    }

    @Override
    public final int hashCode() {
        return this.values.hashCode();
    }

    @Override
    public final String toString() {
        return MessageBuilder.create("Options{values=").append(this.values).append('}').toString();
    }
}
