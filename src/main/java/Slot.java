/**
 * Stores a rectangle's position and size with column and index, all set by the constructor.
 */
class Slot {
    int x;
    int y;
    int width;
    int height;
    int column;
    int index;

    Slot(int x, int y, int width, int height, int column, int index) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.column = column;
        this.index = index;
    }
}
