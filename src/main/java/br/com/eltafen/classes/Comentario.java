package br.com.eltafen.classes;

/**
 * Display data for one comment. All values are kept as strings. Only the id is set at
 * construction, and the other fields stay null until their setters run. permissaoExcluir holds the
 * server's raw flag ("t" when the user may delete the comment).
 */
public class Comentario {

    private String id;
    private String nome;
    private String texto;
    private String foto;
    private String data;
    private String sobre;
    private String showId;
    private String eventoImg;
    private String permissaoExcluir;
    private String simples;

    public Comentario(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public String getNome() {
        return nome;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }

    public String getTexto() {
        return texto;
    }

    public void setTexto(String texto) {
        this.texto = texto;
    }

    public String getFoto() {
        return foto;
    }

    public void setFoto(String foto) {
        this.foto = foto;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getSobre() {
        return sobre;
    }

    public void setSobre(String sobre) {
        this.sobre = sobre;
    }

    public String getShowId() {
        return showId;
    }

    public void setShowId(String showId) {
        this.showId = showId;
    }

    public String getEventoImg() {
        return eventoImg;
    }

    public void setEventoImg(String eventoImg) {
        this.eventoImg = eventoImg;
    }

    public String getPermissaoExcluir() {
        return permissaoExcluir;
    }

    public void setPermissaoExcluir(String permissaoExcluir) {
        this.permissaoExcluir = permissaoExcluir;
    }

    public void setSimples(String simples) {
        this.simples = simples;
    }
}
