/*
 * Follows the same pattern as SocialComentarioShowSwipe, for SocialComentariosAdapter.
 * getMovementFlags stores the RecyclerView and allows a left swipe only where
 * verificaPermissaoExcluir is true, otherwise a right swipe. onSwiped uses the stored view to
 * reach the adapter and calls deleteElement on the swiped position.
 */
package br.com.eltafen.classes;

import android.util.Log;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import br.com.eltafen.adapter.SocialComentariosAdapter;

public class SwipeController extends ItemTouchHelper.Callback {

    SocialComentariosAdapter adapter;
    RecyclerView recyclerView;

    public SwipeController(SocialComentariosAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Must be set before onSwiped runs. ItemTouchHelper asks for movement flags before it lets
        // a swipe begin.
        this.recyclerView = recyclerView;
        int position = viewHolder.getAdapterPosition();

        SocialComentariosAdapter adapter = (SocialComentariosAdapter) recyclerView.getAdapter();
        if (adapter.verificaPermissaoExcluir(position) == true) {
            return makeMovementFlags(0, ItemTouchHelper.LEFT);
        }
        return makeMovementFlags(0, ItemTouchHelper.RIGHT);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        // Returning false, together with the zero drag flags, keeps row order fixed.
        return false;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        try {
            int position = viewHolder.getAdapterPosition();
            SocialComentariosAdapter adapter = (SocialComentariosAdapter) recyclerView.getAdapter();
            adapter.deleteElement(position);
            // A full refresh follows the delete; failures are only logged.
            adapter.notifyDataSetChanged();
        } catch (Exception e) {
            Log.e("erro", e.getMessage());
        }
    }
}
