// Stand-in for the game's equipment slots, by saved name, not the game's code.
package net.minecraft;

public enum class_1304 {
    // In the order the mannequin panel lists them.
    field_6173("mainhand"),
    field_6171("offhand"),
    field_6169("head"),
    field_6174("chest"),
    field_6172("legs"),
    field_6166("feet");

    private final String name;

    class_1304(String name) {
        this.name = name;
    }

    /** The saved name, the key in a mannequin's equipment compound. */
    public String method_15434() {
        return name;
    }
}
