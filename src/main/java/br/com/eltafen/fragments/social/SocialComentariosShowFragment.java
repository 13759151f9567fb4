/*
 * Lists the comments of one event in a vertical RecyclerView with swipe handling. The constructor
 * keeps the activity, the raw response string, the fragment manager and the event id. onCreateView
 * inflates the layout and calls initRecyclerView, which hands the response and event id to a
 * SocialComentariosShowAdapter and attaches it with a vertical layout manager. It then binds a
 * SocialComentarioShowSwipe to the same adapter through an ItemTouchHelper.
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
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.eltafen.R;
import br.com.eltafen.adapter.SocialComentariosShowAdapter;
import br.com.eltafen.classes.Comentario;
import br.com.eltafen.classes.SocialComentarioShowSwipe;

import java.util.ArrayList;

import org.json.JSONException;

public class SocialComentariosShowFragment extends Fragment {
    View view;
    ListView listView;
    String urlBaseFlyer;
    String urlBaseFoto;
    ArrayList<Comentario> dataSet = new ArrayList<>();
    Activity activity;
    FragmentManager fragmentManager;
    Integer contentFragment;
    String eventId;
    String response;

    /**
     * Android recreates fragments through this no-argument constructor, and in that case response,
     * eventId and fragmentManager stay null.
     */
    public SocialComentariosShowFragment() {
        // Required empty public constructor
    }

    /**
     * Only stores its arguments; eventId and response go unchanged to the adapter when the view is
     * built, and nothing here throws the declared JSONException.
     */
    public SocialComentariosShowFragment(Activity activity, String response, FragmentManager fragmentManager, Integer contentFragment, String eventId) throws JSONException {
        this.activity = activity;
        this.fragmentManager = fragmentManager;
        this.contentFragment = contentFragment;
        this.eventId = eventId;
        this.response = response;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_social_comentarios_show, container, false);


            // initRecyclerView catches its own exceptions, so this outer catch only logs what
            // escapes it; the inflated view is returned in every case.
            try {
                initRecyclerView();
            } catch (Exception e) {
                // Exibe uma mensagem de erro
                Log.e("error", e.getMessage());
            }


        return view;
    }

    private void initRecyclerView() {
        try {
            LinearLayoutManager verticalLayoutManager
                    = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
            RecyclerView recyclerView = view.findViewById(R.id.socialComentariosShowRecyclerViewId);

            // Unlike the list in SocialComentariosFragment, this adapter gets the event id instead
            // of the RecyclerView, along with the fixed container id contentEventId.
            final SocialComentariosShowAdapter socialComentariosShowAdapter= new SocialComentariosShowAdapter(getContext(),activity,fragmentManager, R.id.contentEventId,response,eventId);
            recyclerView.setAdapter(socialComentariosShowAdapter);
            recyclerView.setLayoutManager(verticalLayoutManager);

            // The swipe callback is built around the adapter already set on the list, so swipe
            // actions reach the same items that are shown.
            SocialComentarioShowSwipe swipeController = new SocialComentarioShowSwipe(socialComentariosShowAdapter);
            ItemTouchHelper itemTouchhelper = new ItemTouchHelper(swipeController);
            itemTouchhelper.attachToRecyclerView(recyclerView);
        } catch (Exception e) {
            // Exibe uma mensagem de erro
            Log.e("error", e.getMessage());
        }
    }
}
