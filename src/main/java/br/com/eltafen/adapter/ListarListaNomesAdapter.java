/*
 * Shows Participante names in a RecyclerView and lets the user remove one by tapping its row.
 * Binding sets the name and attaches a click listener to the row container. A click reads the
 * participant at that position, stores its id and name in adapter fields, and opens a yes/no
 * confirmation dialog. Confirming starts LoadListaNomesExcluir with the event id from the
 * constructor, the stored participant id and the conteudoListaId container; declining only cancels
 * the dialog. No code in this adapter removes the item from its own list.
 */
package br.com.eltafen.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.eltafen.R;
import br.com.eltafen.classes.Participante;
import br.com.eltafen.load.LoadListaNomesExcluir;

import java.util.ArrayList;

public class ListarListaNomesAdapter extends RecyclerView.Adapter<ListarListaNomesAdapter.ViewHolder>
{
    private static final String TAG = "RecyclerViewAdapter";

    private ArrayList<Participante> mDataSet;
    private Context mContext;
    private Activity mActivity;
    private FragmentManager fragmentManager;
    /**
     * Event the list belongs to; it is passed unchanged to every deletion task this adapter
     * starts.
     */
    String eventId;
    /**
     * Builder and dialog of the latest confirmation; each row click replaces both.
     */
    AlertDialog alert;
    AlertDialog.Builder build;

    private Integer contentFragment;
    /**
     * Name and id of the participant last tapped. The row click writes them, and the SIM handler
     * reads the id later, so they hold the row that opened the most recent dialog.
     */
    String nomeParticipante;
    String nomeListaId;

    public ListarListaNomesAdapter(Context context, Activity activity, FragmentManager fragmentManager, Integer contentFragment, ArrayList<Participante> dataSet, String eventId)
    {
        this.mDataSet = dataSet;
        this.mContext = context;
        this.mActivity = activity;
        this.eventId = eventId;
        this.fragmentManager = fragmentManager;
        this.contentFragment = contentFragment;
    }

    @Override
    public ListarListaNomesAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        // infla o layout listar_nomes para cada item
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.listar_nomes, parent, false);
        return new ListarListaNomesAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ListarListaNomesAdapter.ViewHolder viewHolder, final int position) {
        Participante obj;
        try{
            obj = mDataSet.get(position);
            viewHolder.nome.setText(obj.getNome());
            // The listener is set on every bind, which replaces the one a recycled row carried
            // from its previous position.
            viewHolder.linhaEvento.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    try
                    {
                        // The participant is read again at click time from the position this bind
                        // received.
                        Participante obj = mDataSet.get(position);

                        // These are copied into adapter fields because the SIM handler runs later,
                        // after this click method has returned.
                        nomeListaId = obj.getId();
                        nomeParticipante = obj.getNome();

                        build = new AlertDialog.Builder(mContext);
                        build.setTitle("Remover Nome na Lista");
                        build.setMessage("Deseja excluir "+nomeParticipante+"?");
                        // A cancelable dialog can be closed with the back key, and closing it that
                        // way deletes nothing.
                        build.setCancelable(true);
                        // An icon resource id of 0 means the dialog shows no icon.
                        build.setIcon(0);
                        build.setPositiveButton("SIM", new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(DialogInterface dialog, int id)
                            {
                                // The deletion runs as a LoadListaNomesExcluir task. It gets the
                                // adapter's context, fragment manager and activity, the
                                // conteudoListaId container, the event id and the id stored at
                                // click time.
                                new LoadListaNomesExcluir(mContext, fragmentManager, mActivity, R.id.conteudoListaId, eventId, nomeListaId).execute();
                            }
                        });
                        build.setNegativeButton("N\u00c3O", new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(DialogInterface dialog, int id)
                            {
                                dialog.cancel();
                            }
                        });
                        alert = build.create();
                        alert.show();
                    }
                    catch (Exception e)
                    {
                        Log.e("erro", e.getMessage());
                    }

                }
            });
        }
        catch (Exception e)
        {
            Log.e("error",e.getMessage());
        }
    }

    @Override
    public int getItemCount() {
        return mDataSet.size();
    }


    /**
     * Keeps the name text and the row container that receives the click listener.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView nome;
        LinearLayout linhaEvento;

        public ViewHolder(View itemView) {
            super(itemView);

            try
            {
                nome = (TextView)itemView.findViewById(R.id.txtNome);
                linhaEvento     = (LinearLayout)itemView.findViewById(R.id.linhaNome);
            }
            catch (Exception e)
            {
                Log.e("error", e.getMessage());
            }
        }
    }

}
