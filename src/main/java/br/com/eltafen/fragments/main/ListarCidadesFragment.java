/*
 * Shows a vertical list of cities built from a JSON array. The argument constructor turns each
 * element's "id" and "nome" strings into a Cidade and keeps the result in dataSet. onCreateView
 * later inflates the layout and gives that list, with the activity and fragment manager saved at
 * construction, to a ListarCidadesAdapter on a vertical RecyclerView. Parsing and view setup only
 * log their failures, so the view is still returned, possibly with an empty list.
 */
package br.com.eltafen.fragments.main;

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
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.eltafen.R;
import br.com.eltafen.adapter.ListarCidadesAdapter;
import br.com.eltafen.classes.Cidade;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ListarCidadesFragment extends Fragment {

    ListView listView;
    View view;
    /**
     * Starts as an empty list, so onCreateView still has something to bind when the no-argument
     * constructor was used or parsing failed.
     */
    ArrayList<Cidade> dataSet = new ArrayList<>();
    Activity activity;
    FragmentManager fragmentManager;

    public ListarCidadesFragment() {
        // Required empty public constructor
    }

    /**
     * A null array throws NullPointerException at length(), and the catch below handles it the
     * same way as a malformed element.
     */
    public ListarCidadesFragment(Activity activity, FragmentManager supportFragmentManager, JSONArray allCidades) throws JSONException {
        try {
            this.activity = activity;
            this.fragmentManager = supportFragmentManager;

            ArrayList<Cidade> todasCidades = new ArrayList<>();
            for (int i=0; i < allCidades.length(); i++){
                Cidade cidade = new Cidade();
                JSONObject cidadesObjects = allCidades.getJSONObject(i);
                cidade.setId(cidadesObjects.getString("id"));
                cidade.setNome(cidadesObjects.getString("nome"));

                todasCidades.add(cidade);
            }
            // Replaced only after every element has parsed. If element 3 of 5 lacks "nome",
            // getString throws, the catch logs it, and dataSet stays the empty initial list rather
            // than holding two cities.
            this.dataSet = todasCidades;

        } catch (Exception e){
            Log.e("error", e.getMessage());
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_listar_cidades, container,false );

        //monta fragmento com recycler view
        try {

            RecyclerView recyclerView = view.findViewById(R.id.listarCidades);
            // The adapter receives the same container id, R.id.contentEventId, that the state and
            // event fragments pass to their adapters.
            ListarCidadesAdapter adapter = new ListarCidadesAdapter(this.getContext(), activity, fragmentManager, R.id.contentEventId, dataSet);
            recyclerView.setAdapter(adapter);
            // The list is vertical and not reversed, so cities appear top to bottom in array
            // order.
            recyclerView.setLayoutManager(new LinearLayoutManager(this.getContext(), LinearLayoutManager.VERTICAL, false));

        } catch (Exception e){
            // Only logs the failure; the inflated view is still returned below.
            Log.e("error", e.getMessage());
        }

        return view;

    }
}
