/*
 * Builds the social home screen from five JSON arrays, each shown in its own horizontal
 * RecyclerView. The constructor turns the arrays into lists of Show objects. The first four arrays
 * give id, image, name, attractions and like; the comments array gives only id and image.
 * onCreateView then inflates the layout, and initRecyclerView gives each list a
 * ListarSocialAdapter. The lists must be filled before the view is created, and they start empty,
 * so a list that fails to parse still shows as empty.
 */
package br.com.eltafen.fragments.social;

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
import br.com.eltafen.adapter.social.ListarSocialAdapter;
import br.com.eltafen.classes.Show;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SocialHomeFragment extends Fragment {
    View view;
    ListView listView;
    /**
     * Each list starts empty and is replaced only after its whole array parses, so a parse failure
     * leaves that list, and every list after it, empty.
     */
    ArrayList<Show> dataSetNovos = new ArrayList<>();
    ArrayList<Show> dataSetOutros = new ArrayList<>();
    ArrayList<Show> dataSetPorPerto = new ArrayList<>();
    ArrayList<Show> dataSetOnline = new ArrayList<>();
    ArrayList<Show> dataSetComentarios = new ArrayList<>();
    Activity activity;
    FragmentManager fragmentManager;
    Integer contentFragment;

    public SocialHomeFragment() {
        // Required empty public constructor
    }

    /**
     * The arrays are parsed in the order novos, outros, porPerto, online, comentarios inside one
     * try, so the first failure stops the rest. For example, if the second object of outros lacks
     * "lk", getString throws JSONException. dataSetNovos keeps its items, while dataSetOutros
     * through dataSetComentarios stay empty.
     */
    public SocialHomeFragment(Activity activity, FragmentManager fragmentManager, String urlBaseFlyer, String urlBaseFoto, JSONArray novos, JSONArray outros, JSONArray porPerto,JSONArray online, JSONArray comentarios) throws JSONException {

        try {
            this.activity = activity;
            this.fragmentManager = fragmentManager;
            this.contentFragment = contentFragment;

            //Novos
            ArrayList<Show> listNovos = new ArrayList<>();
            // A null array makes length() throw, and the catch below handles it like a parse
            // failure.
            for (int indice = 0; indice < novos.length(); indice++) {
                JSONObject object = novos.getJSONObject(indice);
                Show objeto = new Show();
                // getString throws when a key is absent, so each object here needs id, im, nm, at
                // and lk; a number value comes back as its text.
                objeto.setId(object.getString("id"));
                objeto.setImagem(object.getString("im"));
                objeto.setNome(object.getString("nm"));
                objeto.setAtracoes(object.getString("at"));
                objeto.setLike(object.getString("lk"));

                listNovos.add(objeto);
            }
            // Assigning only after the loop means a partly parsed array never reaches the screen.
            dataSetNovos = listNovos;

            //Outros
            ArrayList<Show> listOutros = new ArrayList<>();
            for (int indice = 0; indice < outros.length(); indice++) {
                JSONObject object = outros.getJSONObject(indice);
                Show objeto = new Show();
                objeto.setId(object.getString("id"));
                objeto.setImagem(object.getString("im"));
                objeto.setNome(object.getString("nm"));
                objeto.setAtracoes(object.getString("at"));
                objeto.setLike(object.getString("lk"));

                listOutros.add(objeto);
            }
            dataSetOutros = listOutros;

            //PorPerto
            ArrayList<Show> listPorPerto = new ArrayList<>();
            for (int indice = 0; indice < porPerto.length(); indice++) {
                JSONObject object = porPerto.getJSONObject(indice);
                Show objeto = new Show();
                objeto.setId(object.getString("id"));
                objeto.setImagem(object.getString("im"));
                objeto.setNome(object.getString("nm"));
                objeto.setAtracoes(object.getString("at"));
                objeto.setLike(object.getString("lk"));

                listPorPerto.add(objeto);
            }
            dataSetPorPerto = listPorPerto;

            //Online
            ArrayList<Show> listOnline = new ArrayList<>();
            for (int indice = 0; indice < online.length(); indice++) {
                JSONObject object = online.getJSONObject(indice);
                Show objeto = new Show();
                objeto.setId(object.getString("id"));
                objeto.setImagem(object.getString("im"));
                objeto.setNome(object.getString("nm"));
                objeto.setAtracoes(object.getString("at"));
                objeto.setLike(object.getString("lk"));

                listOnline.add(objeto);
            }
            dataSetOnline = listOnline;

            //Comentarios
            ArrayList<Show> listComentarios = new ArrayList<>();
            for (int indice = 0; indice < comentarios.length(); indice++) {
                // Comment entries carry only id and im, so these Show objects get no name,
                // attractions or like values.
                Show shows = new Show();
                JSONObject object = comentarios.getJSONObject(indice);
                String imagem = object.getString("im");
                shows.setId(object.getString("id"));
                shows.setImagem(imagem);
                listComentarios.add(shows);
            }
            dataSetComentarios = listComentarios;

        } catch (Exception e) {
            Log.e("error",e.getMessage());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_social_home, container, false);

        // Depends on the lists filled by the constructor. After a recreation through the empty
        // constructor, the lists are the empty initial ones and activity and fragmentManager are
        // null.
        initRecyclerView();

        return view;
    }

    private void initRecyclerView() {
        try {

            // All five lists are set up inside one try, so a failed lookup or adapter creation
            // leaves that list, and the ones after it, without an adapter.
            RecyclerView recyclerView = view.findViewById(R.id.listaNovos);

            // Only the Novos list uses the listar_evento_destaque item layout; the other four use
            // listar_evento. Every adapter gets the fixed container id contentEventId.
            final ListarSocialAdapter listarSocialNovosAdapter = new ListarSocialAdapter(getContext(), activity, fragmentManager, R.id.contentEventId, R.layout.listar_evento_destaque,dataSetNovos);
            recyclerView.setAdapter(listarSocialNovosAdapter);
            // Each RecyclerView needs its own LinearLayoutManager, because one layout manager can
            // be attached to only one RecyclerView at a time.
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));

            //-------------//
            RecyclerView recyclerOutros = view.findViewById(R.id.listaOutros);

            final ListarSocialAdapter listarSocialOutrosAdapter = new ListarSocialAdapter(getContext(), activity, fragmentManager, R.id.contentEventId, R.layout.listar_evento,dataSetOutros);
            recyclerOutros.setAdapter(listarSocialOutrosAdapter);
            recyclerOutros.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));

            //-------------//
            RecyclerView recyclerViewPorPerto = view.findViewById(R.id.listaPorPerto);

            final ListarSocialAdapter listarSocialPorPertoAdapter = new ListarSocialAdapter(getContext(), activity, fragmentManager, R.id.contentEventId, R.layout.listar_evento,dataSetPorPerto);
            recyclerViewPorPerto.setAdapter(listarSocialPorPertoAdapter);
            recyclerViewPorPerto.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));

            //-------------//
            RecyclerView recyclerViewOnline = view.findViewById(R.id.listaOnline);

            final ListarSocialAdapter listarSocialOnlineAdapter = new ListarSocialAdapter(getContext(), activity, fragmentManager, R.id.contentEventId, R.layout.listar_evento,dataSetOnline);
            recyclerViewOnline.setAdapter(listarSocialOnlineAdapter);
            recyclerViewOnline.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));

            //-------------//
            RecyclerView recyclerViewComentarios = view.findViewById(R.id.listaComentarios);

            final ListarSocialAdapter listarSocialComentariosAdapter = new ListarSocialAdapter(getContext(), activity, fragmentManager, R.id.contentEventId, R.layout.listar_evento,dataSetComentarios);
            recyclerViewComentarios.setAdapter(listarSocialComentariosAdapter);
            recyclerViewComentarios.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        } catch (Exception e) {
            // Exibe uma mensagem de erro
            Log.e("error", e.getMessage());
        }
    }
}
