/*
 * Polynomial with coefficients in a GaloisField, stored highest degree first with leading zeros
 * stripped. coefficients[0] is therefore nonzero unless the polynomial is zero, which is the
 * single entry 0. Addition is coefficient-wise XOR. multiplyByMonomial scales every coefficient
 * and appends zeros for the shift. toString prints each coefficient as a power of the generator a,
 * using the field's log table.
 */
package app.gf;

public final class GaloisPoly {
    public final GaloisField field;
    public final int[] coefficients;

    public GaloisPoly(GaloisField field, int[] coefficients) {
        // An empty array is rejected with IllegalArgumentException.
        if (coefficients.length == 0) {
            throw new IllegalArgumentException();
        }
        this.field = field;
        int coefficientsLength = coefficients.length;
        // Strip leading zero coefficients.
        if (coefficientsLength > 1 && coefficients[0] == 0) {
            int firstNonZero = 1;
            while (firstNonZero < coefficientsLength && coefficients[firstNonZero] == 0) {
                firstNonZero++;
            }
            if (firstNonZero == coefficientsLength) {
                this.coefficients = new int[]{0};
            } else {
                this.coefficients = new int[coefficientsLength - firstNonZero];
                System.arraycopy(coefficients, firstNonZero, this.coefficients, 0, this.coefficients.length);
            }
        } else {
            // Keeps the caller's array without copying, so later writes to it change this
            // polynomial.
            this.coefficients = coefficients;
        }
    }

    public GaloisPoly add(GaloisPoly other) {
        // GaloisField does not override equals, so this is an identity check and both polynomials
        // must share the same field object.
        if (!field.equals(other.field)) {
            throw new IllegalArgumentException("GenericGFPolys do not have same GenericGF field");
        }
        if (isZero()) {
            return other;
        }
        if (other.isZero()) {
            return this;
        }

        int[] smallerCoefficients = coefficients;
        int[] largerCoefficients = other.coefficients;
        if (smallerCoefficients.length > largerCoefficients.length) {
            int[] temp = smallerCoefficients;
            smallerCoefficients = largerCoefficients;
            largerCoefficients = temp;
        }
        int[] sumDiff = new int[largerCoefficients.length];
        int lengthDiff = largerCoefficients.length - smallerCoefficients.length;
        // The longer polynomial's higher-degree terms have no partner and are copied as they are.
        // Example: [1,2,3] plus [5,6] gives [1, 2^5, 3^6] = [1,7,5].
        System.arraycopy(largerCoefficients, 0, sumDiff, 0, lengthDiff);
        for (int i = lengthDiff; i < largerCoefficients.length; i++) {
            sumDiff[i] = (smallerCoefficients[i - lengthDiff] ^ largerCoefficients[i]);
        }
        // The constructor strips leading zeros left when equal top terms cancel.
        return new GaloisPoly(field, sumDiff);
    }

    public boolean isZero() {
        return coefficients[0] == 0;
    }

    public GaloisPoly multiplyByMonomial(int degree, int coefficient) {
        if (degree < 0) {
            throw new IllegalArgumentException();
        }
        if (coefficient == 0) {
            return field.zero;
        }
        int oldCoefficientsLength = coefficients.length;
        // The extra trailing entries stay 0 and supply the x^degree shift. Example: [3,1] with
        // degree 2 and coefficient c gives [3c, c, 0, 0] using field multiplication.
        int[] product = new int[oldCoefficientsLength + degree];
        for (int i = 0; i < oldCoefficientsLength; i++) {
            product[i] = field.multiply(coefficients[i], coefficient);
        }
        return new GaloisPoly(field, product);
    }

    @Override
    public String toString() {
        if (isZero()) {
            return "0";
        }

        StringBuilder result = new StringBuilder(8 * (coefficients.length - 1));
        for (int degree = coefficients.length - 1; degree >= 0; degree--) {
            // Degree counts down from the highest, matching the highest-first array order.
            int coefficient = coefficients[coefficients.length - 1 - degree];
            if (coefficient != 0) {
                if (coefficient < 0) {
                    result.append(degree == coefficients.length - 1 ? "-" : " - ");
                    coefficient = -coefficient;
                } else {
                    if (result.length() > 0) {
                        result.append(" + ");
                    }
                }

                // A coefficient of 1 is left out except on the constant term.
                if (degree == 0 || coefficient != 1) {
                    if (coefficient == 0) {
                        throw new IllegalArgumentException();
                    }
                    // Example in FIELD_256: [2,0,1] prints ax^2 + 1, because 2 has log 1 and
                    // prints a, while the constant 1 has log 0 and prints 1.
                    int alphaPower = field.logTable[coefficient];
                    if (alphaPower == 0) {
                        result.append('1');
                    } else if (alphaPower == 1) {
                        result.append('a');
                    } else {
                        result.append("a^");
                        result.append(alphaPower);
                    }
                }

                if (degree != 0) {
                    if (degree == 1) {
                        result.append('x');
                    } else {
                        result.append("x^");
                        result.append(degree);
                    }
                }
            }
        }
        return result.toString();
    }
}
