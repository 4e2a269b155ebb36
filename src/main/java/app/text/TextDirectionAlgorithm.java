/*
 * checkRtl examines at most count chars from the start of sequence.
 */
package app.text;

/**
 * Finds the direction of the first chars of a text: 0 for right-to-left, 1 for left-to-right, 2
 * when no strong direction is found.
 */
public interface TextDirectionAlgorithm {
    int checkRtl(CharSequence sequence, int count);
}
