/*
 * Settings screen that edits SmoothChatConfig through two toggle buttons and six rows of
 * minus/plus buttons. It copies the config into its own fields with syncFromConfig, builds the
 * buttons and records each row's y in method_119, draws labels from those fields and rows in
 * method_118, and reacts to button ids in method_120. Every change is copied back and saved at
 * once by applyConfig, as are the done button, key code 1 and method_133, so the file follows the
 * screen without a separate confirm step. The done button and key code 1 also pass the parent
 * screen to field_151.method_2112.
 */
package net.nortezo.smoothchat;

import java.util.Locale;

import net.minecraft.class_32;
import net.minecraft.class_33;

public final class SmoothChatConfigScreen extends class_32 {
    /**
     * Ids are the first class_33 argument and are matched in method_120, so each must differ from
     * every other button id on this screen.
     */
    private static final int ID_DONE = 0;
    private static final int ID_TOGGLE_FADE = 1;
    private static final int ID_TOGGLE_OPEN = 2;
    private static final int ID_OPACITY_DEC = 10;
    private static final int ID_OPACITY_INC = 11;
    private static final int ID_BG_OPACITY_DEC = 12;
    private static final int ID_BG_OPACITY_INC = 13;
    private static final int ID_FADE_TICKS_DEC = 14;
    private static final int ID_FADE_TICKS_INC = 15;
    private static final int ID_OPEN_TICKS_DEC = 16;
    private static final int ID_OPEN_TICKS_INC = 17;
    private static final int ID_MESSAGE_TICKS_DEC = 18;
    private static final int ID_MESSAGE_TICKS_INC = 19;
    private static final int ID_MESSAGE_OFFSET_DEC = 20;
    private static final int ID_MESSAGE_OFFSET_INC = 21;

    /**
     * Opacity moves 0.05 per click, so 20 clicks cover 0 to 1; ticks move by 1 and the slide
     * offset by 10.
     */
    private static final float OPACITY_STEP = 0.05f;
    private static final float TICK_STEP = 1.0f;
    private static final float OFFSET_STEP = 10.0f;

    private final class_32 parent;
    private final SmoothChatConfig config;

    /**
     * Working copies edited by the buttons; the constructor and method_119 refill them from the
     * config.
     */
    private boolean fadeInEnabled;
    private boolean chatOpenSlideEnabled;
    private float chatOpacity;
    private float chatBackgroundOpacity;
    private float fadeInTicks;
    private float chatOpenSlideTicks;
    private float messageSlideTicks;
    private float messageSlideOffset;

    /**
     * Row positions are recorded in method_119 so method_118 can draw each label beside its
     * buttons.
     */
    private int backgroundOpacityRowY;
    private int opacityRowY;
    private int fadeTicksRowY;
    private int openTicksRowY;
    private int messageTicksRowY;
    private int messageOffsetRowY;

    /**
     * Kept so the toggle text can be updated in place after a click.
     */
    private class_33 fadeToggleButton;
    private class_33 openSlideToggleButton;

    public SmoothChatConfigScreen(class_32 parent) {
        this.parent = parent;
        this.config = SmoothChatConfig.get();
        // Fills the working fields before method_119 first runs.
        syncFromConfig();
    }

    public void method_119() {
        // Resyncing shows values changed elsewhere, and clearing field_154 keeps a repeated call
        // from stacking duplicate buttons.
        syncFromConfig();
        this.field_154.clear();

        int centerX = this.field_152 / 2;
        // Toggles sit at 40 and 64, then a 30 gap puts the value rows at 94, 118, 142, 166, 190
        // and 214.
        int rowY = 40;

        this.fadeToggleButton = new class_33(ID_TOGGLE_FADE, centerX - 100, rowY, 200, 20, getFadeToggleText());
        this.field_154.add(this.fadeToggleButton);
        rowY += 24;
        this.openSlideToggleButton = new class_33(ID_TOGGLE_OPEN, centerX - 100, rowY, 200, 20, getOpenToggleText());
        this.field_154.add(this.openSlideToggleButton);
        rowY += 30;
        this.backgroundOpacityRowY = rowY;
        addValueButtons(centerX, rowY, ID_BG_OPACITY_DEC, ID_BG_OPACITY_INC);
        rowY += 24;
        this.opacityRowY = rowY;
        addValueButtons(centerX, rowY, ID_OPACITY_DEC, ID_OPACITY_INC);
        rowY += 24;
        this.fadeTicksRowY = rowY;
        addValueButtons(centerX, rowY, ID_FADE_TICKS_DEC, ID_FADE_TICKS_INC);
        rowY += 24;
        this.openTicksRowY = rowY;
        addValueButtons(centerX, rowY, ID_OPEN_TICKS_DEC, ID_OPEN_TICKS_INC);
        rowY += 24;
        this.messageTicksRowY = rowY;
        addValueButtons(centerX, rowY, ID_MESSAGE_TICKS_DEC, ID_MESSAGE_TICKS_INC);
        rowY += 24;
        this.messageOffsetRowY = rowY;
        addValueButtons(centerX, rowY, ID_MESSAGE_OFFSET_DEC, ID_MESSAGE_OFFSET_INC);

        // The done button sits 28 above field_153.
        this.field_154.add(new class_33(ID_DONE, centerX - 100, this.field_153 - 28, 200, 20, "Done"));
    }

