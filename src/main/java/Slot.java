class Slot {
    int x;
    int y;
    int width;
    int height;
    int column;
    int index;

    /**
     * Arguments in order: x, y, width, height, column, index, stored without checks.
     */
    Slot(int n, int n2, int n3, int n4, int n5, int n6) {
        this.x = n;
        this.y = n2;
        this.width = n3;
        this.height = n4;
        this.column = n5;
        this.index = n6;
    }
}
