/*
 * Replaces the single-line text editing of class_211 with a caret-and-selection editor over
 * field_786. It also adds a sent-message history shared by every instance, and wraps its drawing
 * in a vertical slide taken from SmoothChatAnimations. Key presses reach smoothchat$keyPressed,
 * which hands each key to a small editing helper and cancels the original method_117 for each key
 * it handles; keys it ignores fall through to that original method. The helpers keep
 * smoothchat$cursorPos and smoothchat$selectionPos within field_786, and the render hook clamps
 * them again before drawing the text split around the selection. The open, close and tick hooks
 * pass straight to SmoothChatAnimations.
 */
package net.nortezo.smoothchat.mixin;

import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_211;
import net.minecraft.class_32;
import net.nortezo.smoothchat.SmoothChatAnimations;

import org.lwjgl.input.Keyboard;
import org.lwjgl.opengl.GL11;
import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = class_211.class, priority = 2000)
public abstract class ChatScreenMixin extends class_32 {
	@Shadow
	protected String field_786;

	@Shadow
	private int field_787;

	/**
	 * Used only as a set of allowed characters: a typed character or a pasted character is kept
	 * only if indexOf finds it here.
	 */
	@Final
	@Shadow
	private static String field_788;

	@Unique
	private static final int smoothchat$historyLimit = 50;
	/**
	 * Static, so every instance of this screen shares one history and it outlives closing and
	 * reopening; past smoothchat$historyLimit the oldest entry is dropped.
	 */
	@Unique
	private static final List<String> smoothchat$history = new ArrayList<>();
	/**
	 * -1 means the user is editing their own draft; any other value indexes smoothchat$history.
	 */
	@Unique
	private static int smoothchat$historyIndex = -1;
	/**
	 * The text field_786 held before history browsing began, put back when the user steps past the
	 * newest entry.
	 */
	@Unique
	private static String smoothchat$historyDraft = "";

	/**
	 * Caret index into field_786; smoothchat$selectionPos is the selection anchor, and the two are
	 * equal when nothing is selected. Shift movement moves only the caret, so the anchor stays put
	 * and the selection grows.
	 */
	@Unique
	private int smoothchat$cursorPos;
	@Unique
	private int smoothchat$selectionPos;

	@Inject(method = "method_119", at = @At("HEAD"))
	private void smoothchat$init(CallbackInfo ci) {
		SmoothChatAnimations.onChatOpen();
		// Each opening starts outside history browsing, with the existing text as the draft and
		// the caret at its end.
		smoothchat$historyIndex = -1;
		smoothchat$historyDraft = this.field_786;
		this.smoothchat$cursorPos = this.field_786.length();
		this.smoothchat$selectionPos = this.smoothchat$cursorPos;
	}

	@Inject(method = "method_133", at = @At("HEAD"))
	private void smoothchat$removed(CallbackInfo ci) {
		SmoothChatAnimations.onChatClose();
	}

	@Inject(method = "method_122", at = @At("HEAD"))
	private void smoothchat$tick(CallbackInfo ci) {
		SmoothChatAnimations.tickChatOpen();
	}

	@Inject(method = "method_124", at = @At("TAIL"))
	private void smoothchat$mouseClicked(int mouseX, int mouseY, int button, CallbackInfo ci) {
		// Runs after the original click handling and, wherever the click landed, drops any
		// selection and puts the caret at the end of field_786.
		this.smoothchat$cursorPos = this.field_786.length();
		this.smoothchat$selectionPos = this.smoothchat$cursorPos;
	}

