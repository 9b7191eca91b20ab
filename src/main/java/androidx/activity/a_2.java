package androidx.activity;

/** Compiler-made helper: a StringBuilder that holds the text. */
public class a_2 {
    public static StringBuilder a(String text) {
        return new StringBuilder(text);
    }
}
