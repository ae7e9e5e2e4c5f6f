package app.util;

/**
 * Reads a crop ratio that Flutter sent as text, such as "3", "3.0" or "null".
 */
public final class RatioParser {

    /**
     * The whole part of the number; 0 when the text holds no number.
     */
    public static int parse(String text) {
        try {
            return (int) Double.parseDouble(text.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
