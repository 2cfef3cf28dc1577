// Stand-in for the image loader the push code calls by obfuscated names (the library cannot be had here): its transition type.
package o00qO0.o0q0O0.qo00O0.o00Oe0.o0w0O0;

public interface oq00O0_2 {
}
