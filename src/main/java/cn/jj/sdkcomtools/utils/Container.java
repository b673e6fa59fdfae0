package cn.jj.sdkcomtools.utils;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Small holders shared by the utilities.
 */
public class Container {

    /**
     * A slot that a call fills for its caller.
     */
    public static class Ref<T> {
        private T value;

        public Ref() {
        }

        public T get() {
            return value;
        }

        public void set(T value) {
            this.value = value;
        }
    }

    /**
     * One row of a query: column name to text.
     */
    public static class TableRow {
        private final Map<String, String> columns = new LinkedHashMap<String, String>();

        public void add(String column, String value) {
            columns.put(column, value);
        }

        public String get(String column) {
            return columns.get(column);
        }

        @Override
        public String toString() {
            return columns.toString();
        }
    }

    public static class StringPair {
        public final String first;
        public final String second;

        public StringPair(String first, String second) {
            this.first = first;
            this.second = second;
        }
    }
}
