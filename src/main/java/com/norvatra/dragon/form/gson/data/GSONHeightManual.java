/*
 * Height entered by hand, stored with the type "manual".
 */
package com.norvatra.dragon.form.gson.data;

public class GSONHeightManual extends GSONHeight {

    public GSONHeightManual(double heightManual) {
        super("manual", heightManual);
    }
}
