/*
 * Enumerates the relation kinds, each with an integer code from getValue: Single is 10 and
 * Multiple is 20.
 */
package brand.standard.entities;

public enum ProductRelationType {

    Single(10),

    Multiple(20),;

    private final int value;

    ProductRelationType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
