// Stand-in for the game's chat line: its text and its age in ticks.
package net.minecraft;

public class class_574 {
    public final String text;
    public int field_2470;

    public class_574(String text) {
        this.text = text;
    }
}
