/*
 * Selection listener that looks up the chosen Department in the adapter by position and passes it
 * to the view.
 */
package app.ui.binding;

import android.view.View;
import android.widget.AdapterView;

import com.norvatra.dragon.network.Department;

import app.presenter.DepartmentSelectionView;

import app.ui.lists.DepartmentAdapter;

public class DepartmentSelectionListener implements AdapterView.OnItemSelectedListener {

    private final DepartmentSelectionView target;
    private final DepartmentAdapter adapter;

    public DepartmentSelectionListener(DepartmentSelectionView target, DepartmentAdapter adapter) {
        this.target = target;
        this.adapter = adapter;
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int index, long l) {
        // The position is used directly as the adapter index, and the cast requires the adapter to
        // hold Department items.
        Department department = (Department)adapter.getItem(index);
        target.onDepartmentSelected(department);
    }

    /**
     * Clearing the selection does not notify the target.
     */
    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

}
