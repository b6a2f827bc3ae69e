/*
 * Draws a square button with a 16-pixel item or texture icon at its centre instead of text, and
 * uses the label as its tooltip. The fill and outline show three states: selected (gold),
 * method_49606() with field_22763 (bright) and neither. When field_22763 is false, a texture is
 * tinted faint and a dark layer covers the whole button. A click runs onPress.
 */
package net.welvazo.bde.client.screen.widget;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_10799;
import net.minecraft.class_11909;
import net.minecraft.class_1799;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_332;
import net.minecraft.class_339;
import net.minecraft.class_6382;
import net.minecraft.class_7919;

/** Square button drawing an item stack or a texture instead of a text label. Dimmed while
 * inactive. */
@Environment(EnvType.CLIENT)
public class IconButton extends class_339 {
	/** Same as {@link SidePanel#GOLD}. */
	private static final int GOLD = 0xFFE8C547;

	/**
	 * Sealed, so the switch in the render method covers both records with no default branch.
	 */
	@Environment(EnvType.CLIENT)
	public sealed interface Icon permits ItemIcon, TextureIcon {}

	@Environment(EnvType.CLIENT)
	public record ItemIcon(class_1799 stack) implements Icon {}

	@Environment(EnvType.CLIENT)
	public record TextureIcon(class_2960 texture) implements Icon {}

	private final Icon icon;
	private final Runnable onPress;
	private boolean selected;

	/**
	 * Width and height both come from size.
	 */
	public IconButton(int x, int y, int size, Icon icon, class_2561 label, Runnable onPress) {
		super(x, y, size, size, label);
		this.icon = icon;
		this.onPress = onPress;
		method_47400(class_7919.method_47407(label));
	}

	public static Icon item(class_1799 stack) {
		return new ItemIcon(stack);
	}

	public static Icon texture(class_2960 texture) {
		return new TextureIcon(texture);
	}

	/** Marks the button as selected; it then draws with a gold outline. */
	public IconButton selected(boolean value) {
		this.selected = value;
		return this;
	}

	@Override
	protected void method_48579(class_332 graphics, int mouseX, int mouseY, float partialTick) {
		int x0 = method_46426();
		int y0 = method_46427();
		int x1 = x0 + field_22758;
		int y1 = y0 + field_22759;
		// Selected wins over the hover look; a button that is not selected only brightens when
		// method_49606() and field_22763 both hold.
		int fill = selected ? 0x50E8C547 : method_49606() && field_22763 ? 0x40FFFFFF : 0x28FFFFFF;
		graphics.method_25294(x0, y0, x1, y1, fill);
		if (selected) {
			graphics.method_73198(x0, y0, field_22758, field_22759, GOLD);
		} else if (method_49606() && field_22763) {
			graphics.method_73198(x0, y0, field_22758, field_22759, 0x90FFFFFF);
		}
		// Centres a 16-pixel icon; a 20-pixel button puts it 2 pixels in.
		int ix = x0 + (field_22758 - 16) / 2;
		int iy = y0 + (field_22759 - 16) / 2;
		// Dimmed tint for texture icons while inactive.
		int tint = field_22763 ? 0xFFFFFFFF : 0x70FFFFFF;
		switch (icon) {
			case ItemIcon item -> graphics.method_51427(item.stack(), ix, iy);
			// The tint reaches only textures; item stacks are dimmed solely by the overlay below.
			case TextureIcon texture -> graphics.method_25291(class_10799.field_56883, texture.texture(), ix, iy,
					0.0F, 0.0F, 16, 16, 16, 16, tint);
		}
		// Drawn after the icon so the dark layer covers it too.
		if (!field_22763) graphics.method_25294(x0, y0, x1, y1, 0x60101014);
	}

	@Override
	public void method_25348(class_11909 event, boolean doubleClick) {
		// Every click delivered here runs onPress; a double click is not treated differently.
		onPress.run();
	}

	@Override
	protected void method_47399(class_6382 output) {
		method_37021(output);
	}
}
