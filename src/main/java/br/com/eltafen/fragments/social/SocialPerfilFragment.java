/*
 * Shows one person's social profile: photo, name, a like toggle and a button that opens their
 * Instagram. The constructor keeps the profile values and creates a Metodo; onCreateView fills the
 * views and sets two click listeners. The heart listener flips perfilLike between "0" and "1" and
 * sends the matching action through LoadSocialLike. The Instagram button calls abrirInstagram,
 * which turns the stored value into a web address to open. transform2 is a standalone helper that
 * crops a bitmap into a circle.
 */
package br.com.eltafen.fragments.social;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import br.com.eltafen.R;
import br.com.eltafen.classes.Comentario;
import br.com.eltafen.classes.Metodo;
import br.com.eltafen.load.social.LoadSocialLike;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class SocialPerfilFragment extends Fragment {
    View view;
    String perfilId;
    String perfilNome;
    String perfilFoto;
    String perfilInstagram;
    String perfilLike;
    Activity activity;
    Context context;
    ArrayList<Comentario> dataSetComentarios = new ArrayList<>();
    TextView btnVerDetalhes;
    ImageView imageView;
    TextView textViewPendentesIngressosPendentesVerDetalhes;
    String exibirLista;
    FragmentManager fragmentManager;
    String urlFundo;
    String urlComprar;
    String latitude;
    String longitude;
    Metodo metodo;

    public SocialPerfilFragment() {
        // Required empty public constructor
    }

    /**
     * Only stores the profile values and builds the Metodo that is later passed to LoadSocialLike;
     * perfilLike must not be null, because onCreateView calls equals on it.
     */
    public SocialPerfilFragment(Activity activity,String perfilId, String perfilNome, String perfilFoto, String perfilInstagram, String perfilLike, FragmentManager fragmentManager, Context context) throws JSONException {
        this.activity = activity;
        this.context = context;
        this.perfilId = perfilId;
        this.perfilNome = perfilNome;
        this.perfilFoto = perfilFoto;
        this.perfilInstagram = perfilInstagram;
        this.perfilLike = perfilLike;
        this.fragmentManager = fragmentManager;
        this.metodo = new Metodo(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            // Setting the title is tried on its own, so a missing activity does not stop the
            // profile from being built.
            getActivity().setTitle(perfilNome);
        } catch (Exception e) {
            Log.e("error", e.getMessage());
        }

        try {
            view = inflater.inflate(R.layout.fragment_social_perfil, container, false);

            ImageView imgPerfil =  view.findViewById(R.id.imgPerfil);
            imgPerfil.setMinimumHeight(imgPerfil.getWidth());
            Picasso.get().load(perfilFoto).into(imgPerfil);

            TextView txtPerfilNome =  view.findViewById(R.id.txtPerfilNome);
            txtPerfilNome.setText(perfilNome);

            ImageView imgHeart = view.findViewById(R.id.imgHeart);
            // Only the exact text "0" counts as not liked; any other value, such as "1", shows the
            // full heart. A null perfilLike throws here, and the outer catch shows the standard
            // error dialog.
            if(perfilLike.equals("0")) {
                imgHeart.setImageResource(R.drawable.heart_empty);
            } else {
                imgHeart.setImageResource(R.drawable.heart_full);
            }

            imgHeart.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Integer novaImagem = R.drawable.heart_empty;
                    String acao = "";

                    // The new state is decided from perfilLike and written back at once, so the
                    // next click toggles from it even before the server answers.
                    if (perfilLike.equals("0")) {
                        novaImagem = R.drawable.heart_full;
                        perfilLike = "1";
                        acao = "marcarCurtida";
                    } else {
                        novaImagem = R.drawable.heart_empty;
                        perfilLike = "0";
                        acao = "removerCurtida";
                    }

                    try {
                        // The icon switches before the request is made. onSuccess sets the same
                        // icon again, while onError only re-enables the heart, leaving the new
                        // icon and perfilLike in place.
                        imgHeart.setImageResource(novaImagem);
                                // A local copy is needed because the anonymous listener can
                                // capture only effectively final variables, and novaImagem is
                                // reassigned above.
                                final Integer imagemCoracao = novaImagem;
                                new LoadSocialLike(
                                        getContext(),
                                        activity,
                                        perfilId,
                                        acao,
                                        metodo,
                                        new LoadSocialLike.OnLikeListener() {
                                            @Override
                                            public void onSuccess(JSONObject response) {
                                                    imgHeart.setEnabled(true);
                                                imgHeart.setImageResource(imagemCoracao);
                                            }

                                            @Override
                                            public void onError(String mensagem) {
                                                imgHeart.setEnabled(true);
                                                Log.e("Erro", mensagem);
                                            }
                                        }
                                ).load();
                    } catch (Exception e) {
                        Log.e("Erro",e.getMessage());
                    }
                }
            });

            Button buttonAbrirInstagram = view.findViewById(R.id.buttonAbrirInstagram);
            buttonAbrirInstagram.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    abrirInstagram();
                }
            });

        } catch (Exception e) {
            Log.e("Erro",e.getMessage());

            Metodo.showDialogErrorStandard(activity);
        }

        return view;
    }

    private void abrirInstagram() {
        try {
            // A null or blank value shows a dialog instead of opening anything.
            if (perfilInstagram == null || perfilInstagram.trim().isEmpty()) {
                new AlertDialog.Builder(requireContext())
                        .setTitle("Instagram")
                        .setMessage("Esta pessoa não possui Instagram cadastrado.")
                        .setPositiveButton("OK", null)
                        .show();
                return;
            }

            String instagram = perfilInstagram.trim();

            // Se já vier uma URL completa
            if (instagram.startsWith("http://") || instagram.startsWith("https://")) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(instagram));
                startActivity(intent);
                return;
            }

            // Se vier apenas o username
            String username = instagram.replace("@", "");
            String url = "https://www.instagram.com/" + username;

            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // If no app can handle the view intent, startActivity throws and the error is only
            // logged.
            startActivity(intent);

        } catch (Exception e) {
            Log.e("Instagram", "Erro ao abrir Instagram: " + e.getMessage());
        }
    }

    /**
     * Crops to the shorter side, then draws the bitmap through a shader into a rounded square
     * whose corner radius is half the side, which makes a circle. For a 200 by 300 source, size is
     * 200 and the radius is 100. CLAMP draws from the top-left, so the bottom 100 rows fall
     * outside the output. The output keeps the source's config.
     */
    public Bitmap transform2(Bitmap source) {
        int size = Math.min(source.getWidth(), source.getHeight());

        Bitmap output = Bitmap.createBitmap(size, size, source.getConfig());
        try {
            Canvas canvas = new Canvas(output);

            Paint paint = new Paint();

            paint.setAntiAlias(true);

            // Create a shader that will draw the bitmap
            BitmapShader shader = new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            paint.setShader(shader);

            // Draw the rounded corner rectangle in the output Bitmap
            canvas.drawRoundRect(new RectF(0, 0, size, size), size/2, size/2, paint);
        }catch(Exception e){
            Log.e("error",e.getMessage());
        }

        return output;
    }
}
