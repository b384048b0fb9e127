/*
 * Merges two strings by alternating their characters, starting with a.
 */
package app.core;

public abstract class StringInterleaver
{
        // --- interleaver ---
        public static String interleave(String a, String b)
        {
            // a must be as long as b or one character longer.
            if(a.length() - b.length() < 0 || a.length() - b.length() > 1) Preconditions.failArgumentMessage("Invalid input received");

            StringBuilder sb = new StringBuilder(a.length() + b.length());

            for(int i = 0; i < a.length(); i++)
            {
                // "ace" and "bd" give "abcde"; once b runs out, its character is skipped.
                sb.append(a.charAt(i));
                if(b.length() > i) sb.append(b.charAt(i));
            }

            return sb.toString();
        }
}
