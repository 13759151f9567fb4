/*
 * Turns a JSON array of events into Show objects in the constructor and, once the view is
 * inflated, shows them in a vertical RecyclerView through AgendaEventosAdapter. The parsed list is
 * held in the dataSet field between construction and onCreateView, so only the constructor with
 * arguments fills it; after the empty constructor dataSet stays the empty list set at its
 * declaration.
 */
package br.com.eltafen.fragments.agenda;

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
import br.com.eltafen.adapter.AgendaEventosAdapter;
import br.com.eltafen.classes.Show;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AgendaEventosFragment extends Fragment {

    View view;
    ListView listView;
    ArrayList<Show> dataSet = new ArrayList<>();
    Activity activity;
    FragmentManager fragmentManager;
    Integer contentFragment;

    public AgendaEventosFragment() {
        // Required empty public constructor
    }

    public AgendaEventosFragment(Activity activity, JSONArray jsonArray, FragmentManager fragMan, Integer contentId, String imageBaseUrl) throws JSONException {
        try {
        this.activity = activity;
        this.fragmentManager = fragMan;
        this.contentFragment = contentId;
        ArrayList<Show> shows = new ArrayList<Show>();

        // Each field is read with getString, which throws JSONException when a key is missing, so
        // one incomplete element sends control to the catch below.
        for (int i = 0; i < jsonArray.length(); i++) {
            Show show = new Show();
            JSONObject jsonObject = jsonArray.getJSONObject(i);

            show.setId(jsonObject.getString("id")); ////id da tabela usada para obter dados do evento.
            show.setNome(jsonObject.getString("nome"));
            show.setData(jsonObject.getString("data"));
            show.setHorario(jsonObject.getString("horario"));
            show.setAtracoes(jsonObject.getString("atracoes"));
            show.setLocal(jsonObject.getString("local"));
            // The image path from the JSON is appended to imageBaseUrl with no separator added, so
            // base "img/" and value "a.png" give "img/a.png".
            show.setImagem(imageBaseUrl+jsonObject.getString("imagem"));
            show.setDataDia(jsonObject.getString("dia"));
            show.setDataMes(jsonObject.getString("mes"));
            show.setDataDiaSemana(jsonObject.getString("semana"));
            shows.add(show);

        }

                    // Assigned only after every element has parsed, so a failure at any element
                    // leaves dataSet as the empty initial list rather than a partial one.
                    dataSet=shows;
        } catch (Exception e) {
            Log.e("error", e.getMessage());
        }
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_agenda_eventos, container, false);

        try {
            // initRecyclerView reads the view field, so it must run after the inflate above.
            initRecyclerView();
        } catch (Exception e) {
            Log.e("error", e.getMessage());
        }
        return view;
    }

    private void initRecyclerView(){
        try {

            LinearLayoutManager linearLayoutManagerVertical = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
            RecyclerView rv = (RecyclerView) view.findViewById(R.id.listaAgendaEventos);
            // The adapter is handed the fragment manager given to the constructor, the container
            // id R.id.contentEventId and the parsed dataSet.
            AgendaEventosAdapter adapter = new AgendaEventosAdapter(getContext(), this.activity, fragmentManager, R.id.contentEventId, dataSet);
            rv.setAdapter(adapter);
            rv.setLayoutManager(linearLayoutManagerVertical);
        }catch (Exception e) {
            Log.e("error", e.getMessage());
        }

    }

}
