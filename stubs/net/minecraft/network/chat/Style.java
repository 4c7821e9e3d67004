/* Stand-in for Minecraft's chat Style: colour and italics (the console shows plain text only). */
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;

public record Style(ChatFormatting color, Boolean italic) {
    public static final Style EMPTY = new Style(null, null);

    public Style withColor(ChatFormatting newColor) {
        return new Style(newColor, italic);
    }

    public Style withItalic(Boolean newItalic) {
        return new Style(color, newItalic);
    }
}
