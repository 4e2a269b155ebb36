/*
 * A single static mapping that keeps no state.
 */
package enums;

/**
 * Maps a parameter type (1 string, 2 integer, 3 float, 4 boolean, 5 interpolator) to the index the
 * system's scene reader takes; -1 for any other type.
 */
public final class ParamFormatHelper {
    private ParamFormatHelper() {
    }

    public static int ordinal(int type) {
        // Types 1 to 5 shift down by one, so 3 gives 2, while 0 or 6 give -1.
        return type >= 1 && type <= 5 ? type - 1 : -1;
    }
}
