/* Stand-in for Minecraft's GUI render pipelines. */
package net.minecraft.client.gui;

public enum GuiPipeline { TEXTURED }
