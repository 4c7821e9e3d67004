/* Stand-in for Minecraft's MutableComponent: a literal or translatable text with appended parts and a style. */
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.UnaryOperator;

import net.minecraft.ChatFormatting;

public class MutableComponent implements Component {
    private final String text; // the translation key when args is not null
    private final Object[] args;
    private final List<Component> siblings = new ArrayList<>();
    private Style style = Style.EMPTY;

    MutableComponent(String text, Object[] args) {
        this.text = text;
        this.args = args;
    }

    public MutableComponent append(Component sibling) {
        siblings.add(sibling);
        return this;
    }

    public MutableComponent append(String literal) {
        return append(Component.literal(literal));
    }

    public MutableComponent withStyle(ChatFormatting color) {
        return withStyle(style -> style.withColor(color));
    }

    public MutableComponent withStyle(UnaryOperator<Style> change) {
        style = change.apply(style);
        return this;
    }

    @Override
    public MutableComponent copy() {
        MutableComponent copy = new MutableComponent(text, args);
        copy.siblings.addAll(siblings);
        copy.style = style;
        return copy;
    }

    @Override
    public String getString() {
        // String.format throws on a malformed pattern, where the game shows the raw key instead.
        StringBuilder result = new StringBuilder(args == null ? text : String.format(LANGUAGE.getOrDefault(text, text),
                Arrays.stream(args).map(arg -> arg instanceof Component component ? component.getString() : arg).toArray()));
        siblings.forEach(sibling -> result.append(sibling.getString()));
        return result.toString();
    }

    /**
     * Plain text here; the game's toString gives a debug form with contents, siblings and style.
     */
    @Override
    public String toString() {
        return getString();
    }
}