    @Override
    public void method_118(int mouseX, int mouseY, float delta) {
        method_134();
        method_1934(this.field_156, "SmoothChat Settings", this.field_152 / 2, 15, 0xFFFFFF);

        // Labels start 150 left of center so they sit left of the value buttons at center + 120;
        // each is drawn 6 below its row's y.
        int labelX = this.field_152 / 2 - 150;
        int labelColor = 0xE0E0E0;

        this.method_1937(this.field_156, "Background Opacity: " + formatFloat(chatBackgroundOpacity, 2), labelX, this.backgroundOpacityRowY + 6, labelColor);
        this.method_1937(this.field_156, "Text Opacity: " + formatFloat(chatOpacity, 2), labelX, this.opacityRowY + 6, labelColor);

        this.method_1937(this.field_156, "Fade In Ticks: " + formatFloat(fadeInTicks, 1), labelX, this.fadeTicksRowY + 6, labelColor);
        this.method_1937(this.field_156, "Open/Close Ticks: " + formatFloat(chatOpenSlideTicks, 1), labelX, this.openTicksRowY + 6, labelColor);
        this.method_1937(this.field_156, "Slide In Ticks: " + formatFloat(messageSlideTicks, 1), labelX, this.messageTicksRowY + 6, labelColor);
        this.method_1937(this.field_156, "Slide Offset: " + formatFloat(messageSlideOffset, 1), labelX, this.messageOffsetRowY + 6, labelColor);
        // Called after the labels are drawn.
        super.method_118(mouseX, mouseY, delta);
    }

    protected void method_120(class_33 button) {
        // field_1373 holds the id given when the class_33 was built.
        switch (button.field_1373) {
            case ID_DONE:
                // Saved before the parent is passed on, so it sees the new values.
                applyConfig();
                this.field_151.method_2112(this.parent);
                break;
            case ID_TOGGLE_FADE:
                fadeInEnabled = !fadeInEnabled;
                // Button text is refreshed before saving so the label matches the new state.
                updateToggleButtons();
                applyConfig();
                break;
            case ID_TOGGLE_OPEN:
                chatOpenSlideEnabled = !chatOpenSlideEnabled;
                updateToggleButtons();
                applyConfig();
                break;
            case ID_OPACITY_DEC:
                // Bounded to 0..1; for example 0.03 - 0.05 gives 0.
                chatOpacity = clamp(chatOpacity - OPACITY_STEP, 0.0f, 1.0f);
                applyConfig();
                break;
            case ID_OPACITY_INC:
                chatOpacity = clamp(chatOpacity + OPACITY_STEP, 0.0f, 1.0f);
                applyConfig();
                break;
            case ID_BG_OPACITY_DEC:
                chatBackgroundOpacity = clamp(chatBackgroundOpacity - OPACITY_STEP, 0.0f, 1.0f);
                applyConfig();
                break;
            case ID_BG_OPACITY_INC:
                chatBackgroundOpacity = clamp(chatBackgroundOpacity + OPACITY_STEP, 0.0f, 1.0f);
                applyConfig();
                break;
            case ID_FADE_TICKS_DEC:
                // Tick counts stop at 0, which SmoothChatAnimations treats as finishing at once.
                fadeInTicks = Math.max(0.0f, fadeInTicks - TICK_STEP);
                applyConfig();
                break;
            case ID_FADE_TICKS_INC:
                fadeInTicks = Math.max(0.0f, fadeInTicks + TICK_STEP);
                applyConfig();
                break;
            case ID_OPEN_TICKS_DEC:
                chatOpenSlideTicks = Math.max(0.0f, chatOpenSlideTicks - TICK_STEP);
                applyConfig();
                break;
            case ID_OPEN_TICKS_INC:
                chatOpenSlideTicks = Math.max(0.0f, chatOpenSlideTicks + TICK_STEP);
                applyConfig();
                break;
            case ID_MESSAGE_TICKS_DEC:
                messageSlideTicks = Math.max(0.0f, messageSlideTicks - TICK_STEP);
                applyConfig();
                break;
            case ID_MESSAGE_TICKS_INC:
                messageSlideTicks = Math.max(0.0f, messageSlideTicks + TICK_STEP);
                applyConfig();
                break;
            case ID_MESSAGE_OFFSET_DEC:
                messageSlideOffset = Math.max(0.0f, messageSlideOffset - OFFSET_STEP);
                applyConfig();
                break;
            case ID_MESSAGE_OFFSET_INC:
                messageSlideOffset = Math.max(0.0f, messageSlideOffset + OFFSET_STEP);
                applyConfig();
                break;
            // Ids not listed above are ignored.
            default:
                break;
        }
    }

