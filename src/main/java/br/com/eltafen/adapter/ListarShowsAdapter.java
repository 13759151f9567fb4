/*
 * Binds Show items into listar_eventos rows for an AdapterView and opens EventActivity when a
 * row's image is tapped. getView uses holder-in-tag recycling: a new row is inflated and its views
 * are cached in a ViewHolder stored as the row's tag, and a recycled row gets that holder back
 * from the tag. Each bind fills name, attractions, place and the day, month and weekday texts. It
 * then loads the image with Picasso or shows a placeholder, and tags the image with its position.
 * onClick reads that tag back to find the Show and sends its fields to EventActivity as Intent
 * extras.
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
import br.com.eltafen.classes.Show;
import br.com.eltafen.controller.EventActivity;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class ListarShowsAdapter extends ArrayAdapter<Show> implements View.OnClickListener
{
    Show mediaEscolar;
    Context context;
    ArrayList<Show> dados;
    AlertDialog alert;
    AlertDialog.Builder build;
    Activity activity;
    ViewHolder linha;

    /**
     * The same list goes to ArrayAdapter, whose getItem serves both getView and onClick; dados
     * holds a second reference to that list.
     */
    public ListarShowsAdapter(Activity activity, ArrayList<Show> data, Context context) {
        super(context, R.layout.listar_eventos, data);
        this.context = context;
        this.dados = data;
        this.activity = activity;
    }

    private static class ViewHolder
    {
        ImageView imgImagem;
        TextView txtAtracoes;
        TextView txtData;
        TextView txtNome;
        TextView txtLocal;
        ConstraintLayout linhaEvento;

        TextView txtDataDia;
        TextView txtDataDiaSemana;
        TextView txtDataMes;
    }

    @Override
    public void onClick(View v) {
        try
        {
            // The position comes from the tag that getView set on the image view.
            int position = (Integer) v.getTag();
            Show object = getItem(position);
            int viewId = v.getId();

            // Eight extras carry the Show to the next screen: id, name, image URL, place,
            // attractions, day, weekday and month.
            Intent i = new Intent(activity, EventActivity.class);

            i.putExtra("id", object.getId());
            i.putExtra("nome", object.getNome());
            i.putExtra("imagem", object.getImagem());
            i.putExtra("local", object.getLocal());
            i.putExtra("atracoes", object.getAtracoes());
            i.putExtra("dia", object.getDataDia());
            i.putExtra("dia_semana", object.getDataDiaSemana());
            i.putExtra("mes", object.getDataMes());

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
            final Show dataModel = getItem(position);

            ListarShowsAdapter.ViewHolder viewHolder;

            // A null convertView means the list has no recycled row to offer. The row is then
            // inflated and its view lookups are cached once.
            if(convertView == null)
            {
                viewHolder = new ListarShowsAdapter.ViewHolder();

                convertView = LayoutInflater.from(getContext()).inflate(R.layout.listar_eventos, parent, false);
                viewHolder.imgImagem = convertView.findViewById(R.id.imgImagem);
                viewHolder.txtNome = convertView.findViewById(R.id.txtComprador);
                viewHolder.txtAtracoes = convertView.findViewById(R.id.txtCpf);
                viewHolder.txtLocal = convertView.findViewById(R.id.txtIngresso);
                viewHolder.txtDataDia = convertView.findViewById(R.id.txtDataDiaId);
                viewHolder.txtDataMes = convertView.findViewById(R.id.txtDataMesId);
                viewHolder.txtDataDiaSemana = convertView.findViewById(R.id.txtDataDiaSemanaId);

                // Storing the holder as the tag is what lets the else branch recover it when this
                // row is reused.
                convertView.setTag(viewHolder);
            }
            else
            {
                viewHolder = (ListarShowsAdapter.ViewHolder) convertView.getTag();
            }

            viewHolder.txtNome.setText(dataModel.getNome());
            viewHolder.txtAtracoes.setText(dataModel.getAtracoes());
            viewHolder.txtLocal.setText(dataModel.getLocal());
            viewHolder.txtDataDia.setText(dataModel.getDataDia());
            viewHolder.txtDataMes.setText(dataModel.getDataMes());
            viewHolder.txtDataDiaSemana.setText(dataModel.getDataDiaSemana());

            String imgUrl = dataModel.getImagem();
            // With a URL, Picasso loads it into the image view and replaces any earlier request on
            // that view. With an empty URL, the pending load is cancelled first, so an image meant
            // for this row's previous item cannot arrive after the placeholder is set.
            if(!imgUrl.isEmpty()) {
                Picasso.get().load(imgUrl).into(viewHolder.imgImagem);
            }else{
                Picasso.get().cancelRequest(viewHolder.imgImagem);
                viewHolder.imgImagem.setImageResource(R.drawable.img_placeholder);
            }


            // This adapter is the listener. The position is re-tagged on every bind because a
            // recycled row moves to a new position.
            viewHolder.imgImagem.setOnClickListener(this);
            viewHolder.imgImagem.setTag(position);

            return convertView;
        }
        catch (Exception e)
        {
            // On failure, the error is logged and convertView is returned in whatever state it
            // reached.
            Log.e("error", e.getMessage());

            return convertView;
        }
    }
}
