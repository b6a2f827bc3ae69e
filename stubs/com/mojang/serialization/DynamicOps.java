// Stand-in for DataFixerUpper's DynamicOps: the few primitives the stand-in codecs build on, not the library's code.
package com.mojang.serialization;

import java.util.Map;
import java.util.stream.Stream;

public interface DynamicOps<T> {
    T createNumeric(Number value, char kind);

    T createString(String value);

    T createList(Stream<T> values);

    T createIntList(int[] values);

    T createMap(Map<String, T> entries);

    DataResult<Number> getNumberValue(T input);

    DataResult<String> getStringValue(T input);

    DataResult<Stream<T>> getStream(T input);

    DataResult<int[]> getIntList(T input);

    DataResult<Map<String, T>> getMap(T input);
}
