/*
 * Lets a user swipe a row in a RecyclerView backed by SocialComentariosShowAdapter, then passes
 * the swiped position to the adapter's deleteElement. ItemTouchHelper calls getMovementFlags
 * first. That call stores the RecyclerView and picks the allowed swipe direction from
 * verificaPermissaoExcluir. onSwiped later reaches the adapter through that stored RecyclerView.
 */
package br.com.eltafen.classes;

import android.util.Log;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import br.com.eltafen.adapter.SocialComentariosShowAdapter;

public class SocialComentarioShowSwipe extends ItemTouchHelper.Callback {

    SocialComentariosShowAdapter adapter;
    RecyclerView recyclerView;

    public SocialComentarioShowSwipe(SocialComentariosShowAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // onSwiped has no RecyclerView parameter, so it relies on this field being set here before
        // any swipe starts.
        this.recyclerView = recyclerView;
        int position = viewHolder.getAdapterPosition();

        SocialComentariosShowAdapter adapter = (SocialComentariosShowAdapter) recyclerView.getAdapter();
        // Drag flags are 0, so rows cannot be dragged. Rows where verificaPermissaoExcluir is true
        // swipe left; all others swipe right.
        if (adapter.verificaPermissaoExcluir(position) == true) {
            return makeMovementFlags(0, ItemTouchHelper.LEFT);
        }
        return makeMovementFlags(0, ItemTouchHelper.RIGHT);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        return false;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        try {
            int position = viewHolder.getAdapterPosition();
            SocialComentariosShowAdapter adapter = (SocialComentariosShowAdapter) recyclerView.getAdapter();
            adapter.deleteElement(position);
            // Redraws all rows after the removal. An exception from the lookup or the delete is
            // logged, not thrown.
            adapter.notifyDataSetChanged();
        } catch (Exception e) {
            Log.e("erro", e.getMessage());
        }
    }
}
