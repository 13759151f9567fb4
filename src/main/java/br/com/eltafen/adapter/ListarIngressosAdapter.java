/*
 * Feeds a RecyclerView with Ingresso items, one listar_ingressos row each, showing name, value and
 * installment text. onCreateViewHolder inflates a row, and the ViewHolder finds its views once.
 * onBindViewHolder then fills those cached views from the item at the given position. getItemCount
 * reports the list size, which bounds the positions the RecyclerView asks for. The constructor
 * stores the list reference it is given, so each bind reads the list's contents at that moment.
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

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.eltafen.R;
import br.com.eltafen.classes.Ingresso;

import java.util.ArrayList;

public class ListarIngressosAdapter extends RecyclerView.Adapter<ListarIngressosAdapter.ViewHolder>
{
    private static final String TAG = "RecyclerViewAdapter";

    /**
     * Backing list: each position passed to onBindViewHolder indexes into it, and its size is what
     * getItemCount returns.
     */
    private ArrayList<Ingresso> mDataSet;

    private Context mContext;
    private Activity mActivity;
    private Integer contentFragment;
    private FragmentManager fragmentManager;

    public ListarIngressosAdapter(Context context, Activity activity, FragmentManager fragmentManager, Integer contentFragment, ArrayList<Ingresso> dataSet)
    {
        this.mDataSet = dataSet;
        this.mContext = context;
        this.mActivity = activity;
        this.fragmentManager = fragmentManager;
        this.contentFragment = contentFragment;
    }

    /**
     * Inflating with the parent and attachToRoot false lets the row take layout params from the
     * RecyclerView while leaving the attaching to the RecyclerView.
     */
    @Override
    public ListarIngressosAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        // infla o layout listar_ingressos para cada item
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.listar_ingressos, parent, false);
        return new ListarIngressosAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ListarIngressosAdapter.ViewHolder viewHolder, final int position) {
        Ingresso obj;
        // Any exception while reading the item or setting text is caught here. The row then keeps
        // whatever text it had from an earlier binding of the same recycled view.
        try{
            obj = mDataSet.get(position);
            viewHolder.nome.setText(obj.getNome());

            viewHolder.valor.setText(obj.getValor());
            viewHolder.parcelamento.setText(obj.getParcelamento());
        }
        catch (Exception e)
        {
            Log.e("Erro",e.getMessage());
        }
    }

    @Override
    public int getItemCount() {
        return mDataSet.size();
    }


    /**
     * Keeps the row's views so that each bind sets text directly, without searching the layout
     * again.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView nome;
        TextView valor;
        TextView parcelamento;
        LinearLayout linhaIngresso;

        public ViewHolder(View itemView) {
            super(itemView);

            try
            {
                // Each view is found once per inflated row; the RecyclerView reuses this holder
                // for many positions.
                nome = (TextView)itemView.findViewById(R.id.txtNome);

                valor = (TextView)itemView.findViewById(R.id.txtValor);
                parcelamento = (TextView)itemView.findViewById(R.id.txtParcelamento);

                linhaIngresso     = (LinearLayout)itemView.findViewById(R.id.linhaNome);
            }
            catch (Exception e)
            {
                Log.e("error", e.getMessage());
            }
        }
    }

}
