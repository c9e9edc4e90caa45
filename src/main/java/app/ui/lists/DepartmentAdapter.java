/*
 * Feeds Department names to an ArrayAdapter, filling both the main view and the drop-down view
 * through one bindView with the same layout resource.
 */
package app.ui.lists;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.norvatra.dragon.R;
import com.norvatra.dragon.network.Department;

import java.lang.ref.WeakReference;
import java.util.List;

public class DepartmentAdapter extends ArrayAdapter {

    private List departments;
    /**
     * Only a weak reference to the context is kept, and it is read back each time a row has to be
     * inflated.
     */
    private WeakReference<Context> contextRef;
    private final int layoutRes;

    public DepartmentAdapter(Context context, int layoutRes, List values) {
        super(context, layoutRes, values);

        contextRef = new WeakReference<>(context);
        departments = values;
        this.layoutRes = layoutRes;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return bindView (position, convertView, parent);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return bindView (position, convertView, parent);
    }

    private View bindView(int position, View convertView, ViewGroup parent) {

        View view = convertView;
        // A recycled convertView is reused as is; only a null one inflates layoutRes, which must
        // contain a department_name TextView.
        if (view == null) {
            view = LayoutInflater.from(contextRef.get()).inflate(layoutRes, parent, false);
        }

        Department item = (Department)departments.get(position);
        // A null entry returns the view without setting a name, so a reused view keeps its earlier
        // text.
        if (item != null) {
            TextView tv = view.findViewById(R.id.department_name);
            tv.setText(item.getName());
        }

        return view;
    }
}
