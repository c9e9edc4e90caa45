/*
 * Builds a configured dialog object from an activity, either for a view looked up by id or for a
 * view the caller passes in. Both methods turn the title and message resource ids into strings
 * through the application context, then hand them to one builder chain. The chain also receives a
 * color resource and the target view, ending with the final builder call whose result is returned.
 * The two methods set different flag values, and only createDialogForView passes an icon resource.
 */
package app.dragon.helpers;

import android.app.Activity;
import android.view.View;

public abstract class DialogFactory {
    public static k7.b_2  createDialogForViewId(Activity activity, int res_view_id, int title_res_id, int msg_res_id){
        // The view comes from activity.findViewById, so it is null if the id is not in the
        // activity's current layout.
        return new k7.b_2.l_2(activity)
                .l(
                        activity.getApplicationContext()
                                .getString(
                                        title_res_id
                                )
                )
                .m(
                        activity.getApplicationContext()
                                .getString(
                                        msg_res_id
                                )

                )
                .f(activity.getResources()
                        .getColor(2131099763))
                .g(false).h(true).n(activity.findViewById(res_view_id))
                .k(false).q();

    }

    public static k7.b_2 createDialogForView(Activity activity, View view, int title_res_id, int msg_res_id, int icon_res_id) {
        return new k7.b_2.l_2(activity)
                .l(activity.getApplicationContext().getString(title_res_id))
                .m(activity.getApplicationContext().getString(msg_res_id))
                .i(icon_res_id)
                .j(null)
                .f(activity.getResources().getColor(2131099763))
                .g(true).h(true)
                .n(view).k(false).q();
    }
}
