// Stand-in for an unidentified bottom-sheet menu library (names kept as the app calls them): item click listener.
package l.a.a;

public interface c {
    void a(b item);
}
