/*
 * Plain holder for one ticket's display data: a caller fills it through the setters and reads it
 * back through the getters. There is no logic, validation or shared state, so calls may come in
 * any order and each getter returns whatever its setter last stored.
 */
package br.com.eltafen.classes;

/**
 * Display data for one of the user's tickets. All values are kept as strings and stay null
 * until their setters run; valor and parcelamento have no setter, so they stay null.
 */
public class Ingresso {

    private String id;
    private String imagem;
    private String comprador;
    /**
     * Kept exactly as passed, with no format check, masking or trimming.
     */
    private String cpf;
    /**
     * ingressoNome and nome are separate fields; setting one leaves the other as it was.
     */
    private String ingressoNome;
    private String nome;
    private String atracoes;
    private String local;
    private String data;
    /**
     * status is free text; the class does not restrict it to any set of values.
     */
    private String status;
    private String compraNum;
    /**
     * code, qrCode and barCode are three independent strings; nothing here derives one from
     * another or turns them into images.
     */
    private String code;
    private String qrCode;
    private String barCode;
    private String valor;
    private String parcelamento;

    public String getId() {
        return id;
    }

    /**
     * Each setter accepts null and replaces the previous value without a check, so a second call
     * wins.
     */
    public void setId(String id) {
        this.id = id;
    }

    public String getImagem() {
        return imagem;
    }

    public void setImagem(String imagem) {
        this.imagem = imagem;
    }

    public String getComprador() {
        return comprador;
    }

    public void setComprador(String comprador) {
        this.comprador = comprador;
    }

    public String getCpf() {
        return cpf;
    }

    public void setCpf(String cpf) {
        this.cpf = cpf;
    }

    public String getIngressoNome() {
        return ingressoNome;
    }

    public void setIngressoNome(String ingressoNome) {
        this.ingressoNome = ingressoNome;
    }

    public String getNome() {
        return nome;
    }

    public void setNome(String nome) {
        this.nome = nome;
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

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getCompraNum() {
        return compraNum;
    }

    public void setCompraNum(String compraNum) {
        this.compraNum = compraNum;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getQrCode() {
        return qrCode;
    }

    public void setQrCode(String qrCode) {
        this.qrCode = qrCode;
    }

    public String getBarCode() {
        return barCode;
    }

    public void setBarCode(String barCode) {
        this.barCode = barCode;
    }

    public String getValor() {
        return valor;
    }

    public String getParcelamento() {
        return parcelamento;
    }
}
