/*
 * Lists Cidade items by name so the user can pick a city. A tap stores the chosen city's id and
 * name in the private preferences file pbuserfile, under pbusercidade and pbusercidadenome, and
 * then starts MainActivity while the current activity keeps running. Rows are inflated from
 * listar_nomes, the same layout that ListarEstadosAdapter uses.
 */
package br.com.eltafen.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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
import br.com.eltafen.classes.Cidade;
import br.com.eltafen.controller.MainActivity;

import java.util.ArrayList;

public class ListarCidadesAdapter extends RecyclerView.Adapter<ListarCidadesAdapter.ViewHolder> {

    private static final String TAG = "RecyclerViewAdapter";

    private ArrayList<Cidade> mDataSet;
    private Context mContext;
    private Activity mActivity;

    private Integer contentFragment;
    private FragmentManager fragmentManager;

    public ListarCidadesAdapter(Context context, Activity activity, FragmentManager fragmentManager, Integer contentFragment, ArrayList<Cidade> mDataSet) {
        this.mDataSet = mDataSet;
        this.mContext = context;
        this.mActivity = activity;
        this.fragmentManager = fragmentManager;
        this.contentFragment = contentFragment;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView nome;
        LinearLayout linhaEvento;

        /**
         * Both views come from listar_nomes. The whole row container, not just the label, receives
         * the tap.
         */
        public ViewHolder(final View itemView) {
            super(itemView);
            try {
                nome = itemView.findViewById(R.id.txtNome);
                linhaEvento = itemView.findViewById(R.id.linhaNome);
            } catch (Exception e) {
                Log.e("error", e.getMessage());
            }
        }

    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.listar_nomes, parent, false);
        ViewHolder holder = new ViewHolder(view);

        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {
        // The label and the listener are set inside one try. If the item lookup fails, a recycled
        // row keeps whatever listener it had from its previous binding.
        try {
            final Cidade listItem =  mDataSet.get(position);
            holder.nome.setText(listItem.getNome());

            holder.linhaEvento.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // Fetched again at tap time from the bound position. An out-of-range index
                        // is caught and logged, and nothing is saved.
                        final Cidade listItem =  mDataSet.get(position);

                        SharedPreferences sharedPref = mContext.getSharedPreferences("pbuserfile", mContext.MODE_PRIVATE);
                        SharedPreferences.Editor editor = sharedPref.edit();

                        editor.putString("pbusercidade", listItem.getId());
                        editor.putString("pbusercidadenome", listItem.getNome());
                        // commit writes synchronously, so both keys are stored before MainActivity
                        // is started below.
                        editor.commit();

                        // Unlike the state list, this adds no extras and does not finish the
                        // current activity.
                        Intent telaEvento = new Intent(mActivity, MainActivity.class);
                        mContext.startActivity(telaEvento);
                    } catch (Exception e) {
                        Log.e("erro", e.getMessage());
                    }
                }
            });
        } catch (Exception e) {
            Log.e("error", e.getMessage());
        }
    }

    @Override
    public int getItemCount() {
        return mDataSet.size();
    }
}
