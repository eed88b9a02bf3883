// Stand-in for the game's button.
package net.minecraft;

/**
 * Has no enabled or visible flag, unlike the game's button.
 */
public class class_33 {
    public final int x;
    public final int y;
    public final int width;
    public final int height;
    public String field_1372;
    public int field_1373;

    public class_33(int id, int x, int y, int width, int height, String text) {
        this.field_1373 = id;
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.field_1372 = text;
    }
}
