/*
 * Numeric value with a type label, held as a Double by GSONAbstractDataProvider.
 */
package com.norvatra.dragon.form.gson.data;

public class GSONNumber extends GSONAbstractDataProvider<Double> {

    public GSONNumber(String type, Double value) {
        super(type, value);
    }
}
