/* Stand-in for Minecraft's SoundEvents: the sounds the mod plays. */
package net.minecraft.sounds;

import net.minecraft.resources.Identifier;

public final class SoundEvents {
    public static final SoundEvent EXPERIENCE_ORB_PICKUP = new SoundEvent(Identifier.parse("entity.experience_orb.pickup"));
    public static final SoundEvent ITEM_PICKUP = new SoundEvent(Identifier.parse("entity.item.pickup"));

    private SoundEvents() {
    }
}
