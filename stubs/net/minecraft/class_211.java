// Stand-in for the game's chat screen. Its bodies are as plain as the game's; the mod replaces
// most of what they do.
package net.minecraft;

public class class_211 extends class_32 {
    /** The characters that may be typed. */
    private static final String field_788 = " !\"#$%&'()*+,-./0123456789:;<=>?@ABCDEFGHIJKLMNOPQRSTUVWXYZ[\\]^_`abcdefghijklmnopqrstuvwxyz{|}~";

    protected String field_786 = "";
    private int field_787;

    @Override
    public void method_119() {
    }

    @Override
    public void method_133() {
    }

    @Override
    public void method_122() {
        ++this.field_787;
    }

    @Override
    protected void method_117(char character, int keyCode) {
        super.method_117(character, keyCode);
    }

    @Override
    public void method_118(int mouseX, int mouseY, float delta) {
        super.method_118(mouseX, mouseY, delta);
    }

    @Override
    protected void method_124(int mouseX, int mouseY, int mouseButton) {
        super.method_124(mouseX, mouseY, mouseButton);
    }
}
