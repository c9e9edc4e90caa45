/*
 * Abstract height value: a type label and a Double, both handed to GSONAbstractDataProvider.
 */
package com.norvatra.dragon.form.gson.data;

public abstract class GSONHeight extends GSONAbstractDataProvider<Double> {

    public GSONHeight(String type, Double value) {
        super(type, value);
    }
}
