/*
 * Builds Show objects from a JSON array of liked events in the constructor and lists them in a
 * ListView through ListarShowsLikesAdapter when the view is created, setting the activity title to
 * "Likes". Parsing reads the same keys as the agenda events list. The parsed list reaches the view
 * only through the dataSet field, so it stays empty when the empty constructor is used.
 */
package br.com.eltafen.fragments.favoritos;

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
import br.com.eltafen.adapter.ListarShowsLikesAdapter;
import br.com.eltafen.classes.Show;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ListarEventosLikesFragment extends Fragment {

    View view;
    ListView listView;
    ArrayList<Show> dataSet = new ArrayList<>();
    Activity activity;

    public ListarEventosLikesFragment() {
        // Required empty public constructor
    }

    public ListarEventosLikesFragment(Activity activity, JSONArray jsonArray, String imageBaseUrl) throws JSONException {
        try {
        this.activity = activity;

        ArrayList<Show> shows = new ArrayList<Show>();

        for (int i = 0; i < jsonArray.length(); i++) {
            Show show = new Show();
            JSONObject jsonObject = jsonArray.getJSONObject(i);

            show.setId(jsonObject.getString("id")); ////id da tabela usada para obter dados do evento.
            show.setNome(jsonObject.getString("nome"));
            show.setData(jsonObject.getString("data"));
            show.setHorario(jsonObject.getString("horario"));
            show.setAtracoes(jsonObject.getString("atracoes"));
            show.setLocal(jsonObject.getString("local"));
            // Base and image path are concatenated as they are, with no separator inserted.
            show.setImagem(imageBaseUrl+jsonObject.getString("imagem"));
            show.setDataDia(jsonObject.getString("dia"));
            show.setDataMes(jsonObject.getString("mes"));
            show.setDataDiaSemana(jsonObject.getString("semana"));
            shows.add(show);
        }

                    // Set only after the whole array parsed; any missing key leaves dataSet empty.
                    dataSet=shows;
        } catch (Exception e) {
            Log.e("error", e.getMessage());
        }
    }

    @SuppressLint("ResourceAsColor")
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Runs on every view creation, so the title is reset whenever the fragment is shown again.
        getActivity().setTitle("Likes");
        view = inflater.inflate(R.layout.fragment_listar_eventos_likes, container, false);


        try {
            // The inflated layout must contain a ListView with id listarEventosId; if findViewById
            // returns null the next call throws, the catch logs it, and the view is returned with
            // no adapter.
            listView = (ListView) view.findViewById(R.id.listarEventosId);
            // A zero divider height removes the lines between rows.
            listView.setDividerHeight(0);
            // The adapter receives the stored activity and getContext() as separate arguments,
            // along with the parsed list.
            ListarShowsLikesAdapter listarShowsAdapter = new ListarShowsLikesAdapter(this.activity, dataSet, getContext());
            listView.setAdapter(listarShowsAdapter);
            ListView eventosListView = (ListView) view.findViewById(R.id.listarEventosId);

        } catch (Exception e) {
            Log.e("error", e.getMessage());
        }
        return view;
    }

}
