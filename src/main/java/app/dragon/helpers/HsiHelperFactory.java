package app.dragon.helpers;

import com.norvatra.dragon.utils.HsiHelper;

/*
 * Factory for HsiHelper objects, so that creating them can be injected.
 */
public class HsiHelperFactory {
    public HsiHelper create(float[] grayCardHsi) {
        return new HsiHelper(grayCardHsi);
    }
}
