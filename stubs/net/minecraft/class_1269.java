// Stand-in for the game's interaction results (success and pass), not the game's code.
package net.minecraft;

public interface class_1269 {
    class_1269 field_5814 = new Result("success");
    class_1269 field_5811 = new Result("pass");

    record Result(String name) implements class_1269 {
    }
}
