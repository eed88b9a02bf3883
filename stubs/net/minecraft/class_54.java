// Stand-in for the game's player, and for the server it talks to: a sent chat line comes back into
// the HUD's chat, as a server echoes it.
package net.minecraft;

public class class_54 {
    private final Minecraft game;

    public class_54(Minecraft game) {
        this.game = game;
    }

    public void method_137(String message) {
        this.game.hud.addChatMessage("<Player> " + message);
    }
}
