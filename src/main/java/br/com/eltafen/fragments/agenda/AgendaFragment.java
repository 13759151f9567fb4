/*
 * Parses a JSON array of agenda options into two lists in the constructor, sorting each item by
 * its "data" value, and later binds each list to its own horizontal RecyclerView through
 * AgendaAdapter. Both adapters receive the same activity, fragment manager and container id
 * R.id.agendaContentId. The lists reach the view only through the dataSetPeriodos and dataSetDatas
 * fields, so they are filled only when this constructor with arguments is used.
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
import br.com.eltafen.adapter.AgendaAdapter;
import br.com.eltafen.classes.Agenda;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AgendaFragment extends Fragment {

    View view;
    ListView listView;
    ArrayList<Agenda> dataSetPeriodos = new ArrayList<>();
    ArrayList<Agenda> dataSetDatas = new ArrayList<>();
    private ArrayList<String> mNames = new ArrayList<>();
    private ArrayList<String> mImageUrls = new ArrayList<>();
    Activity activity;
    FragmentManager fragmentManager;

    public AgendaFragment() {
        // Required empty public constructor
    }

    public AgendaFragment(Activity activity, JSONArray jsonArray, FragmentManager fragMan) throws JSONException {
        try {
            this.activity = activity;
            this.fragmentManager = fragMan;
            ArrayList<Agenda> agenda = new ArrayList<Agenda>();
            ArrayList<Agenda> agendaDatas = new ArrayList<Agenda>();

            for (int i = 0; i < jsonArray.length(); i++) {
                Agenda tituloAgenda = new Agenda();
                JSONObject jsonObject = jsonArray.getJSONObject(i);

                tituloAgenda.setOpcao(jsonObject.getString("opcao"));
                tituloAgenda.setNome(jsonObject.getString("nome"));
                // Only the exact string "true" puts an item in the dates list; "false", "TRUE" or
                // any other value sends it to the periods list. A missing "data", "opcao" or
                // "nome" key throws and ends parsing.
                if (jsonObject.getString("data").equals("true")) {
                    agendaDatas.add(tituloAgenda);
                }else{
                    agenda.add(tituloAgenda);
                }


            }

            // Both lists are replaced together only after the loop completes, so a parse failure
            // leaves both fields as their empty initial lists.
            dataSetPeriodos = agenda;
            dataSetDatas = agendaDatas;
        } catch (Exception e) {
            Log.e("error", e.getMessage());
        }
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_agenda, container, false);

        try {
            initRecyclerView();

        } catch (Exception e) {
            Log.e("error", e.getMessage());
        }
        return view;
    }

    private void initRecyclerView(){
        try {
        // Periods row, laid out horizontally and not reversed.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recyclerv_view);
        AgendaAdapter agendaAdapter = new AgendaAdapter(getContext(), this.activity, fragmentManager, R.id.agendaContentId, dataSetPeriodos);
        recyclerView.setAdapter(agendaAdapter);
        recyclerView.setLayoutManager(linearLayoutManager);

        // A second LinearLayoutManager is created because a layout manager can be attached to only
        // one RecyclerView at a time.
        LinearLayoutManager linearLayoutManagerDatas = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        // All setup shares one try, so a failure finding or binding the first RecyclerView skips
        // this second one as well.
        RecyclerView recyclerView2 = (RecyclerView) view.findViewById(R.id.recyclerv_view_datas);
        AgendaAdapter agendaAdapter2 = new AgendaAdapter(getContext(), this.activity, fragmentManager, R.id.agendaContentId, dataSetDatas);
        recyclerView2.setAdapter(agendaAdapter2);
        recyclerView2.setLayoutManager(linearLayoutManagerDatas);
        } catch (Exception e) {
            Log.e("error", e.getMessage());
        }

    }

}
