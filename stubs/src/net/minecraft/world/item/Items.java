/* Stand-in for Minecraft's Items: the item types the mod and the kits name, registered by id. */
package net.minecraft.world.item;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;

public final class Items {
    public static final Item AIR = register("air");
    public static final Item NETHERITE_SWORD = register("netherite_sword");
    public static final Item NETHERITE_AXE = register("netherite_axe");
    public static final Item SPLASH_POTION = register("splash_potion");
    public static final Item GRASS_BLOCK = register("grass_block");
    public static final Item GOLDEN_APPLE = register("golden_apple");
    public static final Item TOTEM_OF_UNDYING = register("totem_of_undying");
    public static final Item NETHERITE_INGOT = register("netherite_ingot");
    public static final Item MACE = register("mace");
    public static final Item BOW = register("bow");
    public static final Item END_CRYSTAL = register("end_crystal");
    public static final Item SHIELD = register("shield");
    public static final Item ENDER_PEARL = register("ender_pearl");
    public static final Item TRIDENT = register("trident");
    public static final Item NETHER_STAR = register("nether_star");

    private static Item register(String id) {
        return BuiltInRegistries.ITEM.register(Identifier.withDefaultNamespace(id), new Item());
    }
}
