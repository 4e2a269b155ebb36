/*
 * Finite-field arithmetic over a field of size elements, built from exponent and logarithm tables
 * of a primitive polynomial; multiplication adds logarithms. The static block constructs six
 * fields but keeps only FIELD_256. Each constructor also builds the zero polynomial that
 * GaloisPoly.multiplyByMonomial returns.
 */
package app.gf;

import app.helpers.MessageBuilder;

public final class GaloisField {
    public static final GaloisField FIELD_256;
    public final int primitive;
    public final int size;
    public final int firstRoot;
    public final int[] expTable;
    public final int[] logTable;
    public final GaloisPoly zero;

    static {
        new GaloisField(0x1069, 4096, 1);
        new GaloisField(0x409, 1024, 1);
        new GaloisField(0x43, 64, 1);
        new GaloisField(0x13, 16, 1);
        FIELD_256 = new GaloisField(0x11d, 256, 0);
        new GaloisField(0x12d, 256, 1);
    }

    public GaloisField(int primitive, int size, int firstRoot) {
        this.primitive = primitive;
        this.size = size;
        this.firstRoot = firstRoot;
        this.expTable = new int[size];
        this.logTable = new int[size];

        // Powers of the generator, reduced by the primitive polynomial.
        int i = 1;
        for (int j = 0; j < size; j++) {
            expTable[j] = i;
            i *= 2;
            if (i >= size) {
                // When doubling reaches size, XOR with the primitive and the mask bring the value
                // back below size. Example for 0x11d: 128 doubles to 256, and (256 ^ 0x11d) & 255
                // = 29.
                i = (i ^ primitive) & (size - 1);
            }
        }

        // logTable[0] is never set and stays 0, so zero must not be looked up; multiply returns
        // early for it.
        for (int j = 0; j < size - 1; j++) {
            logTable[expTable[j]] = j;
        }

        this.zero = new GaloisPoly(this, new int[]{0});
        new GaloisPoly(this, new int[]{1});
    }

    public int multiply(int a, int b) {
        if (a == 0 || b == 0) {
            return 0;
        } else {
            // Logs are added modulo size - 1, the number of nonzero elements, since the powers
            // repeat with that period.
            return expTable[(logTable[a] + logTable[b]) % (size - 1)];
        }
    }

    @Override
    public String toString() {
        return MessageBuilder.start("GF(0x").append(Integer.toHexString(primitive)).append(',').append(size).append(')').toString();
    }
}
