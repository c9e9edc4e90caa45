/*
 * Holds three view ids from the generated R class as public static int constants.
 */
package app.res;

import com.norvatra.dragon.R;

public abstract class ResourceIds {

  public final static int firstId = R.id.first;
  public final static int secondId = R.id.second;
  public final static int thirdId = R.id.third;

}
