/*
 * Shows a vertical list of states built from a JSON array and sets the host activity's title to
 * "Estados". The argument constructor turns each element's "id" and "nome" strings into an Estado
 * held in dataSet. onCreateView binds that list, the activity and the fragment manager to a
 * ListarEstadosAdapter inside a vertical RecyclerView. Errors in parsing or list setup are only
 * logged, so the fragment still returns its inflated view.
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
import br.com.eltafen.adapter.ListarEstadosAdapter;
import br.com.eltafen.classes.Estado;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ListarEstadosFragment extends Fragment {

    ListView listView;
    View view;
    /**
     * Starts as an empty list, so an unparsed or failed array still leaves something to bind.
     */
    ArrayList<Estado> dataSet = new ArrayList<>();
    Activity activity;
    FragmentManager fragmentManager;

    public ListarEstadosFragment() {
        // Required empty public constructor
    }

    public ListarEstadosFragment(Activity activity, FragmentManager supportFragmentManager, JSONArray allestados) throws JSONException {
        try {
            this.activity = activity;
            this.fragmentManager = supportFragmentManager;

            ArrayList<Estado> todosEstados = new ArrayList<>();
            for (int i=0; i < allestados.length(); i++){
                Estado estado = new Estado();
                JSONObject estadosObjects = allestados.getJSONObject(i);
                estado.setId(estadosObjects.getString("id"));
                estado.setNome(estadosObjects.getString("nome"));

                todosEstados.add(estado);
            }
            // Assigned only after the loop finishes. A missing key or a null array therefore
            // leaves dataSet as the empty list it started with, never a partial one.
            this.dataSet = todosEstados;

        } catch (Exception e){
            Log.e("error", e.getMessage());
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // This runs outside the try block, so unlike the list setup below, an exception here
        // propagates out of onCreateView.
        getActivity().setTitle("Estados");
        view = inflater.inflate(R.layout.fragment_listar_estados,container,false );

        //monta fragmento com recycler view
        try {

            RecyclerView recyclerView = view.findViewById(R.id.listarEstados);
            ListarEstadosAdapter adapter = new ListarEstadosAdapter(this.getContext(), activity, fragmentManager, R.id.contentEventId, dataSet);
            recyclerView.setAdapter(adapter);
            // The list is vertical and not reversed, so states appear in the same order as the
            // JSON array.
            recyclerView.setLayoutManager(new LinearLayoutManager(this.getContext(), LinearLayoutManager.VERTICAL, false));

        } catch (Exception e){
            // Only logs the failure; the inflated layout is still returned.
            Log.e("error", e.getMessage());
        }

        return view;

    }
}
