/* Stand-in for Minecraft's Identifier: namespace:path. */
package net.minecraft.resources;

public record Identifier(String namespace, String path) {
    /**
     * Nothing is checked here, where Minecraft throws on invalid characters.
     */
    public static Identifier fromNamespaceAndPath(String namespace, String path) { return new Identifier(namespace, path); }
    public static Identifier withDefaultNamespace(String path) { return new Identifier("minecraft", path); }

    public String getPath() { return path; }

    @Override
    public String toString() { return namespace + ":" + path; }
}
