/*
 * Holder of three strings, set only in the constructor, with blank checks that count
 * whitespace-only as blank and an equality test that compares each field exactly.
 */
package com.norvatra.dragon.form;

public class ValueTriple {
    private String first;
    private String second;
    private String third;

    public ValueTriple(String first, String second, String third) {
        this.first = first;
        this.second = second;
        this.third = third;
    }

    public String getSecond() {
        return second;
    }

    public String getThird() {
        return third;
    }

    public String getFirst() {
        return first;
    }

    /**
     * Counts the blank values among first, second and third, so the result is 0 to 3.
     */
    public int countMissingFields() {
        // Example: ("x", " ", "") gives 2, since the second value is whitespace-only and the third
        // is empty.
        int missing = 0;
        if (!this.hasSecond()) {
            missing += 1;
        }

        if (this.first.trim().isEmpty()) {
            missing += 1;
        }

        if (!this.hasThird()) {
            missing += 1;
        }

        return missing;
    }

    public boolean hasSecond() {
        return !this.second.trim().isEmpty();
    }

    @Override
    public boolean equals(Object other) {
        // Anything that is not a ValueTriple, null included, is unequal.
        if (!(other instanceof ValueTriple)) {
            return false;
        }

        ValueTriple o = (ValueTriple) other;
        // The comparison is exact, so "a " and "a" differ even though both count as present.
        return this.first.equals(o.first) &&
                this.second.equals(o.second) &&
                this.third.equals(o.third);
    }

    public boolean hasThird() {
        return !this.third.trim().isEmpty();
    }
}
