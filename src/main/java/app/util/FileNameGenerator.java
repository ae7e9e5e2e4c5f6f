package app.util;

/**
 * The suffix that makes each saved image name unique.
 */
public final class FileNameGenerator {

    private static long last;

    /**
     * "_" and the current millis, moved on by one when a name was already made in that millisecond.
     */
    public static synchronized String generate() {
        last = Math.max(last + 1, System.currentTimeMillis());
        return "_" + last;
    }
}
