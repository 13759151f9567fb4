/*
 * Builds a screen of ten horizontally scrolling event rows plus a label showing the saved state
 * name. The argument constructor parses ten JSON arrays, in a fixed order, into ten lists of Show
 * objects that carry only an id and an image string. onCreateView reads the state name from shared
 * preferences, makes the label open EstadosActivity, and then calls initRecyclerView, which binds
 * each list to its own RecyclerView through a ListarEventosAdapter. The lists are filled once at
 * construction and read only when the view is built. Each stage logs exceptions instead of
 * throwing, so failures show up as empty rows.
 */
package br.com.eltafen.fragments.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.eltafen.R;
import br.com.eltafen.adapter.ListarEventosAdapter;
import br.com.eltafen.classes.Show;
import br.com.eltafen.controller.EstadosActivity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ListarEventosFragment extends Fragment {

    ListView listView;
    View view;
    /**
     * One list per row, each starting empty; a list stays empty if its JSON array is empty or if
     * parsing stopped before reaching it.
     */
    ArrayList<Show> dataSetVendidos = new ArrayList<>();
    ArrayList<Show> dataSetProcurados = new ArrayList<>();
    ArrayList<Show> dataSetHoje = new ArrayList<>();
    ArrayList<Show> dataSetAmanha = new ArrayList<>();
    ArrayList<Show> dataSetEstaSemana = new ArrayList<>();
    ArrayList<Show> dataSetProxSemana = new ArrayList<>();
    ArrayList<Show> dataSetNovos = new ArrayList<>();
    ArrayList<Show> dataSetEsteMes = new ArrayList<>();
    ArrayList<Show> dataSetProxMes = new ArrayList<>();
    ArrayList<Show> dataSetOutrosEventos = new ArrayList<>();

    /**
     * Both come from the constructor. The fragment manager goes to every adapter, and the activity
     * also goes to every adapter and is used to start EstadosActivity and finish itself.
     */
    Activity activity;
    FragmentManager fragmentManager;
    Integer contentFragment;



    /**
     * With this constructor all ten lists stay empty, and activity and fragmentManager stay null.
     */
    public ListarEventosFragment() {
        // Required empty public constructor
    }

    public ListarEventosFragment(Activity activity, FragmentManager supportFragmentManager,
                                 String cidadeId, String cidadeNome,
                                 JSONArray maisVendidos,
                                 JSONArray proCurados,
                                 JSONArray eventosHoje,
                                 JSONArray eventosAmanha,
                                 JSONArray eventoEstaSemana,
                                 JSONArray eventoProxSemana,
                                 JSONArray eventosNovos,
                                 JSONArray eventoEsteMes,
                                 JSONArray eventoProxMes,
                                 JSONArray eventosOutros) throws JSONException {

        // One try covers all ten loops, so the first exception abandons the rest. If element 1 of
        // eventosHoje has no "im", dataSetVendidos and dataSetProcurados are already set, while
        // dataSetHoje and the seven lists after it keep their empty initial values.
        try {
            this.activity = activity;
            this.fragmentManager = supportFragmentManager;
            this.contentFragment = contentFragment;

            ArrayList<Show> todosMaisVendidos = new ArrayList<>();
            // A null array throws NullPointerException at length() and ends all parsing through
            // the same catch as a malformed element.
            for (int i=0; i < maisVendidos.length(); i++){
                Show show = new Show();
                JSONObject showMaisVendidosObjects = maisVendidos.getJSONObject(i);
                // An element missing either "im" or "id" throws JSONException here or on the next
                // line, so no Show is added for it.
                String imagem = showMaisVendidosObjects.getString("im");
                show.setId(showMaisVendidosObjects.getString("id"));
                show.setImagem(imagem);
                todosMaisVendidos.add(show);
            }
            // Each field is swapped in only after its own loop completes, so a row never shows a
            // partly parsed array.
            this.dataSetVendidos = todosMaisVendidos;

            ArrayList<Show> todosProcurados = new ArrayList<>();
            for (int i=0; i < proCurados.length(); i++){
                Show show = new Show();
                JSONObject showProCuradosObjects = proCurados.getJSONObject(i);
                String imagem = showProCuradosObjects.getString("im");
                show.setId(showProCuradosObjects.getString("id"));
                show.setImagem(imagem);
                todosProcurados.add(show);
            }
            this.dataSetProcurados = todosProcurados;

            ArrayList<Show> todosHoje = new ArrayList<>();
            for (int i=0; i < eventosHoje.length(); i++){
                Show show = new Show();
                JSONObject showHojeObjects = eventosHoje.getJSONObject(i);
                String imagem = showHojeObjects.getString("im");
                show.setId(showHojeObjects.getString("id"));
                show.setImagem(imagem);
                todosHoje.add(show);
            }
            this.dataSetHoje = todosHoje;

            ArrayList<Show> todosAmanha = new ArrayList<>();
            for (int i=0; i < eventosAmanha.length(); i++){
                Show show = new Show();
                JSONObject showAmanhaObjects = eventosAmanha.getJSONObject(i);
                String imagem = showAmanhaObjects.getString("im");
                show.setId(showAmanhaObjects.getString("id"));
                show.setImagem(imagem);
                todosAmanha.add(show);
            }
            this.dataSetAmanha = todosAmanha;

            ArrayList<Show> todosEstaSemana = new ArrayList<>();
            for (int i=0; i < eventoEstaSemana.length(); i++){
                Show show = new Show();
                JSONObject showEstaSemanaObjects = eventoEstaSemana.getJSONObject(i);
                String imagem = showEstaSemanaObjects.getString("im");
                show.setId(showEstaSemanaObjects.getString("id"));
                show.setImagem(imagem);
                todosEstaSemana.add(show);
            }
            this.dataSetEstaSemana = todosEstaSemana;

            ArrayList<Show> todosProxSemana = new ArrayList<>();
            for (int i=0; i < eventoProxSemana.length(); i++){
                Show show = new Show();
                JSONObject showProxSemanaObjects = eventoProxSemana.getJSONObject(i);
                String imagem = showProxSemanaObjects.getString("im");
                show.setId(showProxSemanaObjects.getString("id"));
                show.setImagem(imagem);
                todosProxSemana.add(show);
            }
            this.dataSetProxSemana = todosProxSemana;

            // The new events are parsed seventh, after both week lists, although their row is set
            // up fifth in initRecyclerView.
            ArrayList<Show> todosNovos = new ArrayList<>();
            for (int i=0; i < eventosNovos.length(); i++){
                Show show = new Show();
                JSONObject showNovosObjects = eventosNovos.getJSONObject(i);
                String imagem = showNovosObjects.getString("im");
                show.setId(showNovosObjects.getString("id"));
                show.setImagem(imagem);
                todosNovos.add(show);
            }
            this.dataSetNovos = todosNovos;

            ArrayList<Show> todosEsteMes = new ArrayList<>();
            for (int i=0; i < eventoEsteMes.length(); i++){
                Show show = new Show();
                JSONObject showEsteMesObjects = eventoEsteMes.getJSONObject(i);
                String imagem = showEsteMesObjects.getString("im");
                show.setId(showEsteMesObjects.getString("id"));
                show.setImagem(imagem);
                todosEsteMes.add(show);
            }
            this.dataSetEsteMes = todosEsteMes;

            ArrayList<Show> todosProxMes = new ArrayList<>();
            for (int i=0; i < eventoProxMes.length(); i++){
                Show show = new Show();
                JSONObject showProxMesObjects = eventoProxMes.getJSONObject(i);
                String imagem = showProxMesObjects.getString("im");
                show.setId(showProxMesObjects.getString("id"));
                show.setImagem(imagem);
                todosProxMes.add(show);
            }
            this.dataSetProxMes = todosProxMes;

            ArrayList<Show> todosOutrosEventos = new ArrayList<>();
            for (int i=0; i < eventosOutros.length(); i++){
                Show show = new Show();
                JSONObject showOutrosEventosObjects = eventosOutros.getJSONObject(i);
                String imagem = showOutrosEventosObjects.getString("im");
                show.setId(showOutrosEventosObjects.getString("id"));
                show.setImagem(imagem);
                todosOutrosEventos.add(show);
            }
            this.dataSetOutrosEventos = todosOutrosEventos;


        } catch (Exception e){
            // Only logs the failure; the fragment is still created, and every list assigned before
            // the failure is displayed.
            Log.e("error", e.getMessage());
        }

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Inflation sits outside both try blocks, so a failure here is not caught.
        view = inflater.inflate(R.layout.fragment_listar_eventos,container,false );

        try {

            // Reads the state name saved under "pbuserestadonome" in the private "pbuserfile"
            // preferences; when nothing is saved, the empty default leaves the label blank.
            SharedPreferences pref = getContext().getSharedPreferences("pbuserfile", Context.MODE_PRIVATE);
            String estadoNome = pref.getString("pbuserestadonome", "");

            // The state label also acts as the control for choosing another state.
            TextView btnEstado = (TextView) view.findViewById(R.id.btnEstadoId);
            btnEstado.setText(estadoNome);
            btnEstado.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Uses the activity passed to the constructor rather than getActivity(), so
                    // that field must be set for the click to open EstadosActivity.
                    Intent intent = new Intent(activity, EstadosActivity.class);
                    // Opens the state picker without a transition animation.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    startActivity(intent);
                    // Finishing the host activity removes it from the back stack, so pressing back
                    // in EstadosActivity does not return to this screen.
                    activity.finish();
                }
            });


        } catch (Exception e) {
            // A failure here is logged and does not stop initRecyclerView from running, because
            // that call comes after the catch.
            Log.e("error", e.getMessage());
        }

        //monta fragmento com recycler view
        initRecyclerView();

        // Returned even when the label or row setup failed, so the screen shows whatever was
        // bound.
        return view;

    }

    /**
     * Each block finds a RecyclerView by id, gives it a ListarEventosAdapter over one list, and
     * lays it out horizontally. The blocks run in the order written, and an exception in one skips
     * every block after it. For example, if a view id is not found, the null RecyclerView throws
     * at setAdapter and the later rows get no adapter.
     */
    private void initRecyclerView() {
        try {

            //MAIS VENDIDOS
            RecyclerView recyclerViewMaisVendidos = view.findViewById(R.id.listaMaisVendidos);
            // Only this row uses the listar_evento_destaque item layout; the other nine use
            // listar_evento.
            ListarEventosAdapter adapterMaisVendidos = new ListarEventosAdapter(this.getContext(), activity, fragmentManager, R.id.contentEventId, R.layout.listar_evento_destaque, dataSetVendidos);
            recyclerViewMaisVendidos.setAdapter(adapterMaisVendidos);
            // Horizontal and not reversed, so items run left to right in JSON array order.
            recyclerViewMaisVendidos.setLayoutManager(new LinearLayoutManager(this.getContext(), LinearLayoutManager.HORIZONTAL, false));

            //EM ALTA
            RecyclerView recyclerView = view.findViewById(R.id.listaEmAlta);
            // The view listaEmAlta shows dataSetProcurados, the list parsed from proCurados.
            ListarEventosAdapter adapter = new ListarEventosAdapter(this.getContext(), activity, fragmentManager, R.id.contentEventId, R.layout.listar_evento, dataSetProcurados);
            recyclerView.setAdapter(adapter);
            recyclerView.setLayoutManager(new LinearLayoutManager(this.getContext(), LinearLayoutManager.HORIZONTAL, false));

            //HOJE
            RecyclerView recyclerViewHoje = view.findViewById(R.id.listaHoje);
            ListarEventosAdapter adapterHoje = new ListarEventosAdapter(this.getContext(), activity, fragmentManager, R.id.contentEventId, R.layout.listar_evento, dataSetHoje);
            recyclerViewHoje.setAdapter(adapterHoje);
            recyclerViewHoje.setLayoutManager(new LinearLayoutManager(this.getContext(), LinearLayoutManager.HORIZONTAL, false));

            //AMANHA
            RecyclerView recyclerViewOnline = view.findViewById(R.id.listaOnline);
            // The view with id listaOnline is bound to dataSetAmanha, the list parsed from
            // eventosAmanha.
            ListarEventosAdapter adapterOnline = new ListarEventosAdapter(this.getContext(), activity, fragmentManager, R.id.contentEventId, R.layout.listar_evento, dataSetAmanha);
            recyclerViewOnline.setAdapter(adapterOnline);
            recyclerViewOnline.setLayoutManager(new LinearLayoutManager(this.getContext(), LinearLayoutManager.HORIZONTAL, false));

            //NOVOS
            RecyclerView recyclerViewNovos = view.findViewById(R.id.listaRecentes);
            // The order of setup here does not fix where a row appears on screen; each row's
            // position comes from the view its id finds in the layout.
            ListarEventosAdapter adapterNovos = new ListarEventosAdapter(this.getContext(), activity, fragmentManager, R.id.contentEventId, R.layout.listar_evento, dataSetNovos);
            recyclerViewNovos.setAdapter(adapterNovos);
            recyclerViewNovos.setLayoutManager(new LinearLayoutManager(this.getContext(), LinearLayoutManager.HORIZONTAL, false));

            //ESTA SEMANA
            RecyclerView recyclerViewEstaSemana = view.findViewById(R.id.listaEstaSemana);
            ListarEventosAdapter adapterEstaSemana = new ListarEventosAdapter(this.getContext(), activity, fragmentManager, R.id.contentEventId, R.layout.listar_evento, dataSetEstaSemana);
            recyclerViewEstaSemana.setAdapter(adapterEstaSemana);
            recyclerViewEstaSemana.setLayoutManager(new LinearLayoutManager(this.getContext(), LinearLayoutManager.HORIZONTAL, false));

            //PROX SEMANA
            RecyclerView recyclerViewProxSemana = view.findViewById(R.id.listaProxSemana);
            ListarEventosAdapter adapterProxSemana = new ListarEventosAdapter(this.getContext(), activity, fragmentManager, R.id.contentEventId, R.layout.listar_evento, dataSetProxSemana);
            recyclerViewProxSemana.setAdapter(adapterProxSemana);
            recyclerViewProxSemana.setLayoutManager(new LinearLayoutManager(this.getContext(), LinearLayoutManager.HORIZONTAL, false));

            //ESTE MES
            RecyclerView recyclerViewEsteMes = view.findViewById(R.id.listaEsteMes);
            ListarEventosAdapter adapterEsteMes = new ListarEventosAdapter(this.getContext(), activity, fragmentManager, R.id.contentEventId, R.layout.listar_evento, dataSetEsteMes);
            recyclerViewEsteMes.setAdapter(adapterEsteMes);
            recyclerViewEsteMes.setLayoutManager(new LinearLayoutManager(this.getContext(), LinearLayoutManager.HORIZONTAL, false));

            //PROXIMO MES
            RecyclerView recyclerViewProxMes = view.findViewById(R.id.listaProxMes);
            ListarEventosAdapter adapterProxMes = new ListarEventosAdapter(this.getContext(), activity, fragmentManager, R.id.contentEventId, R.layout.listar_evento, dataSetProxMes);
            recyclerViewProxMes.setAdapter(adapterProxMes);
            recyclerViewProxMes.setLayoutManager(new LinearLayoutManager(this.getContext(), LinearLayoutManager.HORIZONTAL, false));

            //OUTROS EVENTOS
            RecyclerView recyclerViewOutroEventos = view.findViewById(R.id.listaOutrosEventos);
            // This is the last row set up, so any earlier failure leaves it without an adapter.
            ListarEventosAdapter adapterOutroEventos = new ListarEventosAdapter(this.getContext(), activity, fragmentManager, R.id.contentEventId, R.layout.listar_evento, dataSetOutrosEventos);
            recyclerViewOutroEventos.setAdapter(adapterOutroEventos);
            recyclerViewOutroEventos.setLayoutManager(new LinearLayoutManager(this.getContext(), LinearLayoutManager.HORIZONTAL, false));


        } catch (Exception e){
            // Only logs the failure; rows set up before it keep their adapters and still display.
            Log.e("error", e.getMessage());
        }
    }
}
