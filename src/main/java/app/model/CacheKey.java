/*
 * Extends Lottie's font character with a key that keeps every constructor argument in a public
 * final field and always passes 0 as the superclass's fourth argument.
 */
package app.model;

import java.util.ArrayList;
import java.util.List;

import com.airbnb.lottie.model.FontCharacter;

public final class CacheKey extends FontCharacter {

    public final List parts;

    public final char character;

    public final double value;

    public final String label;

    public final String group;

    public CacheKey(ArrayList parts, char character, double value, String label, String group) {
        super(parts, character, 0, value, label, group);
        this.parts = parts;
        this.character = character;
        this.value = value;
        this.label = label;
        this.group = group;
    }

    // Only the character, group and label take part in the hash.
    @Override
    public final int hashCode() {
        // Example: for character 'A' (65), this gives (groupHash + 2015) * 31 + labelHash, with
        // int overflow wrapping; a null group or label throws NullPointerException.
        int result = (this.group.hashCode() + this.character * 31) * 31;
        return this.label.hashCode() + result;
    }
}
