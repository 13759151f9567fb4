/*
 * Binds Show items into listar_eventos_likes rows and opens EventActivity when a row is tapped. It
 * uses the same holder-in-tag recycling as the other ArrayAdapters in this package. Day, month and
 * weekday are joined into one text, and the click listener sits on the row container rather than
 * on the image. onClick finds the Show from the position stored in the container's tag.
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

public class ListarShowsLikesAdapter extends ArrayAdapter<Show> implements View.OnClickListener
{
    Show mediaEscolar;
    Context context;
    ArrayList<Show> dados;
    AlertDialog alert;
    AlertDialog.Builder build;
    Activity activity;
    ViewHolder linha;

    public ListarShowsLikesAdapter(Activity activity, ArrayList<Show> data, Context context) {
        // The layout id given to the superclass is the same one getView inflates.
        super(context, R.layout.listar_eventos_likes, data);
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
        ConstraintLayout linhaEventoId;
        TextView txtDataDia;
        TextView txtDataDiaSemana;
        TextView txtDataMes;
    }

    @Override
    public void onClick(View v) {
        try
        {
            // The position is read from the tag that getView placed on linhaEventoId.
            int position = (Integer) v.getTag();
            Show object = getItem(position);
            int viewId = v.getId();

            Intent i = new Intent(activity, EventActivity.class);

            // Only five extras go out here (id, name, image, place, attractions); the day, weekday
            // and month are not sent, unlike in ListarShowsAdapter.
            i.putExtra("id", object.getId());
            i.putExtra("nome", object.getNome());
            i.putExtra("imagem", object.getImagem());
            i.putExtra("local", object.getLocal());
            i.putExtra("atracoes", object.getAtracoes());

            context.startActivity(i);
        }
        catch (Exception e)
        {
            Log.e("error", e.getMessage());
        }

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        try
        {
            final Show dataModel = getItem(position);

            ListarShowsLikesAdapter.ViewHolder viewHolder;

            // A row is inflated only when none is offered for reuse; otherwise the cached holder
            // comes back from the tag.
            if(convertView == null)
            {
                viewHolder = new ListarShowsLikesAdapter.ViewHolder();

                convertView = LayoutInflater.from(getContext()).inflate(R.layout.listar_eventos_likes, parent, false);
                viewHolder.imgImagem = convertView.findViewById(R.id.imgImagem);
                viewHolder.txtNome = convertView.findViewById(R.id.txtComprador);
                viewHolder.txtAtracoes = convertView.findViewById(R.id.txtCpf);
                viewHolder.txtLocal = convertView.findViewById(R.id.txtIngresso);
                // In this layout, txtData receives the single combined date string built below.
                viewHolder.txtData = convertView.findViewById(R.id.txtEvento);
                viewHolder.linhaEventoId = convertView.findViewById(R.id.linhaEvento);


                convertView.setTag(viewHolder);
            }
            else
            {
                viewHolder = (ListarShowsLikesAdapter.ViewHolder) convertView.getTag();
            }
            viewHolder.txtNome.setText(dataModel.getNome());
            viewHolder.txtAtracoes.setText(dataModel.getAtracoes());
            viewHolder.txtLocal.setText(dataModel.getLocal());

            // For example, day "12", month "MAR" and weekday "SAB" produce "12 / MAR - SAB".
            String data = dataModel.getDataDia() + " / " + dataModel.getDataMes() + " - " + dataModel.getDataDiaSemana();
            viewHolder.txtData.setText(data);

            String imgUrl = dataModel.getImagem();
            // An empty URL cancels any pending Picasso load on this recycled view before the
            // placeholder is set, so a late image for the previous item cannot replace it.
            if(!imgUrl.isEmpty()) {
                Picasso.get().load(imgUrl).into(viewHolder.imgImagem);
            }else{
                Picasso.get().cancelRequest(viewHolder.imgImagem);
                viewHolder.imgImagem.setImageResource(R.drawable.img_placeholder);
            }


            // Tag and listener go on the whole row container, so a tap anywhere in the row opens
            // the event. Both are reset on each bind because recycled rows change position.
            viewHolder.linhaEventoId.setOnClickListener(this);
            viewHolder.linhaEventoId.setTag(position);

            return convertView;
        }
        catch (Exception e)
        {
            // On failure, the error is logged and convertView is returned as far as it was built.
            Log.e("Erro",e.getMessage());

            return convertView;
        }
    }
}
