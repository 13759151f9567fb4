/*
 * Shows VendaDetalhe entries as listar_detalhe_venda rows, each with a colour swatch, a name and a
 * quantity. getView inflates a row only when no recycled one is offered, and caches its three
 * views in a ViewHolder stored as the row's tag. If binding fails, a short Toast shows the
 * exception message, and the row is returned as far as it was built.
 */
package br.com.eltafen.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;
import android.widget.Toast;

import br.com.eltafen.R;
import br.com.eltafen.classes.VendaDetalhe;

import java.util.ArrayList;

public class ListarVendasAdapter extends ArrayAdapter<VendaDetalhe> implements View.OnClickListener
{
    Context context;
    ArrayList<VendaDetalhe> dados;
    Activity activity;
    ViewHolder linha;

    public ListarVendasAdapter(Activity activity, ArrayList<VendaDetalhe> data, Context context) {
        super(context, R.layout.listar_detalhe_venda, data);
        this.context = context;
        this.dados = data;
        this.activity = activity;
   }

    private static class ViewHolder
    {
        /**
         * A plain View rather than text; it shows the item's colour only as its background.
         */
        View txtCor;
        TextView txtNome;
        TextView txtQtd;
    }

    @Override
   public void onClick(View v) {
   }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        try
        {
            final VendaDetalhe dataModel = getItem(position);

            ViewHolder viewHolder;

            // A recycled row returns its holder through the tag, so the three lookups run once per
            // inflated row.
            if(convertView == null)
            {
                viewHolder = new ViewHolder();

                convertView = LayoutInflater.from(getContext()).inflate(R.layout.listar_detalhe_venda, parent, false);

                viewHolder.txtCor = convertView.findViewById(R.id.lineColor);
                viewHolder.txtNome = convertView.findViewById(R.id.lineNome);
                viewHolder.txtQtd = convertView.findViewById(R.id.lineQtd);

                convertView.setTag(viewHolder);
            }
            else
            {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            // getCor must return a string Color.parseColor accepts, such as "#FF0000", "#80FF0000"
            // or a name like "red". Any other string throws IllegalArgumentException, which the
            // catch below turns into a Toast.
            viewHolder.txtCor.setBackgroundColor(Color.parseColor(dataModel.getCor()));

            viewHolder.txtNome.setText(dataModel.getNome());
            viewHolder.txtQtd.setText(dataModel.getQtd());

            return convertView;
        }
        catch (Exception e)
        {
            // Binding stops at the first failure. A recycled row therefore keeps the name or
            // quantity of its earlier item in any view not yet set.
            Toast.makeText(getContext(), "Erro: "+e.getMessage(), Toast.LENGTH_SHORT).show();

            return convertView;
        }
    }
}
