/*
 * Three value-formatting choices, each carrying a fixed integer code from 0 to 2 that getValue
 * returns.
 */
package brand.standard.serializers;

public enum ValuesFormatType {
    NoValues(0),
    MergedValues(1),
    AllLocalizationValues(2);

    private final int value;

    private ValuesFormatType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
