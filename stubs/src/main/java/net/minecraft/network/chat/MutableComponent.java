// Stand-in for Minecraft's MutableComponent.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.List;
import java.util.function.UnaryOperator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.ChatFormatting;
import net.minecraft.locale.Language;

public class MutableComponent implements Component {
    private static final Pattern ARG = Pattern.compile("%(?:(\\d+)\\$)?([s%])");

    private final String text;
    private final String key;
    private final Object[] args;
    private final List<Component> siblings = new ArrayList<>();
    private Style style = Style.EMPTY;

    MutableComponent(String text, String key, Object[] args) {
        this.text = text;
        this.key = key;
        this.args = args;
    }

    /** Literal text, or null for a translatable component. */
    public String text() {
        return text;
    }

    /** Translation key, or null for a literal component. */
    public String key() {
        return key;
    }

    public Object[] args() {
        return args.clone();
    }

    @Override
    public Style getStyle() {
        return style;
    }

    @Override
    public List<Component> getSiblings() {
        return siblings;
    }

    public MutableComponent append(Component sibling) {
        siblings.add(sibling);
        return this;
    }

    public MutableComponent withStyle(ChatFormatting... formats) {
        for (ChatFormatting format : formats) style = style.applyFormat(format);
        return this;
    }

    public MutableComponent withStyle(UnaryOperator<Style> modifier) {
        style = modifier.apply(style);
        return this;
    }

    @Override
    public MutableComponent copy() {
        MutableComponent copy = new MutableComponent(text, key, args);
        copy.style = style;
        // Siblings are deep-copied here, while Minecraft's copy reuses the same sibling objects in
        // a new list.
        for (Component sibling : siblings) copy.siblings.add(sibling.copy());
        return copy;
    }

    @Override
    public String getString() {
        StringBuilder out = new StringBuilder(text != null ? text : translate());
        for (Component sibling : siblings) out.append(sibling.getString());
        return out.toString();
    }

    /** Fills %s and %n$s with the arguments in order; a missing argument renders empty. */
    private String translate() {
        Matcher m = ARG.matcher(Language.getInstance().getOrDefault(key));
        StringBuilder out = new StringBuilder();
        int next = 0;
        while (m.find()) {
            String value = "%";
            if (m.group(2).equals("s")) {
                int index = m.group(1) != null ? Integer.parseInt(m.group(1)) - 1 : next++;
                // An argument index past the end gives an empty string in this stub, while
                // Minecraft raises a format error for it.
                Object arg = index < args.length ? args[index] : "";
                value = arg instanceof Component c ? c.getString() : String.valueOf(arg);
            }
            m.appendReplacement(out, Matcher.quoteReplacement(value));
        }
        return m.appendTail(out).toString();
    }

    @Override
    public String toString() {
        return (text != null ? "literal{" + text : "translation{" + key + ", " + List.of(args)) + ", " + siblings + "}";
    }
}
