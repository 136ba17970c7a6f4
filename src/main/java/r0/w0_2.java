package r0;

public final class w0_2 {
    private w0_2() {}

    /** The three parts joined. */
    public static String g(String first, String second, String third) {
        return first + second + third;
    }
}
