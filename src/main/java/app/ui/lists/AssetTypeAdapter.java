/*
 * Lists asset type options as rows with a title and, when showIcons is set, a tinted icon. Each
 * option becomes a SelectItem whose id is its option index, and an ItemFilter built over that list
 * reports results back through setItems. A tap maps the row's item id to a position with
 * filter.positionOf and passes it to the CameraView's selectOption, so taps keep working after
 * filtering changes the shown order.
 */
package app.ui.lists;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.departments.IconBitmapCache;
import app.presenter.CameraView;

import com.norvatra.dragon.R;
import com.norvatra.dragon.network.fields.AssetTypeFieldOptions;
import com.norvatra.dragon.network.fields.AssetTypeOption;

import java.util.ArrayList;
import java.util.List;

/**
 * A {@link RecyclerView.Adapter} that shows filterable asset type options.
 */
public class AssetTypeAdapter extends RecyclerView.Adapter implements Filterable,
    ItemFilter.Listener {

    private final ItemFilter filter;
    private final CameraView listener;
    private final AssetTypeFieldOptions options;
    private final boolean showIcons;
    private List items;

    public AssetTypeAdapter(CameraView listener, AssetTypeFieldOptions options, boolean showIcons) {
        this.listener = listener;
        this.options = options;
        this.showIcons = showIcons;
        // items is built before the filter because the filter is constructed from this full list.
        this.items = buildItems(options);
        this.filter = new ItemFilter(this, items);
    }

    @Override
    public AssetTypeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_asset_type, parent, false);
        return new AssetTypeViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem ((AssetTypeViewHolder)holder, position);
    }

    public void bindItem(AssetTypeViewHolder holder, int position) {

        // position indexes the shown, possibly filtered list, but the id still names the original
        // option: with only option 3 left on screen, position 0 gives id 3, and the icon comes
        // from options.getValue(3).
        SelectItem item = (SelectItem) items.get(position);
        holder.title.setText(item.getTitle());

        // bindIcon only runs when icons are shown, so hidden icons skip the resource and color
        // lookups.
        holder.icon.setVisibility(showIcons ? View.VISIBLE : View.GONE);
        if (showIcons) {
            bindIcon(holder.icon, options.getValue(item.getId()));
        }
    }

    @Override
    public int getItemCount() {

        return items.size();
    }

    @Override
    public void setItems(List items) {

        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public Filter getFilter() {

        return filter;
    }

    private void bindIcon(ImageView view, AssetTypeOption option) {

        String icon = option.getIcon();
        // The icon name is resolved to a drawable resource, then SRC_IN tints its opaque pixels
        // with the option's color, so one drawable serves any color.
        view.setImageResource(IconBitmapCache.resolveIconResource(view.getContext(), icon));
        int color = parseColor(option.getColor());
        view.setColorFilter(color, PorterDuff.Mode.SRC_IN);
    }

    class AssetTypeViewHolder extends RecyclerView.ViewHolder {

        final ImageView icon;
        final TextView title;

        AssetTypeViewHolder(View itemView) {
            super(itemView);

            icon = itemView.findViewById(R.id.asset_type_icon);
            title = itemView.findViewById(R.id.asset_type_title);

            itemView.setOnClickListener(v -> {

                // The item id, not the on-screen index, goes to positionOf, and only a result
                // other than -1 reaches selectOption.
                int index = getAdapterPosition();
                SelectItem item = (SelectItem) items.get(index);
                int optionPosition = filter.positionOf(item.getId());
                if (optionPosition != -1) {
                    listener.selectOption(optionPosition);
                }
            });
        }
    }

    /**
     * Parses a color string, falling back to black when it is missing or invalid.
     */
    private static int parseColor(String hex) {

        // The value is trimmed before both the blank check and the parse, so " #FF0000 " is read
        // as opaque red, while "   " counts as missing.
        int color = Color.BLACK;
        if (hex != null && !hex.trim().isEmpty()) {
            try {
                color = Color.parseColor(hex.trim());
            } catch (IllegalArgumentException e) {
            }
        }
        return color;
    }

    private List buildItems(AssetTypeFieldOptions options) {

        // Options are added in order with their index as id, so each entry's id equals its
        // starting position.
        List items = new ArrayList<>();
        for (int i = 0; i < options.getSize(); i++) {
            AssetTypeOption option = options.getValue(i);
            items.add(new SelectItem(i, option.getTitle()));
        }
        return items;
    }
}
