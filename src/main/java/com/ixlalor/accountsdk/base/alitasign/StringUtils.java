/*
 * Null-safe string helpers: blank and numeric checks, left padding, and filtering of code points
 * outside a fixed set of ranges. areNotBlank and isNotBlank build on isBlank. The two leftPad
 * overloads call each other: the char form hands pads over 8192 to the String form, which hands
 * single-character pads of at most 8192 back to the char form, which builds them with padding.
 */
package com.ixlalor.accountsdk.base.alitasign;

public class StringUtils {
    public StringUtils() {
    }

    // False for a null or empty array; otherwise true only if no element is blank.
    public static boolean areNotBlank(String... strings) {
        if(strings == null || strings.length == 0) {
            return false;
        }

        for(String string : strings) {
            if(isBlank(string)) {
                return false;
            }
        }

        return true;
    }

    /**
     * True for null, for an empty string and for a string made only of characters
     * Character.isWhitespace accepts; "  a " returns false at the first non-whitespace char.
     */
    public static boolean isBlank(String cs) {
        if(cs != null) {
            int strLen = cs.length();
            if(strLen != 0) {
                for(int i = 0; i < strLen; ++i) {
                    if(!Character.isWhitespace(cs.charAt(i))) {
                        return false;
                    }
                }

                return true;
            }
        }

        return true;
    }

    public static boolean isNotBlank(String cs) {
        return !isBlank(cs);
    }

    /**
     * Any object is tested through its toString. Character 45 at index 0 is skipped only when more
     * chars follow, so a one-char string is always tested as a digit. Empty text and any other
     * non-digit, as in "1.5", give false.
     */
    public static boolean isNumeric(Object cs) {
        if(cs == null) {
            return false;
        } else {
            char[] chars = cs.toString().toCharArray();
            int sz = chars.length;
            if(sz < 1) {
                return false;
            } else {
                int i = 0;
                if(sz > 1 && chars[0] == 45) {
                    i = 1;
                }

                for(int index = i; index < sz; ++index) {
                    if(!Character.isDigit(chars[index])) {
                        return false;
                    }
                }

                return true;
            }
        }
    }

    /**
     * Returns str unchanged when it already reaches size; leftPad("7", 3, '0') gives pads 2 and
     * "007". Past 8192 pad chars the work moves to the String overload, whose final branch fills
     * them.
     */
    public static String leftPad(String str, int size, char padChar) {
        if(str == null) {
            return null;
        } else {
            int pads = size - str.length();
            if(pads <= 0) {
                return str;
            } else {
                return pads > 8192?leftPad(str, size, String.valueOf(padChar)):padding(pads, padChar).concat(str);
            }
        }
    }

    /**
     * Zero yields an empty string.
     */
    public static String padding(int repeat, char padChar) throws IndexOutOfBoundsException {
        if(repeat < 0) {
            throw new IndexOutOfBoundsException("Cannot pad a negative amount: " + repeat);
        } else {
            char[] buf = new char[repeat];

            for(int i = 0; i < buf.length; ++i) {
                buf[i] = padChar;
            }

            return new String(buf);
        }
    }

    /**
     * Walks by code point, so a surrogate pair is judged as one value; only 9, 10, 13 and the
     * three ranges tested below survive. Null and empty input both give an empty string.
     */
    public static String stripNonValidXMLCharacters(String in) {
        if(in != null && !"".equals(in)) {
            StringBuilder out = new StringBuilder();

            for(int i = 0; i < in.length(); i += Character.charCount(in.codePointAt(i))) {
                int current = in.codePointAt(i);
                if(current == 9 || current == 10 || current == 13 || current >= 32 && current <= '\ud7ff' || current >= '\ue000' && current <= '\ufffd' || current >= 65536 && current <= 1114111) {
                    out.appendCodePoint(current);
                }
            }

            return out.toString();
        } else {
            return "";
        }
    }

    /**
     * Copies the chars one by one, unchanged; blank or null input yields an empty string.
     */
    public static String unicodeToChinese(String unicodeStr) {
        StringBuilder chinese = new StringBuilder();
        if(!isBlank(unicodeStr)) {
            for(int i = 0; i < unicodeStr.length(); ++i) {
                chinese.append(unicodeStr.charAt(i));
            }
        }

        return chinese.toString();
    }

    public static String leftPad(String str, int size, String padStr) {
        if(str == null) {
            return null;
        } else {
            // A null or blank pad string falls back to a single space.
            if(isBlank(padStr)) {
                padStr = " ";
            }

            int padLen = padStr.length();
            int strLen = str.length();
            int pads = size - strLen;
            if(pads <= 0) {
                return str;
            } else if(padLen == 1 && pads <= 8192) {
                return leftPad(str, size, padStr.charAt(0));
            } else if(pads == padLen) {
                return padStr.concat(str);
            } else if(pads < padLen) {
                return padStr.substring(0, pads).concat(str);
            } else {
                // Repeats padStr cyclically and cuts it to length: leftPad("ab", 7, "xyz") has
                // pads 5, fills "xyzxy" and returns "xyzxyab".
                char[] padding = new char[pads];
                char[] padChars = padStr.toCharArray();

                for(int i = 0; i < pads; ++i) {
                    padding[i] = padChars[i % padLen];
                }

                return (new String(padding)).concat(str);
            }
        }
    }
}
