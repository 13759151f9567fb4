/*
 * Displays a profile built from a JSON string given to the four-argument constructor, and wires
 * its buttons to favorites, web pages, logout and a photo change. A photo change runs as a chain:
 * the picker registered in onCreate yields a URI, getBitmapFromUri decodes it, and the bitmap is
 * resized, previewed and JPEG-compressed. Then garantirAutenticacaoFirebase signs in if needed,
 * enviarBytesParaFirebase uploads the bytes and fetches their download URL, and copiarImagem posts
 * that URL to the server. One progress dialog, shown before compression, stays up across these
 * asynchronous steps until a failure branch or the server reply closes it.
 */
package br.com.eltafen.fragments.perfil;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageDecoder;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.PickVisualMediaRequest;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import br.com.eltafen.R;
import br.com.eltafen.classes.CircleTransform;
import br.com.eltafen.classes.Conexao;
import br.com.eltafen.classes.ImageUtils;
import br.com.eltafen.classes.Method;
import br.com.eltafen.classes.Metodo;
import br.com.eltafen.controller.ShowsLikesActivity;
import br.com.eltafen.controller.WebViewActivity;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseAuthException;
import com.google.firebase.auth.FirebaseAuthInvalidCredentialsException;
import com.google.firebase.auth.FirebaseAuthInvalidUserException;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;
import com.squareup.picasso.Picasso;

