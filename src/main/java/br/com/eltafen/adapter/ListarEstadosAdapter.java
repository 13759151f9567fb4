/*
 * Lists Estado items by name so the user can pick a state. On a tap it saves the state's id and
 * name to the private preferences file pbuserfile, under pbuserestado and pbuserestadonome. It
 * then starts MainActivity with the same id and name as the extras id and nome, and finishes the
 * hosting activity. Rows reuse the listar_nomes layout with its txtNome label and linhaNome
 * container.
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
import br.com.eltafen.classes.Estado;
import br.com.eltafen.controller.MainActivity;

import java.util.ArrayList;

public class ListarEstadosAdapter extends RecyclerView.Adapter<ListarEstadosAdapter.ViewHolder> {

    private static final String TAG = "RecyclerViewAdapter";

    private ArrayList<Estado> mDataSet;
    private Context mContext;
    private Activity mActivity;

    private Integer contentFragment;
    private FragmentManager fragmentManager;

    /**
     * mActivity must be the activity that hosts this list, because it is both the intent's source
     * and the activity finished after a pick.
     */
    public ListarEstadosAdapter(Context context, Activity activity, FragmentManager fragmentManager, Integer contentFragment, ArrayList<Estado> mDataSet) {
        this.mDataSet = mDataSet;
        this.mContext = context;
        this.mActivity = activity;
        this.fragmentManager = fragmentManager;
        this.contentFragment = contentFragment;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView nome;
        LinearLayout linhaEvento;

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
        // The label and the click listener are set inside one try, so a failed lookup leaves the
        // recycled row's previous listener in place.
        try {
            final Estado listItem =  mDataSet.get(position);
            holder.nome.setText(listItem.getNome());

            holder.linhaEvento.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // Read at tap time using the position from binding. If that index no
                        // longer exists, the exception is logged and no preference is written.
                        final Estado listItem =  mDataSet.get(position);

                        SharedPreferences sharedPref = mContext.getSharedPreferences("pbuserfile", mContext.MODE_PRIVATE);
                        SharedPreferences.Editor editor = sharedPref.edit();

                        editor.putString("pbuserestado", listItem.getId());
                        editor.putString("pbuserestadonome", listItem.getNome());
                        // Both state keys are stored with a synchronous commit before the new
                        // activity is created. Other keys in the file, such as a city chosen
                        // earlier, are not touched.
                        editor.commit();

                        Intent telaEvento = new Intent(mActivity, MainActivity.class);
                        telaEvento.putExtra("id", listItem.getId());
                        telaEvento.putExtra("nome", listItem.getNome());

                        mContext.startActivity(telaEvento);
                        // Calling finish() after startActivity removes the state list from the
                        // back stack, so this screen does not stay under MainActivity.
                        mActivity.finish();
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
