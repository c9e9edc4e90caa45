/*
 * Adapter for a read-only list whose rows follow the form's field list obtained at construction. A
 * position indexes that list, the item id is the position, and each row looks up the collection's
 * data by the field's id rather than by position.
 */
package app.ui.lists;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norvatra.dragon.R;
import com.norvatra.dragon.network.Collection;
import com.norvatra.dragon.network.fieldData.BaseFieldData;
import com.norvatra.dragon.network.fields.BaseField;
import com.norvatra.dragon.network.fields.Form;

import java.util.List;

/**
 * A collection's top-level fields, read-only: each row shows the field's name and the collection's
 * value for it (empty when it has none).
 */
public class SummaryAdapter extends BaseAdapter {

    private final Context context;
    private final List<BaseField> fields;
    private final Collection collection;

    public SummaryAdapter(Context context, Form form, Collection collection) {
        this.context = context;
        this.fields = form.getFields();
        this.collection = collection;
    }

    @Override
    public int getCount() {
        return fields.size();
    }

    @Override
    public Object getItem(int position) {
        return fields.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Because ids are positions, they change if the field list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as is. Otherwise item_detail is inflated without being
        // attached, since the list view attaches its rows itself.
        View row = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.item_detail, parent, false);
        BaseField field = fields.get(position);
        // The lookup is by field id, so the collection's data does not need to be in form order.
        BaseFieldData data = collection.getField(field.getId());
        ((TextView) row.findViewById(R.id.detail_label)).setText(field.getName());
        ((TextView) row.findViewById(R.id.detail_value)).setText(data != null ? data.getDisplayValue() : "");
        return row;
    }
}