	@Inject(method = "method_117", at = @At("HEAD"), cancellable = true)
	private void smoothchat$keyPressed(char character, int keyCode, CallbackInfo ci) {
		if (keyCode == 1) {
			this.field_151.method_2112(null);
			ci.cancel();
			return;
		}
		// The text is trimmed first, so blank input sends nothing. A non-empty message goes into
		// history even when method_2124 returns true, and field_2806.method_137 receives it only
		// when method_2124 returns false; method_2112(null) is called in every case.
		if (keyCode == 28 || keyCode == 156) {
			String message = this.field_786.trim();
			if (!message.isEmpty()) {
				smoothchat$addToHistory(message);
				if (!this.field_151.method_2124(message)) {
					this.field_151.field_2806.method_137(message);
				}
			}

			this.field_151.method_2112(null);
			ci.cancel();
			return;
		}

		boolean ctrl = smoothchat$isCtrlDown();
		boolean shift = smoothchat$isShiftDown();

		// These four shortcuts apply only while a control key is down. Other keys pressed with
		// control still reach the checks below, but the final character insert is skipped.
		if (ctrl) {
			if (keyCode == 30) {
				smoothchat$selectAll();
				ci.cancel();
				return;
			}
			if (keyCode == 46) {
				smoothchat$copySelection();
				ci.cancel();
				return;
			}
			if (keyCode == 47) {
				smoothchat$pasteFromClipboard();
				ci.cancel();
				return;
			}
			if (keyCode == 45) {
				smoothchat$cutSelection();
				ci.cancel();
				return;
			}
		}

		if (keyCode == 14) {
			smoothchat$backspace();
			ci.cancel();
			return;
		}
		if (keyCode == 211) {
			smoothchat$deleteForward();
			ci.cancel();
			return;
		}

		if (keyCode == 203) {
			smoothchat$moveCursorBy(-1, shift);
			ci.cancel();
			return;
		}
		if (keyCode == 205) {
			smoothchat$moveCursorBy(1, shift);
			ci.cancel();
			return;
		}
		// The first press saves field_786 as the draft and jumps to the newest entry; later
		// presses step toward older entries and stop at index 0 without wrapping. Example: with
		// three entries, presses show index 2, then 1, then 0, then 0 again.
		if (keyCode == 200) {
			if (smoothchat$historyIndex == -1) {
				if (!smoothchat$history.isEmpty()) {
					smoothchat$historyDraft = this.field_786;
					smoothchat$historyIndex = smoothchat$history.size() - 1;
					smoothchat$setTextFromHistory();
				}
			} else if (smoothchat$historyIndex > 0) {
				smoothchat$historyIndex--;
				smoothchat$setTextFromHistory();
			}
			ci.cancel();
			return;
		}
		// Steps toward newer entries, and stepping past the newest restores the draft and sets the
		// index back to -1. When not browsing, this key is not cancelled and falls through to the
		// checks below and to the original handler.
		if (keyCode == 208) {
			if (smoothchat$historyIndex != -1) {
				if (smoothchat$historyIndex < smoothchat$history.size() - 1) {
					smoothchat$historyIndex++;
					smoothchat$setTextFromHistory();
				} else {
					smoothchat$historyIndex = -1;
					smoothchat$setText(smoothchat$historyDraft);
				}
				ci.cancel();
				return;
			}
		}
		if (keyCode == 199) {
			smoothchat$moveCursorTo(0, shift);
			ci.cancel();
			return;
		}
		if (keyCode == 207) {
			smoothchat$moveCursorTo(this.field_786.length(), shift);
			ci.cancel();
			return;
		}

		// Only characters found in field_788 are inserted; anything else goes to the original
		// method_117.
		if (!ctrl && field_788.indexOf(character) >= 0) {
			smoothchat$insertText(Character.toString(character));
			ci.cancel();
		}
	}

	@Inject(method = "method_118", at = @At("HEAD"), cancellable = true)
	private void smoothchat$render(int mouseX, int mouseY, float delta, CallbackInfo ci) {
		// Clamping comes first so the substring calls below stay in range even if field_786 became
		// shorter than the stored positions.
		this.smoothchat$clampSelection();
		float offsetY = SmoothChatAnimations.getChatOpenOffset(delta);
		// Everything up to the matching pop is shifted by the open offset. Both exit paths pop
		// before calling super, which keeps the matrix stack balanced.
		GL11.glPushMatrix();
		GL11.glTranslatef(0.0f, offsetY, 0.0f);
		int backgroundColor = SmoothChatAnimations.applyChatBackgroundOpacity(0x80000000);
		// Draws the bar only when the alpha byte is nonzero. 0x80000000 is black at alpha 0x80
		// before opacity is applied.
		if (backgroundColor >>> 24 != 0) {
			method_1932(2, this.field_153 - 14, this.field_152 - 2, this.field_153 - 2, backgroundColor);
		}

		float chatOpacity = SmoothChatAnimations.getChatOpacity();
		// At zero opacity only the bar is drawn; the text, highlight and caret are skipped, but
		// super.method_118 still runs and the original body is still cancelled.
		if (chatOpacity <= 0.0f) {
			GL11.glPopMatrix();
			super.method_118(mouseX, mouseY, delta);
			ci.cancel();
			return;
		}
		int textColor = SmoothChatAnimations.applyChatOpacity(0xE0E0E0);
		int selectedTextColor = SmoothChatAnimations.applyChatOpacity(0xFFFFFF);
		int x = 4;
		int y = this.field_153 - 12;
		String prefix = "> ";
		method_1937(this.field_156, prefix, x, y, textColor);
		int prefixWidth = this.field_156.method_1901(prefix);
		int textX = x + prefixWidth;

		// The text is drawn in three pieces around the selection so the selected run can sit on a
		// highlight in a brighter color. Each piece starts at the x where the width of the pieces
		// before it ends.
		int start = Math.min(this.smoothchat$cursorPos, this.smoothchat$selectionPos);
		int end = Math.max(this.smoothchat$cursorPos, this.smoothchat$selectionPos);
		String before = this.field_786.substring(0, start);
		String selected = this.field_786.substring(start, end);
		String after = this.field_786.substring(end);

		method_1937(this.field_156, before, textX, y, textColor);
		int beforeWidth = this.field_156.method_1901(before);
		int selectedWidth = this.field_156.method_1901(selected);
		if (start != end) {
			int selX = textX + beforeWidth;
			method_1932(selX, y - 1, selX + selectedWidth, y + 8, 0x800000FF);
			method_1937(this.field_156, selected, selX, y, selectedTextColor);
		}

		int afterX = textX + beforeWidth + selectedWidth;
		method_1937(this.field_156, after, afterX, y, textColor);

		// The caret blinks: it is shown while field_787 / 6 is even, so values 0 to 5 and 12 to 17
		// show it and 6 to 11 hide it. It sits after the text before smoothchat$cursorPos,
		// whichever end of the selection that is.
		if (this.field_787 / 6 % 2 == 0) {
			int caretX = textX + this.field_156.method_1901(this.field_786.substring(0, this.smoothchat$cursorPos));
			method_1937(this.field_156, "_", caretX, y, textColor);
		}
		GL11.glPopMatrix();
		super.method_118(mouseX, mouseY, delta);
		ci.cancel();
	}

