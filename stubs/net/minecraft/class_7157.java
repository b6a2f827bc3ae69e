// Stand-in for the game's command registry access handed to command registration, not the game's code.
package net.minecraft;

public final class class_7157 {
}
