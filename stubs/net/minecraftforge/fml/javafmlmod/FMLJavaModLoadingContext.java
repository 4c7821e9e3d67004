/* Stand-in for Forge's FMLJavaModLoadingContext, handed to a mod's constructor; the mod uses nothing of it. */
package net.minecraftforge.fml.javafmlmod;

public class FMLJavaModLoadingContext {
}
