/*
 * Keeps the chat's open/close animation state in static fields and turns config values and message
 * ages into slide offsets, fade factors and alpha-adjusted colors. A caller flips the state with
 * onChatOpen or onChatClose, advances it once per tick with tickChatOpen, and between ticks calls
 * getChatOpenOffset with a partial-tick delta to interpolate. Every tuning value is read from
 * SmoothChatConfig.get() at call time, so edits saved by the settings screen apply on the next
 * call. drawFormattedText splits a string at section-sign codes and passes each segment to the
 * renderer with its own color.
 */
package net.nortezo.smoothchat;

import net.minecraft.class_34;

public final class SmoothChatAnimations {
    /**
     * Offset returned when open progress is 0; it shrinks to 0 as progress reaches 1.
     */
    public static final float CHAT_OPEN_OFFSET = 14.0f;
    private static boolean chatOpen = false;
    private static float chatOpenProgress = 0.0f;
    /**
     * Progress as of the previous tick, kept so getChatOpenProgress can interpolate between two
     * ticks.
     */
    private static float chatOpenProgressPrev = 0.0f;

    private SmoothChatAnimations() {
    }

    public static void onChatOpen() {
        chatOpen = true;
        // Both values restart at 0, so each opening slides in from the full offset instead of
        // resuming a half-closed animation, and interpolation does not jump.
        chatOpenProgress = 0.0f;
        chatOpenProgressPrev = 0.0f;
    }

    public static void onChatClose() {
        // Only the target changes here; progress falls back toward 0 over the following ticks.
        chatOpen = false;
    }

    public static boolean isChatOpen() {
        return chatOpen;
    }

    public static void tickChatOpen() {
        // Saved before stepping so the previous and current values bracket this tick for
        // interpolation.
        chatOpenProgressPrev = chatOpenProgress;
        float target = chatOpen ? 1.0f : 0.0f;
        // With chatOpenSlideTicks 10 the step is 0.1, so progress takes 10 ticks from 0 to 1; min
        // and max stop it at the target without overshoot.
        float step = getChatOpenStep();
        if (chatOpenProgress < target) {
            chatOpenProgress = Math.min(target, chatOpenProgress + step);
        } else if (chatOpenProgress > target) {
            chatOpenProgress = Math.max(target, chatOpenProgress - step);
        }
    }

    public static float getChatOpenOffset(float tickDelta) {
        if (!SmoothChatConfig.get().chatOpenSlideEnabled) {
            return 0.0f;
        }
        float progress = getChatOpenProgress(tickDelta);
        float eased = easeOutCubic(progress);
        // Example: progress 0.5 eases to 0.875, giving (1 - 0.875) * 14 = 1.75.
        return (1.0f - eased) * CHAT_OPEN_OFFSET;
    }

    public static float getChatOpenProgress(float tickDelta) {
        // A tickDelta of 0 gives the previous tick's value and 1 the current one; the clamp keeps
        // deltas outside 0..1 from leaving that range.
        float progress = lerp(chatOpenProgressPrev, chatOpenProgress, tickDelta);
        return clamp(progress, 0.0f, 1.0f);
    }

    public static float getMessageSlideOffset(float age) {
        SmoothChatConfig config = SmoothChatConfig.get();
        float slideTicks = Math.max(0.0f, config.messageSlideTicks);
        // Zero slide ticks means no animation: progress is 1 and the offset 0. Example: age 2.5
        // with 5 ticks gives 0.5, eased 0.875, so an offset of 100 becomes 12.5.
        float progress = slideTicks <= 0.0f ? 1.0f : age / slideTicks;
        progress = clamp(progress, 0.0f, 1.0f);
        float eased = easeOutCubic(progress);
        float offset = Math.max(0.0f, config.messageSlideOffset);
        return (1.0f - eased) * offset;
    }

    public static float getMessageFadeIn(float age) {
        SmoothChatConfig config = SmoothChatConfig.get();
        if (!config.fadeInEnabled) {
            return 1.0f;
        }
        float fadeTicks = Math.max(0.0f, config.fadeInTicks);
        // With fadeInTicks 50, an age of 25 gives progress 0.5 and a factor of 0.875.
        float progress = fadeTicks <= 0.0f ? 1.0f : age / fadeTicks;
        progress = clamp(progress, 0.0f, 1.0f);
        return easeOutCubic(progress);
    }

    public static float getChatOpacity() {
        return clamp(SmoothChatConfig.get().chatOpacity, 0.0f, 1.0f);
    }

    public static float getChatBackgroundOpacity() {
        return clamp(SmoothChatConfig.get().chatBackgroundOpacity, 0.0f, 1.0f);
    }

    public static int getRawAlpha(int color) {
        return (color >> 24) & 0xFF;
    }

    public static int getBaseAlpha(int color) {
        int alpha = getRawAlpha(color);
        // A zero alpha byte counts as fully opaque, so a plain 0xRRGGBB color is still drawn
        // visible.
        return alpha == 0 ? 255 : alpha;
    }

