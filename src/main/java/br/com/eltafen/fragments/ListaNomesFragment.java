/*
 * Shows the participant list for one event. The constructor turns a JSON array of objects with
 * "id" and "nome" into Participante objects. onCreateView then hands that list, the event id and a
 * container id to ListarListaNomesAdapter in a vertical RecyclerView.
 */
package br.com.eltafen.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.eltafen.R;
import br.com.eltafen.adapter.ListarListaNomesAdapter;
import br.com.eltafen.classes.Participante;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ListaNomesFragment extends Fragment {

    ArrayList<Participante> dataSet = new ArrayList<>();
    View view;
    Activity activity;
    FragmentManager fragmentManager;
    ListView listView;
    String eventId;

    public ListaNomesFragment() {
        // Required empty public constructor
    }

    public ListaNomesFragment(Activity activity, FragmentManager fragmentManager, JSONArray jsonArray, String id)throws JSONException {

        try{
            this.activity = activity;
            this.fragmentManager = fragmentManager;
            this.eventId = id;

            JSONObject row;
            ArrayList<Participante> participantes = new ArrayList<>();

            // The list is built in a local variable and assigned only after the loop. So if any
            // row lacks a key (say row 3 of 5), dataSet stays the empty initial list rather than
            // holding rows 1 and 2. The catch logs the error, and the fields set before the loop
            // keep their values.
            for(int i = 0; i < jsonArray.length(); i++){
                Participante participante = new Participante();
                row = jsonArray.getJSONObject(i);

                participante.setId(row.getString("id"));
                participante.setNome(row.getString("nome"));

                participantes.add(participante);
            }

            this.dataSet = participantes;
        }catch (Exception e){
            Log.e("error", e.getMessage());
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        this.view = inflater.inflate(R.layout.fragment_lista_nomes, container, false);


        try{
            RecyclerView recyclerView = this.view.findViewById(R.id.listarListaNomes);
            // The adapter also gets conteudoListaId and the fragment manager. Any error here is
            // logged, and the inflated view is still returned.
            recyclerView.setAdapter(new ListarListaNomesAdapter(getContext(), this.activity, this.fragmentManager, R.id.conteudoListaId, this.dataSet, this.eventId));
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        }catch (Exception e){
            Log.e("error", e.getMessage());
        }


        return this.view;
    }

}
