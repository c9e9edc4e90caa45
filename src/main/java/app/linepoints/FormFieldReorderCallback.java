/*
 * Drives ItemTouchHelper in one of two modes. Built with a FormFieldAdapter, rows drag up or down,
 * each move is passed to moveItem, and swiping is off. Built with a SelectableAdapter, the caller
 * chooses the drag and swipe directions, and each swipe is passed to onItemSwiped with the row's
 * position.
 */
package app.linepoints;

import android.content.Context;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Lets the subform instances be reordered by dragging a row up or down.
 */
public class FormFieldReorderCallback extends ItemTouchHelper.Callback {

    private final FormFieldAdapter adapter;
    private final Context context;
    private SelectableAdapter selectableAdapter;
    /**
     * These defaults (up/down drag, no swipe) hold for the FormFieldAdapter constructor; the other
     * constructor overwrites both.
     */
    private int dragDirs = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
    private int swipeDirs = 0;

    public FormFieldReorderCallback(FormFieldAdapter adapter, Context context) {
        this.adapter = adapter;
        this.context = context;
    }

    /**
     * A collection list: rows are swiped (in swipeDirs) rather than reordered.
     */
    public FormFieldReorderCallback(SelectableAdapter adapter, Context context, int dragDirs, int swipeDirs) {
        // In this mode only selectableAdapter is set, and the movement flags come entirely from
        // the caller.
        this.adapter = null;
        this.selectableAdapter = adapter;
        this.context = context;
        this.dragDirs = dragDirs;
        this.swipeDirs = swipeDirs;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // The flags are the same for every row.
        return makeMovementFlags(dragDirs, swipeDirs);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        adapter.moveItem(viewHolder.getAdapterPosition(), target.getAdapterPosition());
        // Returning true tells ItemTouchHelper that the move was applied.
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        // Null for the FormFieldAdapter mode, where swiping is off.
        if (selectableAdapter != null) {
            selectableAdapter.onItemSwiped(viewHolder.getAdapterPosition());
        }
    }
}
