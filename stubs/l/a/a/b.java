// Stand-in for an unidentified bottom-sheet menu library (names kept as the app calls them): a chosen item.
package l.a.a;

public class b {
    private final int id;
    private final int index;

    public b(int id, int index) {
        this.id = id;
        this.index = index;
    }

    /** the menu item's id */
    public int a() {
        return id;
    }

    /** the item's index in the menu */
    public int b() {
        return index;
    }
}
