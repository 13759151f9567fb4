/*
 * Passive holder for one row of display data: each setter stores its argument and each getter
 * returns the last stored value, with no checks or shared state. dataDia, dataMes and
 * dataDiaSemana are stored on their own and never computed from data, so callers must set them
 * together to keep them consistent.
 */
package br.com.eltafen.classes;

/**
 * Display data for one event, or for one person in the social lists (there atracoes holds the
 * Instagram name and like the like flag). All values are kept as strings and stay null until
 * their setters run.
 */
public class Show {

    private String id;
    private String nome;
    private String data;
    private String horario;
    private String atracoes;
    private String local;
    private String imagem;
    private String dataDia;
    private String dataMes;
    private String dataDiaSemana;
    /**
     * Kept as a string; the class never parses it into a boolean, so callers compare the raw
     * value.
     */
    private String like;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getNome() {
        return nome;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setHorario(String horario) {
        this.horario = horario;
    }

    public String getAtracoes() {
        return atracoes;
    }

    public void setAtracoes(String atracoes) {
        this.atracoes = atracoes;
    }

    public String getLocal() {
        return local;
    }

    public void setLocal(String local) {
        this.local = local;
    }

    /**
     * Returns the stored image string unchanged, or null if setImagem never ran.
     */
    public String getImagem() {
        return imagem;
    }

    public void setImagem(String imagem) {
        this.imagem = imagem;
    }

    public String getDataDia() {
        return dataDia;
    }

    public void setDataDia(String dataDia) {
        this.dataDia = dataDia;
    }

    public String getDataMes() {
        return dataMes;
    }

    public void setDataMes(String dataMes) {
        this.dataMes = dataMes;
    }

    public String getDataDiaSemana() {
        return dataDiaSemana;
    }

    public void setDataDiaSemana(String dataDiaSemana) {
        this.dataDiaSemana = dataDiaSemana;
    }

    public String getLike() {
        return like;
    }

    public void setLike(String like) {
        this.like = like;
    }
}
