/*
 * Turns a ticket-list response string into ticket objects and shows each as a row of name, price,
 * instalments and end date in a RecyclerView. The constructor stores its arguments and calls
 * preencherDataSet, which re-decodes the text, reads the "ingressos" array and appends one
 * ShowIngresso per item to mDataSet. onCreateViewHolder inflates the ticket cell and
 * onBindViewHolder copies one ticket into its views.
 */
package br.com.eltafen.adapter;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.eltafen.R;
import br.com.eltafen.classes.ShowIngresso;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ShowIngressosAdapter extends RecyclerView.Adapter<ShowIngressosAdapter.ViewHolder> {

    private static final String TAG = "RecyclerViewAdapter";
    private ArrayList<ShowIngresso> mDataSet = new ArrayList< >();
    int position = 0;

    private Context mContext;
    private Activity mActivity;
    private FragmentManager fragmentManager;
    private Integer contentFragment;
    private RecyclerView recyclerView;
    String eventId;
    String eventName;
    String eventUrl;

    public ShowIngressosAdapter(Context context, Activity activity, FragmentManager fragmentManager, Integer contentFragment, String dataSet, RecyclerView recyclerView, String eventId ,String eventName, String eventUrl){
        mContext = context;
        mActivity = activity;
        this.fragmentManager = fragmentManager;
        this.contentFragment = contentFragment;
        this.recyclerView = recyclerView;
        this.eventId = eventId;
        this.eventName = eventName;
        this.eventUrl = eventUrl;
        preencherDataSet(dataSet);
    }

    /**
     * Appends rather than replaces, so calling it again adds to the rows already present, and
     * items parsed before a failing one stay in the list; a response that isn't JSON or lacks
     * "ingressos" adds nothing. The adapter is not notified here.
     */
    public void preencherDataSet( String responseDados){
        // Reinterpreta a resposta lida como ISO-8859-1 em UTF-8
        try {
            // Percent-encoding with ISO-8859-1 turns each char into one byte, and decoding as
            // UTF-8 joins those bytes again, so the two chars Ã© come back as é. If a charset is
            // unsupported the exception is dropped and the string is parsed unchanged.
            responseDados = URLDecoder.decode(URLEncoder.encode(responseDados,"iso8859-1"),"UTF-8");
        } catch (UnsupportedEncodingException e) {
        }

        try {

            JSONObject jObject = new JSONObject(responseDados);
            JSONArray responseArray = jObject.getJSONArray("ingressos");
            ArrayList<ShowIngresso> dadosNovos = new ArrayList<>();
            for(int i=0; i < responseArray.length(); i++){
                JSONObject item = responseArray.getJSONObject(i);
                // Each item needs the string keys id, nome, valor, data_fim and parcelamento; a
                // missing key ends the loop through the catch below.
                ShowIngresso ingresso = new ShowIngresso(item.getString("id"));
                ingresso.setIngressoNome(item.getString("nome"));
                ingresso.setIngressoValor(item.getString("valor"));
                ingresso.setIngressoDataFim(item.getString("data_fim"));
                ingresso.setIngressoParcelas(item.getString("parcelamento"));
                mDataSet.add(ingresso);

            }

        } catch (Exception e) {
            Log.e("Erro", e.getMessage());
        }
    }

    @NonNull
    @Override
    public ShowIngressosAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.show_ingresso_celula, viewGroup, false);
        ShowIngressosAdapter.ViewHolder holder = new ShowIngressosAdapter.ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull ShowIngressosAdapter.ViewHolder viewHolder, int position) {
        // Any failure while binding is logged and leaves the row with whatever text the recycled
        // views held before.
        try {
            ShowIngresso item = mDataSet.get(position);
            viewHolder.titulo.setText(item.getIngressoNome());
            viewHolder.valor.setText(item.getIngressoValor());
            viewHolder.parcelas.setText(item.getIngressoParcelas());
            viewHolder.dataFinal.setText(item.getIngressoDataFim());

        }catch (Exception e){
            Log.e("error", e.getMessage());
        }
    }

    @Override
    public int getItemCount() {
        return mDataSet.size();
    }


    public class ViewHolder extends RecyclerView.ViewHolder {
        ConstraintLayout linha;
        TextView titulo;
        TextView valor;
        TextView parcelas;
        TextView dataFinal;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            try {
                // The ticket cell reuses the comment cell's view IDs: price goes to
                // showComentarioDescricao and instalments to showComentarioHorario, so the ticket
                // layout must keep those IDs for these lookups to find its views.
                linha = itemView.findViewById(R.id.celulaIngresso);
                titulo = itemView.findViewById(R.id.showComentarioTitulo);
                valor = itemView.findViewById(R.id.showComentarioDescricao);
                parcelas = itemView.findViewById(R.id.showComentarioHorario);
                dataFinal = itemView.findViewById(R.id.showIngressoDataFinal);
            }catch (Exception e){
                Log.e("error", e.getMessage());
            }
        }
    }
}