    public static int applyChatOpacity(int color) {
        int baseAlpha = getBaseAlpha(color);
        int newAlpha = Math.round(baseAlpha * getChatOpacity());
        // Example: alpha 255 at opacity 0.01 rounds to 3 and is raised to 4; only a result of
        // exactly 0 stays invisible.
        if (newAlpha > 0 && newAlpha < 4) {
            newAlpha = 4;
        }
        newAlpha = clampAlpha(newAlpha);
        return (color & 0x00FFFFFF) | (newAlpha << 24);
    }

    public static int applyChatBackgroundOpacity(int color) {
        int alpha = getRawAlpha(color);
        // A fully transparent background is returned as is instead of being made opaque through
        // getBaseAlpha.
        if (alpha == 0) {
            return color;
        }

        // Scale the existing alpha instead of the base alpha (which is 255 if 0)
        int newAlpha = Math.round(alpha * getChatBackgroundOpacity());

        // Raise tiny nonzero alphas to a minimum of 4
        if (newAlpha > 0 && newAlpha < 4) {
            newAlpha = 4;
        }

        newAlpha = clampAlpha(newAlpha);
        return (color & 0x00FFFFFF) | (newAlpha << 24);
    }

    public static float getMessageFadeOutProgress(int baseAlpha) {
        // Alpha 255 gives 0 and alpha 0 gives 1, so progress grows as the message fades.
        float progress = 1.0f - (baseAlpha / 255.0f);
        return clamp(progress, 0.0f, 1.0f);
    }

    public static float getMessageSlideOutOffset(int rawAlpha) {
        // Alpha 0 yields no offset rather than the full offset the formula would give.
        if (rawAlpha <= 0) {
            return 0.0f;
        }

        float progress = getMessageFadeOutProgress(rawAlpha);
        float eased = easeOutCubic(progress);
        float offset = Math.max(0.0f, SmoothChatConfig.get().messageSlideOffset);
        // Example: rawAlpha 128 gives progress about 0.498, eased about 0.874, so an offset of 100
        // becomes about 87.4.
        return eased * offset;
    }

    // Draws text segment by segment, switching color at each section-sign code
    public static void drawFormattedText(class_34 renderer, String text, int x, int y, int color) {
        if (text == null || text.isEmpty()) {
            return;
        }

        int alpha = getBaseAlpha(color);
        // The alpha from getBaseAlpha is kept for every segment; only the RGB part changes at each
        // code.
        int currentColor = (alpha << 24) | (color & 0x00FFFFFF);
        StringBuilder segment = new StringBuilder();
        int cursorX = x;

        for (int i = 0; i < text.length(); i++) {
            char ch = text.charAt(i);
            // A section sign as the last character fails the bound check and is appended as
            // ordinary text.
            if (ch == '\u00A7' && i + 1 < text.length()) {
                if (segment.length() > 0) {
                    String part = segment.toString();
                    // The pending segment is flushed in the old color before the switch, and
                    // cursorX advances by method_1901 of that part so the next segment starts
                    // after it.
                    renderer.method_1903(part, cursorX, y, currentColor);
                    cursorX += renderer.method_1901(part);
                    segment.setLength(0);
                }

                char code = Character.toLowerCase(text.charAt(i + 1));
                int index = "0123456789abcdef".indexOf(code);
                // Any code character outside the sixteen hex digits falls back to index 15.
                if (index < 0) {
                    index = 15;
                }

                currentColor = (alpha << 24) | getColorFromIndex(index);
                // Skips the code character so it is not drawn.
                i++;
            } else {
                segment.append(ch);
            }
        }

        // Draws whatever text follows the last code.
        if (segment.length() > 0) {
            renderer.method_1903(segment.toString(), cursorX, y, currentColor);
        }
    }

    // Maps a 0-15 color code to RGB; index 6 gets extra red
    private static int getColorFromIndex(int index) {
        // Bit 3 adds 85 to every channel and bits 2, 1, 0 add 170 to red, green, blue. Example:
        // index 12 gives 255, 85, 85; index 6 gives 170, 170, 0, then red becomes 255.
        int base = (index >> 3 & 1) * 85;
        int red = (index >> 2 & 1) * 170 + base;
        int green = (index >> 1 & 1) * 170 + base;
        int blue = (index & 1) * 170 + base;
        if (index == 6) {
            red += 85;
        }
        return red << 16 | green << 8 | blue;
    }

    private static float getChatOpenStep() {
        float ticks = Math.max(0.0f, SmoothChatConfig.get().chatOpenSlideTicks);
        if (ticks <= 0.0f) {
            // Zero ticks finishes the animation in one tick and avoids dividing by zero.
            return 1.0f;
        }
        return 1.0f / ticks;
    }

    private static float lerp(float start, float end, float delta) {
        return start + (end - start) * delta;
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

    private static int clampAlpha(int alpha) {
        if (alpha < 0) {
            return 0;
        }
        if (alpha > 255) {
            return 255;
        }
        return alpha;
    }

    private static float easeOutCubic(float t) {
        float inv = 1.0f - t;
        // t = 0 gives 0, t = 1 gives 1 and t = 0.5 gives 0.875, so motion starts fast and slows at
        // the end.
        return 1.0f - inv * inv * inv;
    }
}
