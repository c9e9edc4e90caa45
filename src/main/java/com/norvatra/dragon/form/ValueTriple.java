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
     * Always counts first as missing, so the result is 1 to 3; for example, a blank third gives 2.
     */
    public int countMissingFields() {
        int missing = 0;
        if (!this.hasSecond()) {
            missing += 1;
        }

        missing += 1;

        if (!this.hasThird()) {
            missing += 1;
        }

        return missing;
    }

    /**
     * Throws on a null field; whitespace alone counts as absent.
     */
    public boolean hasSecond() {
        return !this.second.trim().isEmpty();
    }

    /**
     * equals is overridden without hashCode, so equal triples may land apart in hash-based
     * collections.
     */
    @Override
    public boolean equals(Object other) {
        if (!(other instanceof ValueTriple)) {
            return false;
        }

        ValueTriple o = (ValueTriple) other;
        return this.first.equals(o.first) &&
                this.second.equals(o.second) &&
                this.third.equals(o.third);
    }

    public boolean hasThird() {
        return !this.third.trim().isEmpty();
    }
}
