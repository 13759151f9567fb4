/*
 * Shows a list of Agenda entries as tappable rows in a RecyclerView, each row displaying the
 * entry's name. A tap reads the entry's option value and passes it to a new LoadAgendaEventos,
 * along with the context, activity, fragment manager and container id given to the constructor,
 * and then calls its load(). The adapter keeps the list reference passed in, so the rows follow
 * whatever that list holds.
 */
package br.com.eltafen.adapter;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.eltafen.R;
import br.com.eltafen.classes.Agenda;
import br.com.eltafen.load.LoadAgendaEventos;

import java.util.ArrayList;

public class AgendaAdapter extends RecyclerView.Adapter<AgendaAdapter.ViewHolder> {

    private static final String TAG = "RecyclerViewAdapter";

    private ArrayList<Agenda> mDataSet;
    private Context mContext;
    private Activity mActivity;

    /**
     * Kept only so it can be passed, with fragmentManager, to LoadAgendaEventos on each tap.
     */
    private Integer contentFragment;
    private FragmentManager fragmentManager;

    public AgendaAdapter(Context context, Activity activity, FragmentManager fragmentManager, Integer contentFragment, ArrayList<Agenda> mDataSet) {
        this.mDataSet = mDataSet;
        this.mContext = context;
        this.mActivity = activity;
        this.fragmentManager = fragmentManager;
        this.contentFragment = contentFragment;
    }
    /**
     * Caches the name label and the clickable row container of one inflated layout_listitem row.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView imageName;
        LinearLayout parentLayout;
        public ViewHolder(View itemView) {
            super(itemView);
            imageName = itemView.findViewById(R.id.image_name);
            parentLayout = itemView.findViewById(R.id.parent_layout);
        }

    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_listitem, parent, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull final AgendaAdapter.ViewHolder holder, final int position) {
        try {
            // A failure here, such as a position outside the list, is logged and leaves the row's
            // old text. The click listener below is still attached because it sits outside this
            // try.
            final Agenda listItem =  mDataSet.get(position);
            holder.imageName.setText(listItem.getNome());
        } catch (Exception e) {
            Log.e("Erro", e.getMessage());
        }

        holder.parentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Looks the item up again when the row is tapped, using the position captured
                    // at bind time against the list as it is at that moment. Any exception is
                    // logged instead of propagating.
                    final Agenda listItem =  mDataSet.get(position);
                    String opcao = listItem.getOpcao();

                    LoadAgendaEventos loadAgenda = new LoadAgendaEventos(mContext, mActivity, fragmentManager, contentFragment, opcao);
                    loadAgenda.load();
                } catch (Exception e) {
                    Log.e("erro", e.getMessage());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mDataSet.size();
    }
}