import java.io.ByteArrayOutputStream;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PerfilFragment extends Fragment {

    private static final String TAG = "PerfilFragment";

    private Activity activity;
    private Context context;
    /**
     * Parsed profile data; every key is read with optString, so a missing key yields the given
     * default (mostly "") instead of throwing.
     */
    private JSONObject result;
    private Integer contentFragment;

    private Method method;
    /**
     * Supplies the email and password for the fallback Firebase sign-in in
     * garantirAutenticacaoFirebase.
     */
    private Metodo metodo;

    /**
     * Taken from the "uid" key, "" when absent; it names the uploaded file and must be non-blank
     * before any upload starts.
     */
    private String userId;

    private View view;

    /**
     * Holds the profile photo; set in onCreateView and later given the resized preview, so
     * processarImagemSelecionada checks it for null.
     */
    private ImageView imageView;

    private TextView textView, txtBtnNovoEvento, txtBtnPolitica, txtBtnTermo, txtBtnSair;
    private TextView btnMeusFavoritos;
    /**
     * Page addresses read from result when the view is built; each click listener reads its field
     * at click time, and a missing key leaves it "".
     */
    private String novoevento, politica, termos;

    // Storage reference
    private FirebaseStorage storage;
    /**
     * Root of the default storage bucket; stays null if Firebase setup in onCreateView throws,
     * which uploadBitmapToFirebase checks before sending.
     */
    private StorageReference storageReference;

    // Progress dialog
    private ProgressDialog progressDialog;

    // Firebase Auth
    private FirebaseAuth fbAuth;

    // Imagem selecionada
    private Uri filePath;

    // Seletor de imagens
    private ActivityResultLauncher<PickVisualMediaRequest> pickMediaLauncher;

    /**
     * Leaves activity, context, result, metodo, progressDialog and userId null; each try block in
     * onCreateView then catches the resulting exception and skips the rest of that block.
     */
    public PerfilFragment() {
        // Required empty public constructor
    }

    /**
     * Throws JSONException when result is not a JSON object, so the fragment is never built from
     * unparseable profile data.
     */
    public PerfilFragment(Activity activity, Context context, Integer contentFragment, String result) throws JSONException {
        this.activity = activity;
        this.context = context;
        this.result = new JSONObject(result);
        this.contentFragment = contentFragment;

        this.method = new Method();
        this.metodo = new Metodo(activity);
        // The dialog is tied to the passed activity, not to getActivity(), so it exists before the
        // fragment is attached.
        this.progressDialog = new ProgressDialog(activity);
        this.userId = this.result.optString("uid", "");
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // AndroidX requires activity-result registration before the fragment is started, so it is
        // done here rather than on click; later registration throws IllegalStateException.
        pickMediaLauncher = registerForActivityResult(
                new ActivityResultContracts.PickVisualMedia(),
                uri -> {
                    // The picker returns a null URI when the user closes it without choosing,
                    // which only logs.
                    if (uri != null) {
                        filePath = uri;
                        processarImagemSelecionada(uri);
                    } else {
                        Log.d(TAG, "Nenhuma imagem selecionada.");
                    }
                }
        );
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Failure here leaves storage, storageReference and fbAuth null; the upload path checks
        // them instead of crashing.
        try {
            storage = FirebaseStorage.getInstance();
            storageReference = storage.getReference();
            fbAuth = FirebaseAuth.getInstance();
        } catch (Exception e) {
            Log.e(TAG, "Erro ao iniciar Firebase", e);
        }

        try {
            // Needed for onCreateOptionsMenu and onOptionsItemSelected to be called for this
            // fragment.
            setHasOptionsMenu(true);
        } catch (Exception e) {
            Log.e(TAG, "Erro ao configurar menu", e);
        }

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        view = inflater.inflate(R.layout.fragment_perfil, container, false);

        try {
            if (getActivity() != null) {
                getActivity().setTitle("Perfil");
            }

            imageView = view.findViewById(R.id.imgFoto);

            String foto = result.optString("foto", "");
            // Picasso rejects an empty path with an exception, so the image load is skipped when
            // there is no photo URL.
            if (!foto.isEmpty()) {
                Picasso.get()
                        .load(foto)
                        .transform(new CircleTransform())
                        .into(imageView);
            }

            TextView txtNome = view.findViewById(R.id.txtNome);
            txtNome.setText(result.optString("nome", ""));

            TextView txtEmail = view.findViewById(R.id.txtEmail);
            txtEmail.setText(result.optString("email", ""));
        } catch (Exception e) {
            Log.e(TAG, "Erro ao carregar perfil", e);
        }

        // Each listener sits in its own try block, so a missing view ID only disables that one
        // button and the rest are still wired.
        try {
            btnMeusFavoritos = view.findViewById(R.id.txtMeusFavoritos);
            btnMeusFavoritos.setOnClickListener(v -> {
                // The intent is built with the constructor's activity but started through
                // getActivity(), and the null check skips the launch when the fragment is
                // detached.
                Intent intent = new Intent(activity, ShowsLikesActivity.class);
                if (getActivity() != null) {
                    getActivity().startActivity(intent);
                }
            });
        } catch (Exception e) {
            Log.e(TAG, "Erro em favoritos", e);
        }

        try {
            txtBtnSair = view.findViewById(R.id.txtBtnSair);
            txtBtnSair.setOnClickListener(v -> sair());
        } catch (Exception e) {
            Log.e(TAG, "Erro ao configurar saída", e);
        }

        try {
            novoevento = result.optString("novoevento", "");
            txtBtnNovoEvento = view.findViewById(R.id.txtCadastrarEventoId);
            // Passes the current novoevento value and a fixed title to abrirWebView on each click.
            txtBtnNovoEvento.setOnClickListener(v -> abrirWebView(novoevento, "Cadastrar Evento"));
        } catch (Exception e) {
            Log.e(TAG, "Erro em novo evento", e);
        }

        try {
            politica = result.optString("politica", "");
            txtBtnPolitica = view.findViewById(R.id.txtPoliticaPrivacidade);
            txtBtnPolitica.setOnClickListener(v -> abrirWebView(politica, "Política de Privacidade"));
        } catch (Exception e) {
            Log.e(TAG, "Erro em política", e);
        }

        try {
            termos = result.optString("termos", "");
            txtBtnTermo = view.findViewById(R.id.txtTermosDeUso);
            txtBtnTermo.setOnClickListener(v -> abrirWebView(termos, "Termos de Uso"));
        } catch (Exception e) {
            Log.e(TAG, "Erro em termos", e);
        }

        try {
            // The photo itself and the separate button both open the same picker.
            view.findViewById(R.id.imgFoto).setOnClickListener(v -> alterarFoto());
            view.findViewById(R.id.btnAlterarFotoId).setOnClickListener(v -> alterarFoto());
        } catch (Exception e) {
            Log.e(TAG, "Erro ao configurar troca de foto", e);
        }

        return view;
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Adds the entries of menu_perfil; its action_sair item is handled in
        // onOptionsItemSelected.
        inflater.inflate(R.menu.menu_perfil, menu);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        try {
            // The menu item and the txtBtnSair text share sair, so both log out the same way.
            if (item.getItemId() == R.id.action_sair) {
                sair();
                return true;
            }
        } catch (Exception e) {
            Log.e(TAG, "Erro no menu", e);
        }

        // Items other than action_sair fall through to the default handling, which returns false.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Logs out by clearing the stored user key, name and email, then finishing the host activity.
     */
    private void sair() {
        try {
            SharedPreferences sharedPreferences = activity.getSharedPreferences("pbuserfile", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();

            // Putting null for a key removes it from the preferences, per the
            // SharedPreferences.Editor contract.
            editor.putString("pbuserkey", null);
            editor.putString("pbusername", null);
            editor.putString("pbuseremail", null);
            // apply writes asynchronously, so finish() runs without waiting for the disk write.
            editor.apply();

            activity.finish();
        } catch (Exception e) {
            Log.e(TAG, "Erro ao sair", e);
        }
    }

    /**
     * Opens WebViewActivity with the page address and title as extras "url" and "titulo"; an empty
     * url is passed through unchanged.
     */
    private void abrirWebView(String url, String titulo) {
        try {
            Intent intent = new Intent(activity, WebViewActivity.class);
            intent.putExtra("url", url);
            intent.putExtra("titulo", titulo);
            if (getActivity() != null) {
                getActivity().startActivity(intent);
            }
        } catch (Exception e) {
            Log.e(TAG, "Erro ao abrir WebView", e);
        }
    }

    public void alterarFoto() {
        try {
            // ImageOnly limits the picker to images; if onCreate never ran the launcher is null,
            // the call throws, and the catch shows an error dialog.
            pickMediaLauncher.launch(
                    new PickVisualMediaRequest.Builder()
                            .setMediaType(ActivityResultContracts.PickVisualMedia.ImageOnly.INSTANCE)
                            .build()
            );
        } catch (Exception e) {
            Log.e(TAG, "Erro ao abrir seletor de foto", e);
            Method.showDialogError(activity, "Não foi possível abrir o seletor de fotos.");
        }
    }

    /**
     * Each step returns early with its own error dialog, so a failed decode or resize never
     * reaches the upload.
     */
    private void processarImagemSelecionada(@NonNull Uri uri) {
        try {
            Log.d(TAG, "URI selecionada: " + uri);

            Bitmap rawBitmap = getBitmapFromUri(uri);
            if (rawBitmap == null) {
                Method.showDialogError(activity, "Não foi possível ler a imagem selecionada.");
                return;
            }

            // The single 200 by 200 result is used both for the on-screen preview and for the
            // upload, so the server copy matches what the user sees.
            Bitmap resizedBitmap = ImageUtils.resizeAndCropCenter(rawBitmap, 200, 200);
            if (resizedBitmap == null) {
                Method.showDialogError(activity, "Não foi possível preparar a imagem.");
                return;
            }

            // The preview appears before the upload starts, so it stays visible even if the upload
            // later fails.
            if (imageView != null) {
                imageView.setImageBitmap(resizedBitmap);
            }

            uploadBitmapToFirebase(resizedBitmap);

        } catch (Exception e) {
            Log.e(TAG, "Erro ao processar imagem", e);
            Method.showDialogError(activity, "Erro ao processar imagem.");
        }
    }

    /**
     * Returns null when the fragment is detached, when decoding fails, or when any exception is
     * thrown; the caller treats null as an unreadable image.
     */
    @Nullable
    private Bitmap getBitmapFromUri(@NonNull Uri uri) {
        if (getContext() == null) {
            return null;
        }

        try {
            // ImageDecoder exists only from API 28 (P); older devices decode through a read-only
            // file descriptor instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                ImageDecoder.Source source = ImageDecoder.createSource(
                        getContext().getContentResolver(),
                        uri
                );

                Bitmap decoded = ImageDecoder.decodeBitmap(source, (decoder, info, src) -> {
                    // A software allocation keeps the pixels in ordinary memory; hardware-backed
                    // bitmaps do not allow direct pixel access for later copy, resize and compress
                    // steps.
                    decoder.setAllocator(ImageDecoder.ALLOCATOR_SOFTWARE);
                    decoder.setMutableRequired(false);
                });

                if (decoded == null) {
                    Log.e(TAG, "ImageDecoder retornou null.");
                    return null;
                }

                // Copies to a mutable ARGB_8888 bitmap; if the copy fails and returns null, the
                // decoded bitmap is returned instead.
                Bitmap safeBitmap = decoded.copy(Bitmap.Config.ARGB_8888, true);

                if (safeBitmap == null) {
                    return decoded;
                }

                // The identity check keeps the method from recycling the bitmap it is about to
                // return; recycling the source frees its memory once the copy exists.
                if (safeBitmap != decoded && !decoded.isRecycled()) {
                    decoded.recycle();
                }

                return safeBitmap;
            } else {
                // openFileDescriptor throws FileNotFoundException for an unreachable URI, which
                // the outer catch turns into null.
                ParcelFileDescriptor parcelFileDescriptor =
                        getContext().getContentResolver().openFileDescriptor(uri, "r");

                if (parcelFileDescriptor == null) {
                    Log.e(TAG, "ParcelFileDescriptor nulo para URI: " + uri);
                    return null;
                }

                // The finally block closes the descriptor on both the return and the exception
                // path, after the decoded bitmap has been computed.
                try {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inPreferredConfig = Bitmap.Config.ARGB_8888;

                    Bitmap decoded = BitmapFactory.decodeFileDescriptor(
                            parcelFileDescriptor.getFileDescriptor(),
                            null,
                            options
                    );

                    if (decoded == null) {
                        Log.e(TAG, "BitmapFactory.decodeFileDescriptor retornou null.");
                        return null;
                    }

                    Bitmap safeBitmap = decoded.copy(Bitmap.Config.ARGB_8888, true);

                    if (safeBitmap == null) {
                        return decoded;
                    }

                    if (safeBitmap != decoded && !decoded.isRecycled()) {
                        decoded.recycle();
                    }

                    return safeBitmap;
                } finally {
                    parcelFileDescriptor.close();
                }
            }

        } catch (Exception e) {
            Log.e(TAG, "Erro ao converter URI em bitmap: " + uri, e);
            return null;
        }
    }

    /**
     * All checks before the dialog is shown return without calling dismissProgress, because
     * nothing has been shown yet.
     */
    private void uploadBitmapToFirebase(@NonNull Bitmap bitmap) {
        try {
            if (bitmap.isRecycled()) {
                Log.e(TAG, "Bitmap reciclado.");
                Method.showDialogError(activity, "Imagem inválida para envio.");
                return;
            }

            if (storageReference == null) {
                Log.e(TAG, "storageReference está null.");
                Method.showDialogError(activity, "Firebase Storage não foi iniciado.");
                return;
            }

            if (fbAuth == null) {
                Log.e(TAG, "fbAuth está null.");
                Method.showDialogError(activity, "Firebase Auth não foi iniciado.");
                return;
            }

            if (userId == null || userId.trim().isEmpty()) {
                Log.e(TAG, "userId vazio.");
                Method.showDialogError(activity, "Usuário inválido para upload.");
                return;
            }

            progressDialog.setMessage("Enviando imagem...");
            // Not cancelable, so the dialog stays until dismissProgress runs at the end of the
            // asynchronous chain.
            progressDialog.setCancelable(false);
            progressDialog.show();

            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // Quality 90 on a 0 to 100 scale; compress returns false when it cannot encode,
            // handled just below.
            boolean compressed = bitmap.compress(Bitmap.CompressFormat.JPEG, 90, baos);

            if (!compressed) {
                dismissProgress();
                Log.e(TAG, "Falha ao compactar bitmap.");
                Method.showDialogError(activity, "Não foi possível preparar a imagem.");
                return;
            }

            byte[] data = baos.toByteArray();

            // Guards against an encode that reports success but writes no bytes, so an empty
            // object is never uploaded.
            if (data.length == 0) {
                dismissProgress();
                Log.e(TAG, "Byte array da imagem ficou vazio.");
                Method.showDialogError(activity, "A imagem ficou vazia.");
                return;
            }

            Log.d(TAG, "Bytes da imagem: " + data.length);
            Log.d(TAG, "userId: " + userId);

            // Authentication and upload continue asynchronously, so this method returns while the
            // dialog is still showing.
            garantirAutenticacaoFirebase(data);

        } catch (Exception e) {
            dismissProgress();
            Log.e(TAG, "Erro geral no uploadBitmapToFirebase()", e);
            Method.showDialogError(activity, "Erro ao enviar imagem.");
        }
    }

    /**
     * Skips sign-in when Firebase already has a current user; otherwise signs in with stored
     * credentials before uploading the same bytes.
     */
    private void garantirAutenticacaoFirebase(@NonNull byte[] data) {
        try {
            if (fbAuth.getCurrentUser() != null) {
                Log.d(TAG, "Já existe usuário autenticado no Firebase: " + fbAuth.getCurrentUser().getUid());
                enviarBytesParaFirebase(data);
                return;
            }

            String email = metodo.getFirebaseLogin();
            String senha = metodo.getFirebaseSenha();

            Log.d(TAG, "Nenhum usuário autenticado. Tentando login técnico...");
            Log.d(TAG, "Email Firebase: " + email);
            Log.d(TAG, "Senha nula? " + (senha == null));
            Log.d(TAG, "Senha vazia? " + (senha != null && senha.trim().isEmpty()));

            // Both credentials must be non-blank; a blank one closes the dialog and stops before
            // any network call.
            if (email == null || email.trim().isEmpty()) {
                dismissProgress();
                Method.showDialogError(activity, "Login do Firebase está vazio.");
                return;
            }

            if (senha == null || senha.trim().isEmpty()) {
                dismissProgress();
                Method.showDialogError(activity, "Senha do Firebase está vazia.");
                return;
            }

            // The completion listener runs later on the main thread, and the lambda keeps data so
            // the upload can start from there.
            fbAuth.signInWithEmailAndPassword(email, senha)
                    .addOnCompleteListener(authTask -> {
                        if (!authTask.isSuccessful()) {
                            dismissProgress();

                            Exception authException = authTask.getException();
                            Log.e(TAG, "Falha no login Firebase", authException);

                            String msg = traduzirErroFirebaseAuth(authException);
                            Method.showDialogError(activity, msg);
                            return;
                        }

                        Log.d(TAG, "Login técnico Firebase OK.");
                        enviarBytesParaFirebase(data);
                    });

        } catch (Exception e) {
            dismissProgress();
            Log.e(TAG, "Erro ao autenticar no Firebase", e);
            Method.showDialogError(activity, "Erro ao autenticar no Firebase.");
        }
    }

    /**
     * Maps an auth failure to a user-facing message. The two subclass checks come before the
     * FirebaseAuthException check, because both subclasses are also FirebaseAuthExceptions and
     * would otherwise reach the error-code branch.
     */
    private String traduzirErroFirebaseAuth(@Nullable Exception exception) {
        if (exception == null) {
            return "Erro ao autenticar no Firebase.";
        }

        if (exception instanceof FirebaseAuthInvalidUserException) {
            return "Usuário do Firebase não encontrado ou desativado.";
        }

        if (exception instanceof FirebaseAuthInvalidCredentialsException) {
            return "E-mail ou senha do Firebase inválidos.";
        }

        // Other FirebaseAuthExceptions are matched by error code; an unlisted code such as
        // "ERROR_X" yields "Erro ao autenticar no Firebase: ERROR_X".
        if (exception instanceof FirebaseAuthException) {
            String errorCode = ((FirebaseAuthException) exception).getErrorCode();
            Log.e(TAG, "FirebaseAuth errorCode: " + errorCode);

            if ("ERROR_USER_NOT_FOUND".equals(errorCode)) {
                return "Usuário do Firebase não encontrado.";
            }

            if ("ERROR_WRONG_PASSWORD".equals(errorCode)) {
                return "Senha do Firebase incorreta.";
            }

            if ("ERROR_INVALID_EMAIL".equals(errorCode)) {
                return "E-mail do Firebase inválido.";
            }

            if ("ERROR_USER_DISABLED".equals(errorCode)) {
                return "Usuário do Firebase desativado.";
            }

            if ("ERROR_TOO_MANY_REQUESTS".equals(errorCode)) {
                return "Muitas tentativas de login no Firebase. Tente novamente em instantes.";
            }

            return "Erro ao autenticar no Firebase: " + errorCode;
        }

        // A non-Firebase exception has its message appended only when the message is not blank;
        // otherwise the generic text is returned.
        if (exception.getMessage() != null && !exception.getMessage().trim().isEmpty()) {
            return "Erro ao autenticar no Firebase: " + exception.getMessage();
        }

        return "Erro ao autenticar no Firebase.";
    }

    private void enviarBytesParaFirebase(@NonNull byte[] data) {
        try {
            // One fixed name per user, so each new upload replaces that user's previous photo; for
            // uid "abc" the path is "imagens/perfil/abc_g.jpg".
            String imageName = "imagens/perfil/" + userId + "_g.jpg";
            StorageReference imageRef = storageReference.child(imageName);

            Log.d(TAG, "Enviando para path: " + imageName);

            UploadTask uploadTask = imageRef.putBytes(data);
            uploadTask
                    .addOnSuccessListener(taskSnapshot -> {
                        Log.d(TAG, "Upload concluído com sucesso.");

                        // The download URL exists only after a successful upload, so it is
                        // requested inside the success listener and handed on to copiarImagem.
                        imageRef.getDownloadUrl()
                                .addOnSuccessListener(uri -> {
                                    Log.d(TAG, "Download URL: " + uri);
                                    copiarImagem(uri.toString());
                                })
                                .addOnFailureListener(e -> {
                                    dismissProgress();
                                    Log.e(TAG, "Falha ao obter download URL", e);
                                    Method.showDialogError(activity, "Imagem enviada, mas falhou ao obter a URL.");
                                });

                    })
                    .addOnFailureListener(e -> {
                        dismissProgress();
                        Log.e(TAG, "Falha no putBytes()", e);
                        Method.showDialogError(activity, "Erro ao enviar imagem para o Firebase.");
                    })
                    .addOnProgressListener(taskSnapshot -> {
                        Log.d(TAG, "Upload progresso: " + taskSnapshot.getBytesTransferred() + "/" + taskSnapshot.getTotalByteCount());
                    });

        } catch (Exception e) {
            dismissProgress();
            Log.e(TAG, "Erro ao iniciar envio ao Firebase", e);
            Method.showDialogError(activity, "Erro ao iniciar envio da imagem.");
        }
    }

    /**
     * Posts the download URL as parameter "url" to the address that Conexao builds from its
     * arguments, then closes the dialog on either outcome.
     */
    private void copiarImagem(String url) {
        Conexao conDataLine = new Conexao(activity, "perfil", "updateImgUrl");
        conDataLine.addParam("url", url);

        // A new queue is made for this one request and stopped in both callbacks, so its worker
        // threads do not outlive the request.
        RequestQueue queue = Volley.newRequestQueue(activity);

        StringRequest stringRequest = new StringRequest(
                Request.Method.POST,
                conDataLine.getUrlConexao(),
                response -> {
                    queue.stop();
                    Log.d(TAG, "copiarImagem response: " + response);
                    dismissProgress();
                },
                error -> {
                    queue.stop();
                    Log.e(TAG, "Erro no copiarImagem()", error);
                    dismissProgress();
                    Method.showDialogError(activity, "Imagem enviada, mas falhou ao salvar no servidor.");
                }
        ) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return conDataLine.getParams();
            }

            @Override
            public Priority getPriority() {
                return Priority.IMMEDIATE;
            }
        };

        // 30 * 1000 gives a 30000 ms timeout per attempt, with the library's default retry count
        // and backoff multiplier.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30 * 1000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(stringRequest);
    }

    /**
     * Can be called from any step: does nothing when the dialog is null or not showing, and logs
     * any exception thrown by dismiss, for example when its window is no longer attached.
     */
    private void dismissProgress() {
        try {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        } catch (Exception e) {
            Log.e(TAG, "Erro ao fechar progressDialog", e);
        }
    }
}
