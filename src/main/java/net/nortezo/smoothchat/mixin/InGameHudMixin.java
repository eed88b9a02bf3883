/*
 * Adds slide and fade animation to the chat lines drawn by method_1946 of class_588. A redirect on
 * every List.get call in that method records the last class_574 it returned. The later argument
 * edits use that element's field_2470 plus the stored tick delta as an age, so they rely on get
 * being called for a line just before its background and text are drawn. The head hook also moves
 * the chat-open animation forward while chat is closed.
 */
package net.nortezo.smoothchat.mixin;

import java.util.List;

import net.minecraft.class_34;
import net.minecraft.class_574;
import net.minecraft.class_588;
import net.nortezo.smoothchat.SmoothChatAnimations;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyArgs;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.invoke.arg.Args;

@Mixin(class_588.class)
public abstract class InGameHudMixin {
	@Shadow
	private List field_2545;

	@Unique
	private class_574 smoothchat$currentLine;
	@Unique
	private float smoothchat$tickDelta;
	/**
	 * Starts at 1.0 so that a first frame with a smaller delta already counts as a new tick.
	 */
	@Unique
	private float smoothchat$lastTickDelta = 1.0f;

	@Inject(method = "method_1946", at = @At("HEAD"))
	private void smoothchat$renderHead(float tickDelta, boolean screenOpen, int mouseX, int mouseY, CallbackInfo ci) {
		this.smoothchat$tickDelta = tickDelta;
		// A tickDelta smaller than the previous frame's is taken as the start of a new tick. This
		// keeps the open animation ticking while chat is closed; while it is open, the chat
		// screen's own tick hook does this.
		if (!SmoothChatAnimations.isChatOpen() && tickDelta < this.smoothchat$lastTickDelta) {
			SmoothChatAnimations.tickChatOpen();
		}
		this.smoothchat$lastTickDelta = tickDelta;
	}

	@Redirect(method = "method_1946", at = @At(value = "INVOKE", target = "Ljava/util/List;get(I)Ljava/lang/Object;"))
	private Object smoothchat$trackCurrentLine(List list, int index) {
		Object value = list.get(index);
		if (value instanceof class_574) {
			this.smoothchat$currentLine = (class_574)value;
		} else {
			// Any other element clears the tracked line, so the edits below fall back to plain
			// drawing with only the opacity change.
			this.smoothchat$currentLine = null;
		}
		return value;
	}

	@ModifyArgs(method = "method_1946", at = @At(value = "INVOKE", target = "Lorg/lwjgl/opengl/GL11;glTranslatef(FFF)V", ordinal = 2))
	private void smoothchat$offsetChatOpen(Args args, float tickDelta, boolean screenOpen, int mouseX, int mouseY) {
		// Adds the chat-open offset to the Y argument of the third glTranslatef call in
		// method_1946.
		args.set(1, (Float) args.get(1) + SmoothChatAnimations.getChatOpenOffset(tickDelta));
	}

	@ModifyArgs(method = "method_1946", at = @At(value = "INVOKE", target = "Lnet/minecraft/class_588;method_1932(IIIII)V", ordinal = 1))
	private void smoothchat$offsetChatBackground(Args args) {
		if (this.smoothchat$currentLine != null) {
			float age = this.smoothchat$currentLine.field_2470 + this.smoothchat$tickDelta;
			int color = args.get(4);
			int rawAlpha = SmoothChatAnimations.getRawAlpha(color);
			// The raw alpha is doubled and one is added, capped at 255, before the slide-out
			// offset is looked up. For example, raw 100 gives 201 and raw 200 gives 401, capped to
			// 255. Both x edges then move left by the rounded offset so the background follows its
			// text.
			int slideOutAlpha = rawAlpha * 2 + 1;
			if (slideOutAlpha > 255) {
				slideOutAlpha = 255;
			}
			float offset = SmoothChatAnimations.getMessageSlideOffset(age) + SmoothChatAnimations.getMessageSlideOutOffset(slideOutAlpha);
			int rounded = Math.round(offset);
			if (rounded != 0) {
				args.set(0, (Integer) args.get(0) - rounded);
				args.set(2, (Integer) args.get(2) - rounded);
			}
			args.set(4, SmoothChatAnimations.applyChatBackgroundOpacity(color));
		} else {
			int color = args.get(4);
			args.set(4, SmoothChatAnimations.applyChatBackgroundOpacity(color));
		}
	}

	@Redirect(method = "method_1946", at = @At(value = "INVOKE", target = "Lnet/minecraft/class_34;method_1903(Ljava/lang/String;III)V", ordinal = 5))
	private void smoothchat$drawChatLine(class_34 renderer, String text, int x, int y, int color) {
		if (this.smoothchat$currentLine == null) {
			renderer.method_1903(text, x, y, color);
			return;
		}
		float age = this.smoothchat$currentLine.field_2470 + this.smoothchat$tickDelta;
		int rawAlpha = SmoothChatAnimations.getRawAlpha(color);
		int baseAlpha = SmoothChatAnimations.getBaseAlpha(color);
		float slideIn = SmoothChatAnimations.getMessageSlideOffset(age);
		float slideOut = SmoothChatAnimations.getMessageSlideOutOffset(rawAlpha);
		int adjustedX = x - Math.round(slideIn + slideOut);
		float fadeIn = SmoothChatAnimations.getMessageFadeIn(age);
		float opacity = SmoothChatAnimations.getChatOpacity();
		int newAlpha = Math.round(baseAlpha * fadeIn * opacity);
		// Alphas from 1 to 3 are raised to 4, and anything at or below 0 ends as 0, so after
		// clamping the line is skipped only when the result is 0. Example: base 200 with fade-in
		// 0.5 and opacity 0.5 gives 50.
		if (newAlpha > 0 && newAlpha < 4) {
			newAlpha = 4;
		}
		if (newAlpha < 0) {
			newAlpha = 0;
		} else if (newAlpha > 255) {
			newAlpha = 255;
		}
		if (newAlpha < 4) {
			return;
		}
		// Keeps the RGB bits of color and replaces only the top byte with the new alpha.
		int adjustedColor = (color & 0xFFFFFF) | (newAlpha << 24);
		SmoothChatAnimations.drawFormattedText(renderer, text, adjustedX, y, adjustedColor);
	}
}
