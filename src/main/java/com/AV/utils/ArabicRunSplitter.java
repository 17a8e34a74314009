/*
 * Splits a string into the chars the reshaper reports as joining and all other chars, keeping each
 * char's original position. The other chars can then be swapped for processed text, and the
 * joining chars put back where they were. The constructor does the split, and merge rebuilds one
 * line from the new text plus the stored joining chars.
 */
package com.AV.utils;

final class ArabicRunSplitter {

    char[] otherChars;
    private int[] otherIndices;

    private char[] joiningChars;
    private int[] joiningIndices;

    /**
     * Two passes over the text: the first counts joining chars so the four arrays are sized
     * exactly, and the second fills them in text order.
     */
    ArabicRunSplitter(final ArabicReshaper reshaper, final String makeupText) {
        int joiningCharCount = 0;
        final int makeupTextLength = makeupText.length();
        for (int ix = 0; ix < makeupTextLength; ix++) {
            if (!reshaper.isJoiningChar(makeupText.charAt(ix))) continue;
            joiningCharCount++;
        }
        this.joiningIndices = new int[joiningCharCount];
        this.joiningChars = new char[joiningCharCount];
        this.otherIndices = new int[makeupTextLength - joiningCharCount];
        this.otherChars = new char[makeupTextLength - joiningCharCount];
        int i = 0;
        int j = 0;
        for (int ix = 0; ix < makeupText.length(); ix++) {
            final char currentChar = makeupText.charAt(ix);
            if (reshaper.isJoiningChar(currentChar)) {
                this.joiningIndices[i] = ix;
                this.joiningChars[i] = makeupText.charAt(ix);
                i++;
            } else {
                this.otherIndices[j] = ix;
                this.otherChars[j] = makeupText.charAt(ix);
                j++;
            }
        }
    }

    /**
     * The i-th char of text goes to the position of the i-th other char. With text "a-b", '-'
     * joining and text "xy", the result is "x-y". A text shorter than otherChars throws, and a
     * longer one leaves zero chars at the end.
     */
    final String merge(final String text) {
        final char[] finalLine = new char[text.length() + this.joiningChars.length];
        for (int i = 0; i < this.otherIndices.length; i++) {
            finalLine[this.otherIndices[i]] = text.charAt(i);
        }
        for (int i = 0; i < this.joiningIndices.length; i++) {
            finalLine[this.joiningIndices[i]] = this.joiningChars[i];
        }
        return new String(finalLine);
    }
}
