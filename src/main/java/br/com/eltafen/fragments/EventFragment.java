/*
 * Shows one event's details from a JSON object handed to the constructor as a string. onCreateView
 * sets the activity title and fills the header image and text views from keys such as nome, local
 * and data. It also wires click handlers that open the ticket, map, guest list and comment
 * screens, toggle a like, place a call or share the event link. The handlers use fields copied
 * from the JSON during onCreateView, and some read result again at click time, so result must stay
 * set for the fragment's lifetime. The comment preview list is filled in a second, separate try
 * block, and transform2 is a standalone circular crop of a bitmap.
 */
package br.com.eltafen.fragments;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.eltafen.R;
import br.com.eltafen.adapter.ShowComentariosAdapter;
import br.com.eltafen.classes.Comentario;
import br.com.eltafen.classes.Method;
import br.com.eltafen.controller.ListaActivity;
import br.com.eltafen.controller.LocalMapaActivity;
import br.com.eltafen.controller.ShowIngressosActivity;
import br.com.eltafen.controller.SocialComentariosShowActivity;
import br.com.eltafen.load.LoadLikeShow;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EventFragment extends Fragment {

    /**
     * Parsed event data; every lookup in onCreateView and in the click handlers reads from this
     * object.
     */
    JSONObject result;
    String urlComprar, eventName, eventId;
    String latitude;
    String longitude;
    String exibirLista;
    View view;
    Activity activity;
    FragmentManager fragmentManager;
    TextView btnVerDetalhes;
    ImageView imageView;

    Method method;


    TextView textViewPendentesIngressosPendentesVerDetalhes;

    /**
     * Mirrors the heart icon: "0" goes with heart_empty and "1" with heart_full, and each click
     * flips both together.
     */
    String showLike = "0";
    String urlFundo;

    ArrayList<Comentario> dataSetComentarios = new ArrayList<>();


    public EventFragment() {
        // Required empty public constructor
    }

    /**
     * Parses result right away, so a malformed string throws JSONException here rather than in
     * onCreateView. The id is sent with the like, ticket, list and comment requests.
     */
    public EventFragment(Activity activity, String id, String result, FragmentManager fragmentManager, Context context) throws JSONException {
        this.activity = activity;
        this.context = context;
        this.result = new JSONObject(result);
        this.eventId = id;
        this.fragmentManager = fragmentManager;

        // Field initializers leave method null before this body runs, so a new Method is always
        // created here.
        if(method == null){
            method = new Method();
        }

    }

    Context context;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        try{
            // Caught on its own so that a missing "nome" or a null activity does not stop the rest
            // of the view from being built.
            this.eventName = result.getString("nome");
            getActivity().setTitle(this.eventName);
        }catch (Exception e){
            Log.e("error", e.getMessage());
        }


        // Each getString below throws JSONException when its key is absent, which jumps to the
        // catch at the end of this block and shows the standard error dialog. Every step after the
        // failing one is skipped; for example, a missing "url_comprar" leaves the map, list,
        // comments, call and share handlers unattached.
        try {

            this.view = inflater.inflate(R.layout.fragment_event, container, false);
            final ImageView iv = (ImageView) view.findViewById(R.id.imgPerfil);
            iv.setMinimumHeight(iv.getWidth());

            Picasso.get().load(this.result.getString("image")).into(iv);

            TextView nome = (TextView) this.view.findViewById(R.id.txtPerfilNome);
            nome.setText(this.result.getString("nome"));

            TextView atracoes = (TextView) this.view.findViewById(R.id.txtEvento);
            atracoes.setText(this.result.getString("atracoes"));

            TextView local = (TextView) this.view.findViewById(R.id.txtLocal);
            local.setText(this.result.getString("local"));

            TextView data = (TextView) this.view.findViewById(R.id.txtIngresso);
            data.setText(this.result.getString("data"));

            TextView descricao = (TextView) this.view.findViewById(R.id.txtDescricaoEvento);
            descricao.setText(this.result.getString("descricao"));

            TextView endereco = (TextView) this.view.findViewById(R.id.txtEndereco);
            endereco.setText(this.result.getString("endereco"));


            /*** cabeçalho do layout ****************************************************************************************************/



            final ImageView imgHeart = (ImageView) this.view.findViewById(R.id.imgHeart);

            try{
                // Only the exact string "0" counts as not liked, and any other value, such as "1"
                // or "2", shows the full heart. A missing key keeps showLike at "0" and shows the
                // error dialog, but building the view continues.
                if(this.result.getString("like").equals("0")){
                    imgHeart.setImageResource(R.drawable.heart_empty);
                    this.showLike = "0";
                }else{
                    imgHeart.setImageResource(R.drawable.heart_full);
                    this.showLike = "1";
                }
            }catch (Exception e){
                Log.e("Erro", e.getMessage());
                Method.showDialogErrorStandard(activity);
            }
            imgHeart.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The icon is switched first, then LoadLikeShow is started with "likeShow" or
                    // "unlikeShow". showLike is updated last, and only if starting the request did
                    // not throw.
                    if(showLike.equals("0")){
                        // like
                        try{
                            imgHeart.setImageResource(R.drawable.heart_full);
                            new LoadLikeShow(getContext(), eventId, "likeShow").execute();
                            showLike = "1";
                        }catch (Exception e){
                            Log.e("Erro", e.getMessage());
                        }

                    }else {
                        // unlike
                        try{
                            imgHeart.setImageResource(R.drawable.heart_empty);
                            new LoadLikeShow(getContext(), eventId, "unlikeShow").execute();
                            showLike = "0";
                        }catch (Exception e){
                            Log.e("Erro", e.getMessage());
                        }

                    }
                }
            });


            // Stored in a field because the listener below reads it at click time, along with
            // eventId and eventName.
            this.urlComprar = result.getString("url_comprar");
            Button buttonComprar = (Button) this.view.findViewById(R.id.buttonComprarId);
            buttonComprar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // ShowIngressosActivity receives the event id, name and purchase URL as the
                    // extras "id", "nome" and "url".
                    Intent comprar = new Intent(activity, ShowIngressosActivity.class);
                    comprar.putExtra("id", eventId);
                    comprar.putExtra("nome", eventName);
                    comprar.putExtra("url", urlComprar.toString());

                    startActivity(comprar);
                }
            });



            // The coordinates are passed on as the strings found in the JSON, with no parsing or
            // range check here.
            this.latitude = result.getString("latitude");
            this.longitude = result.getString("longitude");
            Button btnMap = (Button) this.view.findViewById(R.id.showLocalMapaBtn);
            btnMap.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent mapa = new Intent(activity, LocalMapaActivity.class);
                    mapa.putExtra("latitude", latitude);
                    mapa.putExtra("longitude", longitude);

                    startActivity(mapa);
                }
            });


            this.exibirLista = result.getString("lista");
            Button btnLista = (Button) this.view.findViewById(R.id.buttonAbrirInstagram);

            // "0" hides the list label and button, and restyles the button with a no-list message
            // and the btn_vazio background.
            if(this.exibirLista.equals("0")){
                TextView nomeNaLista = (TextView) this.view.findViewById(R.id.textNomeNaLista);
                nomeNaLista.setVisibility(View.INVISIBLE);

                btnLista.setVisibility(View.INVISIBLE);
                btnLista.setText("Não existe lista para este evento");
                btnLista.setTextColor(getResources().getColor(R.color.colorBlack));
                btnLista.setBackground(getResources().getDrawable(R.drawable.btn_vazio));
            }
            btnLista.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Opens the list only for exactly "1". A value like "2" leaves the button
                    // visible but doing nothing, since only "0" hides it.
                    if(exibirLista.equals("1")){
                        Intent lista = new Intent(activity, ListaActivity.class);
                        lista.putExtra("eid", eventId);
                        startActivity(lista);

                    }
                }
            });

            // Opens the full comment screen with the event id and name; the preview list below is
            // filled from the same JSON separately.
            Button btnVerMais = (Button) this.view.findViewById(R.id.showComentariosBtn);
            btnVerMais.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    try {
                        Intent showComentarios = new Intent(activity, SocialComentariosShowActivity.class);
                        showComentarios.putExtra("id", eventId);
                        showComentarios.putExtra("nome", eventName);
                        startActivity(showComentarios);
                    }catch (Exception e){
                        Log.e("erro", e.getMessage());
                    }
                }
            });

            /*** botoes ****************************************************************************************************/

            ImageView iconCall = (ImageView) this.view.findViewById(R.id.iconCall);
            iconCall.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try{
                        // Permission is requested with request code 10, but the click does not
                        // wait for the answer. The call intent is started right after, and any
                        // exception it raises is logged.
                        if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CALL_PHONE}, 10);
                        }

                        Intent callIntent = new Intent(Intent.ACTION_CALL);
                        callIntent.setData(Uri.parse("tel: "+result.getString("tel")));
                        startActivity(callIntent);

                    }catch (Exception e){
                        Log.e("erro", e.getMessage());
                    }
                }
            });

            ImageView iconShare = (ImageView) this.view.findViewById(R.id.imgShare);
            iconShare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try{
                        // All three keys are read at click time. The share text is the event URL,
                        // the subject is the event name plus a fixed suffix, and the chooser title
                        // is the attractions text.
                        String urlEvent = result.getString("url");
                        Intent sendIntent = new Intent();
                        sendIntent.setAction(Intent.ACTION_SEND);
                        sendIntent.setType("text/plain");
                        sendIntent.putExtra(Intent.EXTRA_SUBJECT, result.getString("nome") + " - Partiu Balada");
                        sendIntent.putExtra(Intent.EXTRA_TEXT, urlEvent);
                        startActivity(Intent.createChooser(sendIntent, result.getString("atracoes")));
                    }catch (Exception e){
                        Log.e("erro", e.getMessage());
                    }
                }
            });


        }catch (Exception e){
            Log.e("Erro", e.getMessage());
            Method.showDialogErrorStandard(activity);
        }


        // Kept in its own try so the comment list is still set up when the details block fails
        // after inflating. If inflation itself failed, view is null, the lookup throws here, and
        // null is returned.
        try{

            final JSONArray comentarios = this.result.getJSONArray("comentarios");
            final String urlBaseFoto = this.result.getString("url_base_foto");

            RecyclerView recyclerView = (RecyclerView) this.view.findViewById(R.id.listViewComentarios);
            // The adapter gets the raw comentarios array and url_base_foto, plus contentEventId as
            // a container id together with the fragment manager.
            recyclerView.setAdapter(new ShowComentariosAdapter(getContext(), this.activity, this.fragmentManager, R.id.contentEventId, comentarios, urlBaseFoto));
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));

        }catch (Exception e){
            Log.e("Erro", e.getMessage());
        }

        return this.view;
    }






    // custom images de lista com bordas arredondadas ********************************************************************************/

    public Bitmap transform2(Bitmap source) {
        // Crops to the shorter side: a 200x300 source gives size 200.
        int size = Math.min(source.getWidth(), source.getHeight());

        // The shader maps the source from its top-left corner, so for 200x300 only the top 200
        // rows end up in this square.
        Bitmap conteudo = Bitmap.createBitmap(size, size, source.getConfig());

        try{
            Canvas canvas = new Canvas(conteudo);
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
            // The corner radius is half the side, so the rounded rectangle becomes a circle.
            // Integer division drops the half for odd sizes, so size 201 gives radius 100.
            canvas.drawRoundRect(new RectF(0, 0, size, size), size / 2, size / 2, paint);
        }catch (Exception e){
            Log.e("error", e.getMessage());
        }
        // If drawing throws, the blank square bitmap is still returned.
        return conteudo;
    }
}