	@Unique
	private void smoothchat$selectAll() {
		// Puts the anchor at 0 and the caret at the end, so a copy or cut that follows takes all
		// of field_786.
		this.smoothchat$cursorPos = this.field_786.length();
		this.smoothchat$selectionPos = 0;
	}

	@Unique
	private void smoothchat$copySelection() {
		if (!this.smoothchat$hasSelection()) {
			return;
		}
		int start = this.smoothchat$getSelectionStart();
		int end = this.smoothchat$getSelectionEnd();
		String selection = this.field_786.substring(start, end);
		// Writes to the AWT system clipboard. With no selection the method returns above and the
		// clipboard is left as it was.
		Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new StringSelection(selection), null);
	}

	@Unique
	private void smoothchat$cutSelection() {
		if (!this.smoothchat$hasSelection()) {
			return;
		}
		// Copies before deleting, because deleteSelection collapses both positions to the start of
		// the range.
		this.smoothchat$copySelection();
		this.smoothchat$deleteSelection();
	}

	@Unique
	private void smoothchat$pasteFromClipboard() {
		String clipboard = class_32.method_129();
		// A null result leaves the text unchanged. Otherwise characters not in field_788 are
		// dropped, so a paste with no allowed characters inserts nothing.
		if (clipboard == null) {
			return;
		}
		clipboard = this.smoothchat$filterText(clipboard);
		this.smoothchat$insertText(clipboard);
	}

	@Unique
	private void smoothchat$insertText(String value) {
		if (value.isEmpty()) {
			return;
		}
		int start = this.smoothchat$getSelectionStart();
		int end = this.smoothchat$getSelectionEnd();
		String before = this.field_786.substring(0, start);
		String after = this.field_786.substring(end);
		int maxInsert = 100 - before.length() - after.length();
		if (maxInsert <= 0) {
			return;
		}
		if (value.length() > maxInsert) {
			value = value.substring(0, maxInsert);
		}
		this.field_786 = before + value + after;
		this.smoothchat$cursorPos = start + value.length();
		this.smoothchat$selectionPos = this.smoothchat$cursorPos;
	}

	@Unique
	private void smoothchat$backspace() {
		// A selection is deleted as a whole instead of one character; with no selection the
		// character left of the caret goes, and at position 0 nothing changes.
		if (this.smoothchat$hasSelection()) {
			this.smoothchat$deleteSelection();
			return;
		}
		if (this.smoothchat$cursorPos <= 0 || this.field_786.isEmpty()) {
			return;
		}
		int newPos = this.smoothchat$cursorPos - 1;
		this.field_786 = this.field_786.substring(0, newPos) + this.field_786.substring(this.smoothchat$cursorPos);
		this.smoothchat$cursorPos = newPos;
		this.smoothchat$selectionPos = this.smoothchat$cursorPos;
	}

	@Unique
	private void smoothchat$deleteForward() {
		if (this.smoothchat$hasSelection()) {
			this.smoothchat$deleteSelection();
			return;
		}
		// Removes the character right of the caret and leaves the caret where it is; at the end of
		// field_786 nothing changes.
		if (this.smoothchat$cursorPos >= this.field_786.length()) {
			return;
		}
		this.field_786 = this.field_786.substring(0, this.smoothchat$cursorPos) + this.field_786.substring(this.smoothchat$cursorPos + 1);
		this.smoothchat$selectionPos = this.smoothchat$cursorPos;
	}

	@Unique
	private void smoothchat$deleteSelection() {
		int start = this.smoothchat$getSelectionStart();
		int end = this.smoothchat$getSelectionEnd();
		if (start == end) {
			return;
		}
		this.field_786 = this.field_786.substring(0, start) + this.field_786.substring(end);
		this.smoothchat$cursorPos = start;
		this.smoothchat$selectionPos = start;
	}

	@Unique
	private void smoothchat$setTextFromHistory() {
		// Ignores an index outside the list; setText then puts the caret at the end of the entry.
		if (smoothchat$historyIndex < 0 || smoothchat$historyIndex >= smoothchat$history.size()) {
			return;
		}
		this.smoothchat$setText(smoothchat$history.get(smoothchat$historyIndex));
	}

	@Unique
	private void smoothchat$setText(String value) {
		// Null becomes empty and text longer than 100 characters is cut to 100, the same cap
		// insertText keeps; the selection collapses at the end.
		if (value == null) {
			value = "";
		}
		if (value.length() > 100) {
			value = value.substring(0, 100);
		}
		this.field_786 = value;
		this.smoothchat$cursorPos = value.length();
		this.smoothchat$selectionPos = this.smoothchat$cursorPos;
	}

	@Unique
	private void smoothchat$moveCursorBy(int delta, boolean shift) {
		this.smoothchat$moveCursorTo(this.smoothchat$cursorPos + delta, shift);
	}

	@Unique
	private void smoothchat$moveCursorTo(int position, boolean shift) {
		// Targets are clamped to 0..length, so moving left at 0 or right at the end leaves the
		// caret where it is.
		this.smoothchat$cursorPos = this.smoothchat$clampPosition(position);
		if (!shift) {
			this.smoothchat$selectionPos = this.smoothchat$cursorPos;
		}
	}

	@Unique
	private boolean smoothchat$hasSelection() {
		return this.smoothchat$cursorPos != this.smoothchat$selectionPos;
	}

	@Unique
	private int smoothchat$getSelectionStart() {
		return Math.min(this.smoothchat$cursorPos, this.smoothchat$selectionPos);
	}

	@Unique
	private int smoothchat$getSelectionEnd() {
		return Math.max(this.smoothchat$cursorPos, this.smoothchat$selectionPos);
	}

	@Unique
	private int smoothchat$clampPosition(int position) {
		if (position < 0) {
			return 0;
		}
		int length = this.field_786.length();
		if (position > length) {
			return length;
		}
		return position;
	}

	@Unique
	private void smoothchat$clampSelection() {
		this.smoothchat$cursorPos = this.smoothchat$clampPosition(this.smoothchat$cursorPos);
		this.smoothchat$selectionPos = this.smoothchat$clampPosition(this.smoothchat$selectionPos);
	}

	@Unique
	private String smoothchat$filterText(String input) {
		if (input.isEmpty()) {
			return "";
		}
		StringBuilder builder = new StringBuilder();
		// Keeps only the characters present in field_788, in their original order.
		for (int i = 0; i < input.length(); i++) {
			char ch = input.charAt(i);
			if (field_788.indexOf(ch) >= 0) {
				builder.append(ch);
			}
		}
		return builder.toString();
	}

	@Unique
	private static void smoothchat$addToHistory(String message) {
		// Skips empty messages and a repeat of the most recent entry, so sending the same line
		// twice in a row stores it once; repeats that are not adjacent are kept. Adding a 51st
		// entry removes index 0 so the list stays at 50.
		if (message == null || message.isEmpty()) {
			return;
		}
		if (!smoothchat$history.isEmpty() && message.equals(smoothchat$history.get(smoothchat$history.size() - 1))) {
			return;
		}
		smoothchat$history.add(message);
		if (smoothchat$history.size() > smoothchat$historyLimit) {
			smoothchat$history.remove(0);
		}
	}

	@Unique
	private static boolean smoothchat$isCtrlDown() {
		// Reads the live key state through LWJGL instead of the key event, and is true if either
		// of two key codes is held.
		return Keyboard.isKeyDown(29) || Keyboard.isKeyDown(157);
	}

	@Unique
	private static boolean smoothchat$isShiftDown() {
		return Keyboard.isKeyDown(42) || Keyboard.isKeyDown(54);
	}
}
