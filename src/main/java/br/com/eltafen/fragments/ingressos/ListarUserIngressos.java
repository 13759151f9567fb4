/*
 * Parses a JSON array of purchased tickets into Ingresso objects in the constructor and shows them
 * in a ListView through ListarUserIngressosAdapter, setting the activity title to "Ingressos".
 * Twelve keys are required for each ticket, while qrcode and barcode are optional. The list moves
 * from constructor to view only through the dataSet field, so it is filled only by the constructor
 * with arguments.
 */
package br.com.eltafen.fragments.ingressos;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import br.com.eltafen.R;
import br.com.eltafen.adapter.ListarUserIngressosAdapter;
import br.com.eltafen.classes.Ingresso;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ListarUserIngressos extends Fragment{

    View view;
    ListView listView;
    ArrayList<Ingresso> dataSet = new ArrayList<>();
    Activity activity;


    public ListarUserIngressos() {
        // Required empty public constructor
    }

    public ListarUserIngressos(Activity activity, JSONArray jsonArray, String imageBaseUrl) throws JSONException {
        try {
        this.activity = activity;

        ArrayList<Ingresso> ingressos = new ArrayList<Ingresso>();

        for (int i = 0; i < jsonArray.length(); i++) {
            Ingresso ingresso = new Ingresso();
            JSONObject jsonObject = jsonArray.getJSONObject(i);

            ingresso.setId(jsonObject.getString("id"));
            // The image path is appended to imageBaseUrl as is, so base "img/" and "t.png" give
            // "img/t.png".
            ingresso.setImagem(imageBaseUrl+jsonObject.getString("imagem"));
            ingresso.setComprador(jsonObject.getString("comprador"));
            ingresso.setCpf(jsonObject.getString("cpf"));
            ingresso.setIngressoNome(jsonObject.getString("ingresso"));
            ingresso.setNome(jsonObject.getString("nome"));
            ingresso.setAtracoes(jsonObject.getString("atracoes"));
            ingresso.setLocal(jsonObject.getString("local"));
            ingresso.setData(jsonObject.getString("data"));
            ingresso.setStatus(jsonObject.getString("status"));
            ingresso.setCompraNum(jsonObject.getString("compra"));
            ingresso.setCode(jsonObject.getString("code"));
            // Each optional code has its own try, so a ticket without "qrcode" or "barcode" is
            // still added with that value unset, and a missing qrcode does not stop barcode from
            // being read.
            try {
                ingresso.setQrCode(jsonObject.getString("qrcode"));
            } catch (Exception e) {}
            try {
                ingresso.setBarCode(jsonObject.getString("barcode"));
            } catch (Exception e) {}
            ingressos.add(ingresso);

        }

        // Assigned only after every ticket parsed; a missing required key leaves dataSet as the
        // empty initial list.
        dataSet = ingressos;
        } catch (Exception e) {
            Log.e("error", e.getMessage());
        }
    }

    @SuppressLint("ResourceAsColor")
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The title is set again on each view creation.
        getActivity().setTitle("Ingressos");
        view = inflater.inflate(R.layout.fragment_listar_user_ingressos, container, false);


        try {
                // The fragment_listar_user_ingressos layout must define a ListView with id
                // listarEventosId, or the calls below fail and the catch logs it.
                listView = (ListView) view.findViewById(R.id.listarEventosId);
                // A zero divider height removes the lines between ticket rows.
                listView.setDividerHeight(0);
                ListarUserIngressosAdapter listarUserIngressosAdapter = new ListarUserIngressosAdapter(this.activity, dataSet, getContext());
                listView.setAdapter(listarUserIngressosAdapter);
                ListView eventosListView = (ListView) view.findViewById(R.id.listarEventosId);

        } catch (Exception e) {
            Log.e("error", e.getMessage());
        }
        return view;
    }

}
