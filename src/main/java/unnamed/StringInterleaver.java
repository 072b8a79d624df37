/*
 * Merges two strings by alternating characters, starting with the first string, e.g. "ace" and
 * "bd" give "abcde".
 */
package unnamed;

public abstract class StringInterleaver
{
    public static String interleave(String firstString, String secondString) {
        // The first string must be as long as the second or one character longer; otherwise
        // Logger2 is called and null is returned.
        if (firstString.length() - secondString.length() < 0 || firstString.length() - secondString.length() > 1) {
            Logger2.illegalArgument("Invalid input received");
            return null;
        }
        int minLength = firstString.length() + secondString.length();
        StringBuilder result = new StringBuilder(minLength);
        for (int i = 0; i < firstString.length(); i++) {
            result.append(firstString.charAt(i));
            if (secondString.length() <= i) continue;
            result.append(secondString.charAt(i));
        }
        return result.toString();
    }
}
