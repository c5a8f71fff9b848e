/*
 * Stand-in for the platform's query filter: "=", "!=" and "in" on a field path, joined by and.
 * A reference compares by its id; numbers compare by value, and '1', "1", 1 and true are equal.
 */
package kd.bos.orm.query;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;

/**
 * Matches in memory against a loaded object: test compares the property's value under the operator
 * ("<>" as "!="), trying a decimal comparison before a string one, then requires every and-ed
 * filter to match too.
 */
public class QFilter {

    private final String property;
    private final String cp;
    private final Object value;
    private final List<QFilter> ands = new ArrayList<>();

    public QFilter(String property, String cp, Object value) {
        this.property = property;
        this.cp = cp.trim().toLowerCase();
        this.value = value;
    }

    public QFilter and(QFilter filter) {
        ands.add(filter);
        return this;
    }

    public QFilter[] toArray() {
        return new QFilter[]{this};
    }

    public boolean test(DynamicObject object) {
        Object actual = object.get(property);
        boolean match;
        switch (cp) {
            case "=":
                match = same(actual, value);
                break;
            case "!=":
            case "<>":
                match = !same(actual, value);
                break;
            case "in":
                Collection<?> values = value instanceof Collection ? (Collection<?>) value : Arrays.asList((Object[]) value);
                match = values.stream().anyMatch(candidate -> same(actual, candidate));
                break;
            default:
                throw new UnsupportedOperationException("operator " + cp);
        }
        return match && ands.stream().allMatch(filter -> filter.test(object));
    }

    private static boolean same(Object a, Object b) {
        a = normalize(a);
        b = normalize(b);
        if (a == null || b == null) {
            return a == b;
        }
        try {
            return new BigDecimal(a.toString()).compareTo(new BigDecimal(b.toString())) == 0;
        } catch (NumberFormatException e) {
            return a.toString().equals(b.toString());
        }
    }

    private static Object normalize(Object value) {
        if (value instanceof DynamicObject) {
            return ((DynamicObject) value).getPkValue();
        }
        if (value instanceof Boolean) {
            return (Boolean) value ? "1" : "0";
        }
        return value;
    }

    @Override
    public String toString() {
        return property + " " + cp + " " + value + (ands.isEmpty() ? "" : " and " + ands);
    }
}
