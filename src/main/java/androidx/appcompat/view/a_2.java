package androidx.appcompat.view;

/** Compiler-made helper: the two texts joined. */
public class a_2 {
    public static String a(String first, String second) {
        return first + second;
    }
}
