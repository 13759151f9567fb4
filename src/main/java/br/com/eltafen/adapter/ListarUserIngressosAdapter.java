/*
 * Lists the user's Ingresso tickets in listar_user_ingresso rows and opens IngressoActivity for
 * the one tapped. getView caches the row views in a tagged ViewHolder. It fills buyer, CPF, ticket
 * name, event name, attractions, place and date, and loads the event image with Picasso. The row
 * container carries the item's position as its tag. onClick uses that tag to fetch the Ingresso
 * and copy its display, purchase and code fields, QR and bar code included, into the Intent.
 */
package br.com.eltafen.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import br.com.eltafen.R;
import br.com.eltafen.classes.Ingresso;
import br.com.eltafen.classes.Show;
import br.com.eltafen.controller.IngressoActivity;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class ListarUserIngressosAdapter extends ArrayAdapter<Ingresso> implements View.OnClickListener
{
    Show mediaEscolar;
    Context context;
    ArrayList<Ingresso> dados;
    AlertDialog alert;
    AlertDialog.Builder build;
    Activity activity;
    ViewHolder linha;

    /**
     * The list given to ArrayAdapter is the one getItem reads in both getView and onClick.
     */
    public ListarUserIngressosAdapter(Activity activity, ArrayList<Ingresso> data, Context context) {
        super(context, R.layout.listar_user_ingresso, data);
        this.context = context;
        this.dados = data;
        this.activity = activity;
    }

    /**
     * Holds the views this row fills: the image, buyer, CPF, ticket name, event name, attractions,
     * place and date, plus the clickable container.
     */
    private static class ViewHolder
    {
        ImageView imgImagem;
        TextView txtAtracoes;
        TextView txtData;
        TextView txtNome;
        TextView txtLocal;
        ConstraintLayout linhaEventoId;

        TextView txtDataDia;
        TextView txtDataDiaSemana;
        TextView txtDataMes;

        TextView txtComprador;
        TextView txtCpf;
        TextView txtIngresso;
        TextView txtEvento;
    }

    @Override
    public void onClick(View v) {
        try
        {
            // The position comes from the tag that getView set on linhaEventoId.
            int position = (Integer) v.getTag();
            Ingresso object = getItem(position);
            int viewId = v.getId();

            Intent i = new Intent(activity, IngressoActivity.class);

            // The same item id is sent under two keys, id and ingressoId.
            i.putExtra("id", object.getId());
            i.putExtra("ingressoId", object.getId());
            i.putExtra("nome", object.getNome());
            i.putExtra("imagem", object.getImagem());
            i.putExtra("local", object.getLocal());
            i.putExtra("atracoes", object.getAtracoes());
            i.putExtra("data", object.getData());
            i.putExtra("comprador", object.getComprador());
            i.putExtra("cpf", object.getCpf());
            i.putExtra("ingresso", object.getIngressoNome());
            // The purchase number, code, status and QR and bar code values are passed exactly as
            // the getters return them; this list does not display them.
            i.putExtra("compra", object.getCompraNum());
            i.putExtra("codigo", object.getCode());
            i.putExtra("status", object.getStatus());
            i.putExtra("qrcode", object.getQrCode());
            i.putExtra("barcode", object.getBarCode());

            context.startActivity(i);
        }
        catch (Exception e)
        {
            Log.e("error", e.getMessage());
        }

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        try
        {
            final Ingresso dataModel = getItem(position);

            ListarUserIngressosAdapter.ViewHolder viewHolder;

            // The row is inflated and its views looked up only when no recycled row is offered; a
            // reused row returns its holder through the tag.
            if(convertView == null)
            {
                viewHolder = new ListarUserIngressosAdapter.ViewHolder();

                convertView = LayoutInflater.from(getContext()).inflate(R.layout.listar_user_ingresso, parent, false);
                viewHolder.imgImagem = convertView.findViewById(R.id.imgImagem);
                viewHolder.txtComprador = convertView.findViewById(R.id.txtComprador);
                viewHolder.txtCpf = convertView.findViewById(R.id.txtCpf);
                viewHolder.txtIngresso = convertView.findViewById(R.id.txtIngresso);
                viewHolder.txtEvento = convertView.findViewById(R.id.txtEvento);
                viewHolder.txtAtracoes = convertView.findViewById(R.id.txtAtracoes);
                viewHolder.txtLocal = convertView.findViewById(R.id.txtLocal);
                viewHolder.txtData = convertView.findViewById(R.id.txtData);
                viewHolder.linhaEventoId = convertView.findViewById(R.id.linhaEventoId);

                convertView.setTag(viewHolder);
            }
            else
            {
                viewHolder = (ListarUserIngressosAdapter.ViewHolder) convertView.getTag();
            }
            viewHolder.imgImagem = convertView.findViewById(R.id.imgImagem);
            viewHolder.txtComprador.setText(dataModel.getComprador());
            viewHolder.txtCpf.setText(dataModel.getCpf());
            viewHolder.txtIngresso.setText(dataModel.getIngressoNome());

            // The event name goes to txtEvento, and the ticket's own name goes to txtIngresso
            // above.
            viewHolder.txtEvento.setText(dataModel.getNome());
            viewHolder.txtAtracoes.setText(dataModel.getAtracoes());
            viewHolder.txtLocal.setText(dataModel.getLocal());
            viewHolder.txtData.setText(dataModel.getData());

            String imgUrl = dataModel.getImagem();
            // The URL goes straight to Picasso on every bind. Picasso also replaces any earlier
            // request still pending on this recycled image view.
            Picasso.get().load(imgUrl).into(viewHolder.imgImagem);


            // The listener and the position tag sit on the row container and are reset on each
            // bind, since a recycled row shows a different position.
            viewHolder.linhaEventoId.setOnClickListener(this);
            viewHolder.linhaEventoId.setTag(position);

            return convertView;
        }
        catch (Exception e)
        {
            // On failure, the error is logged and convertView is returned in whatever state it
            // reached.
            Log.e("Erro", e.getMessage());

            return convertView;
        }
    }
}