    @Override
    protected void method_117(char character, int keyCode) {
        // Key code 1 behaves like the done button; every other key goes to the superclass.
        if (keyCode == 1) {
            applyConfig();
            this.field_151.method_2112(this.parent);
            return;
        }
        super.method_117(character, keyCode);
    }

    public void method_133() {
        // Saves the working values whenever method_133 is called, apart from the done button and
        // key code 1.
        applyConfig();
    }

    private void addValueButtons(int centerX, int rowY, int decId, int incId) {
        // The minus button sits at center + 120 and the plus 24 to its right; both are 20 by 20,
        // leaving a 4 gap.
        int buttonX = centerX + 120;
        this.field_154.add(new class_33(decId, buttonX, rowY, 20, 20, "-"));
        this.field_154.add(new class_33(incId, buttonX + 24, rowY, 20, 20, "+"));
    }

    private void updateToggleButtons() {
        // Both buttons are null until method_119 first runs.
        if (this.fadeToggleButton != null) {
            this.fadeToggleButton.field_1372 = getFadeToggleText();
        }
        if (this.openSlideToggleButton != null) {
            this.openSlideToggleButton.field_1372 = getOpenToggleText();
        }
    }

    private String getFadeToggleText() {
        return "Fade In: " + (fadeInEnabled ? "ON" : "OFF");
    }

    private String getOpenToggleText() {
        return "Open/Close Slide: " + (chatOpenSlideEnabled ? "ON" : "OFF");
    }

    private void syncFromConfig() {
        fadeInEnabled = config.fadeInEnabled;
        chatOpenSlideEnabled = config.chatOpenSlideEnabled;
        chatOpacity = config.chatOpacity;
        chatBackgroundOpacity = config.chatBackgroundOpacity;
        fadeInTicks = config.fadeInTicks;
        chatOpenSlideTicks = config.chatOpenSlideTicks;
        messageSlideTicks = config.messageSlideTicks;
        messageSlideOffset = config.messageSlideOffset;
    }

    /**
     * Bounds are applied again before copying; config.save() then normalizes and writes, so every
     * click rewrites the file.
     */
    private void applyConfig() {
        config.fadeInEnabled = fadeInEnabled;
        config.chatOpenSlideEnabled = chatOpenSlideEnabled;
        config.chatOpacity = clamp(chatOpacity, 0.0f, 1.0f);
        config.chatBackgroundOpacity = clamp(chatBackgroundOpacity, 0.0f, 1.0f);
        config.fadeInTicks = Math.max(0.0f, fadeInTicks);
        config.chatOpenSlideTicks = Math.max(0.0f, chatOpenSlideTicks);
        config.messageSlideTicks = Math.max(0.0f, messageSlideTicks);
        config.messageSlideOffset = Math.max(0.0f, messageSlideOffset);
        config.save();
    }

    private static String formatFloat(float value, int decimals) {
        // Locale.ROOT keeps a dot as the decimal separator; 0.5 with 2 decimals gives "0.50".
        return String.format(Locale.ROOT, "%." + decimals + "f", value);
    }

    private static float clamp(float value, float min, float max) {
        if (value < min) {
            return min;
        }
        if (value > max) {
            return max;
        }
        return value;
    }
}
