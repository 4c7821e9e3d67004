/* Stand-in for Brigadier's Message (Mojang's command library is not served here): a text with a plain form. */
package com.mojang.brigadier;

public interface Message {
    String getString();
}
